package com.galdetec.download.services;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download commands that TaskService offers to a bound client, in the form of an AIDL
 * interface with its Stub.
 */
public interface ITaskService extends IInterface {

	void startManage() throws RemoteException;

	void addTask(long id) throws RemoteException;

	void pauseTask(long id) throws RemoteException;

	void deleteTask(long id) throws RemoteException;

	void continueTask(long id) throws RemoteException;

	abstract class Stub extends Binder implements ITaskService {
		private static final String DESCRIPTOR = "com.galdetec.download.services.ITaskService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}
}
