/*
 * Holds the process-wide objects the screens share and hands them out from one instance. onCreate
 * stores that instance in a static field, so getInstance and the static helpers that use it work
 * only after the application has been created. Each shared object is built on first request in a
 * synchronized getter, so concurrent callers get the same one, and it lives as long as the
 * process. A few plain flags carry state between screens.
 */
package com.welvirix.app;

import android.app.Application;
import android.content.Context;

import com.ambarella.remotecam.RemoteCam;
import com.galdetec.download.task.DownloadManager;
import com.galdetec.upload.task.UploadManager;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.HostInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.sqlite.FeedbackDBManager;
import com.welvirix.model.MusicItem;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.CamData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The application: one instance of each controller, manager and cache that the screens share.
 */
public class WelvirixApp extends Application {

	private static WelvirixApp sInstance;

	private CloudController mCloudController;
	private NetDiskController mNetdiskController;
	private DownloadManager mDownloadManager;
	private UploadManager mUploadManager;
	private HostInfo mHostInfo;
	private ImageLoader mImageLoader;
	private RemoteCam mRemoteCam;
	private CamData mCamdata;
	private FeedbackDBManager mFeedbackDBManager;
	private MessageContentDao.DataHelper mDataHelper;
	private DeviceInfo mDevInfo;
	private boolean mUpgrade;
	private boolean mNetDiskFileNeedRefresh;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any getInstance call, because until then getInstance returns null.
		sInstance = this;
		// Notifications broadcast before any screen shows them are kept for the next one.
		NotificationManager.getInstance(this).register(this);
	}

	public static WelvirixApp getInstance() {
		return sInstance;
	}

	public static boolean isInChinesEnvir() {
		// Matches any Chinese locale, such as zh_CN or zh_TW, because both report the language
		// code zh.
		return Locale.getDefault().getLanguage().startsWith("zh");
	}

	/** Whether this is the China build of the app. */
	public static boolean ispkgchina() {
		return sInstance.getPackageName().endsWith(".china");
	}

	/**
	 * Static synchronized locks the class rather than the instance, so this getter doesn't share a
	 * lock with the instance getters.
	 */
	public static synchronized MessageContentDao.DataHelper getDataHelper() {
		if (sInstance.mDataHelper == null) {
			sInstance.mDataHelper = new MessageContentDao.DataHelper(sInstance);
		}
		return sInstance.mDataHelper;
	}

	/** Keeps the recommended music list in the app's files. */
	public static void saveMusic(Context context, ArrayList<MusicItem> list) {
		try {
			// Overwrites any earlier list in the same file. The items must be Serializable, or
			// writeObject throws and the exception is only printed.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
					new File(sInstance.getFilesDir(), "music_list")));
			out.writeObject(list);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * synchronized makes the null check and the creation atomic, so two threads can't each build a
	 * controller. The same holds for the getters below.
	 */
	public synchronized CloudController getCloudController() {
		if (mCloudController == null) {
			mCloudController = new CloudController();
		}
		return mCloudController;
	}

	public synchronized NetDiskController getNetdiskController() {
		if (mNetdiskController == null) {
			mNetdiskController = new NetDiskController();
		}
		return mNetdiskController;
	}

	public synchronized DownloadManager getDownloadManager() {
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadManager(this);
		}
		return mDownloadManager;
	}

	public synchronized UploadManager getUploadManager() {
		if (mUploadManager == null) {
			mUploadManager = new UploadManager(this);
		}
		return mUploadManager;
	}

	public synchronized HostInfo getHostInfo() {
		if (mHostInfo == null) {
			mHostInfo = new HostInfo();
		}
		return mHostInfo;
	}

	public synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this);
		}
		return mImageLoader;
	}

	public synchronized RemoteCam getRemoteCam() {
		if (mRemoteCam == null) {
			mRemoteCam = new RemoteCam();
		}
		return mRemoteCam;
	}

	/**
	 * Not synchronized. It replaces whatever getRemoteCam made, and after a null is set the next
	 * getRemoteCam builds a fresh one.
	 */
	public void setRemoteCam(RemoteCam remoteCam) {
		mRemoteCam = remoteCam;
	}

	public synchronized CamData getCamdata() {
		if (mCamdata == null) {
			mCamdata = new CamData();
		}
		return mCamdata;
	}

	public synchronized FeedbackDBManager getFeedbackDBManager() {
		if (mFeedbackDBManager == null) {
			mFeedbackDBManager = new FeedbackDBManager(this);
		}
		return mFeedbackDBManager;
	}

	/** The name of the app's own module in the cloud's software list. */
	public String getAppModuleName() {
		return getPackageName();
	}

	public boolean isLogin() {
		// Any username other than "anonymous" counts as logged in. Calling getCloudController
		// creates the controller if it doesn't exist yet.
		return !"anonymous".equals(getCloudController().getLoginInfo().getUsername());
	}

	public boolean isUpgrade() {
		return mUpgrade;
	}

	public void setUpgrade(boolean upgrade) {
		mUpgrade = upgrade;
	}

	public void setmDevInfo(DeviceInfo devInfo) {
		mDevInfo = devInfo;
	}

	public boolean getNetDiskFileNeedRefresh() {
		return mNetDiskFileNeedRefresh;
	}

	public void setNetDiskFileNeedRefresh(boolean needRefresh) {
		mNetDiskFileNeedRefresh = needRefresh;
	}
}
