/*
 * Runs upload and download work in the background: onCreate builds one DownloadTaskManager and one
 * UploadTaskManager, then commands reach them from start intents carrying task_type, cmd_type and
 * taskid extras, from the bound binder (which drives the download manager alone) and from
 * network-change callbacks that pause or resume whole managers. Progress broadcasts on the two
 * taskupdate actions become per-task ongoing notifications, tagged with the task id under one
 * shared id per direction, and are cancelled on a completion broadcast or a delete command. The
 * two Notification objects and their RemoteViews are built once and reused, so each update
 * rewrites the shared view before posting it.
 */
package com.galdetec.download.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.drift.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;
import com.galdetec.download.task.DownloadTaskManager;
import com.galdetec.upload.task.UploadManager;
import com.galdetec.upload.task.UploadTaskManager;

/**
 * 任务service,包含传输后台 监听网络状态处理，接受上传下载命令，通知前端显示
 */

public class TaskService extends Service {
	private static final String TAG = "DownloadService";
	private DownloadTaskManager mDownloadTaskManager;
	private UploadTaskManager mUploadTaskManager;
	private NetworkController mNetController;
	private TaskReceiver mTaskReceiver;
	/**
	 * Built once in onCreate and shared by every task of that direction; each progress post
	 * rewrites its content view first.
	 */
	private Notification mUploadNotification, mDownloadNotification;
	private NotificationManager mUploadNotificationManager, mDownloadNotificationManager;
	/**
	 * Shared notification id per direction; the task id string is the tag, so the pair (tag, id)
	 * picks one task's notification, and the value doubles as the PendingIntent request code.
	 */
	public static int NOTIFY_UPLOAD_ID = 288;
	public static int NOTIFY_DOWNLOAD_ID = 289;
	/**
	 * Loaded in onCreate and later used as String.format patterns with a "(NN%)" argument, so they
	 * must be set before the content views are built.
	 */
	private String mUploadTitle = "", mDownloadTitle = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every instance forwards to the same download manager
		// field.
		return new DownloadServiceImpl();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both managers must exist before the network listener is registered, because its callback
		// calls into each of them.
		mDownloadTaskManager = new DownloadTaskManager(this);
		mUploadTaskManager = new UploadTaskManager(this);
		mNetController = new NetworkController();
		mNetController.registerMessageDetection(this, onNetworkChange);
		mUploadNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mDownloadNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Titles are read before the init methods below because those methods copy them into the
		// content views.
		mUploadTitle = getString(R.string.task_uploading);
		mDownloadTitle = getString(R.string.task_downloading);
		initDownloadNotifycationView();
		initUploadNotifycationView();

		// Registered last, after both notifications exist, since handleIntent dereferences
		// mUploadNotification and mDownloadNotification.
		mTaskReceiver = new TaskReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdetec.upload.taskupdate");
		filter.addAction("com.galdetec.download.taskupdate");
		registerReceiver(mTaskReceiver, filter);
	}

	/**
	 * Builds the upload notification with the custom progress layout and a tap action that opens
	 * FragmentActivty on its TYPE_TASK page.
	 */
	public void initUploadNotifycationView() {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = getResources().getString(R.string.start_upload);
		long when = System.currentTimeMillis(); // 该通知被创建的时间，以 毫秒
		mUploadNotification = new Notification(icon, tickerText, when);
		mUploadNotification.flags = Notification.FLAG_ONGOING_EVENT;// 设置之后不能被用户删除
		// 通知栏界面设置
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_task_notification_show);
		contentView.setTextViewText(R.id.tv_download_state, mUploadTitle);
		mUploadNotification.contentView = contentView;
		Intent intent_upload = new Intent(this, FragmentActivty.class);
		intent_upload.putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
		// Using NOTIFY_UPLOAD_ID as request code keeps this PendingIntent distinct from the
		// download one, which targets the same activity; FLAG_UPDATE_CURRENT replaces the extras
		// of any existing match.
		PendingIntent contentIntent_upload = PendingIntent.getActivity(this, NOTIFY_UPLOAD_ID, intent_upload, PendingIntent.FLAG_UPDATE_CURRENT);
		mUploadNotification.contentIntent = contentIntent_upload;
	}

	/**
	 * Mirrors the upload builder but opens the TYPE_DOWNLOAD page and uses NOTIFY_DOWNLOAD_ID as
	 * request code.
	 */
	public void initDownloadNotifycationView() {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = getResources().getString(R.string.start_download);
		long when = System.currentTimeMillis(); // 该通知被创建的时间，以 毫秒
		mDownloadNotification = new Notification(icon, tickerText, when);
		mDownloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
		// 通知栏界面设置
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_task_notification_show);
		contentView.setTextViewText(R.id.tv_download_state, mDownloadTitle);
		mDownloadNotification.contentView = contentView;
		Intent intent = new Intent(this, FragmentActivty.class);
		intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFY_DOWNLOAD_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mDownloadNotification.contentIntent = contentIntent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNetController.unRegisterMessageDetection(getApplicationContext());
		// Any exception from unregistering is swallowed so teardown still completes.
		if (mTaskReceiver != null) {
			try {
				unregisterReceiver(mTaskReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			if (intent.getAction() != null) {
				if (intent.getAction().equals("com.galdetec.download.services.IDownloadService")) {
					int cmd_type = intent.getIntExtra("cmd_type", -1);
					int task_type = intent.getIntExtra("task_type", -1);
					long taskid = intent.getLongExtra("taskid", -1);
					Log.d(TAG, "task_type:" + task_type + ",Service GetCommnd:" + cmd_type + ",task:" + taskid);
					// task_type: 0 下载, 1 上传
					// cmd_type: 2 启动, 3 暂停, 4 删除, 5 继续, 6 添加, 7 关闭
					switch (task_type) {
						case 1:
							switch (cmd_type) {
								case 6:
									// Add passes taskid through even when it is -1; only pause,
									// continue and delete guard against a missing id.
									mUploadTaskManager.addTask(taskid);
									break;
								// Start launches the manager only when it is idle; on a running
								// manager flushTasks is called instead, so startManage is never
								// repeated on it.
								case 2:
									if (!mUploadTaskManager.isRunning()) {
										mUploadTaskManager.startManage();
									} else {
										mUploadTaskManager.flushTasks();
									}
									break;
								case 3:
									if (taskid != -1) {
										mUploadTaskManager.pauseTask(taskid);
									}
									break;
								case 5:
									if (taskid != -1) {
										mUploadTaskManager.continueTask(taskid);
									}
									break;
								case 7:
									mUploadTaskManager.close();
									break;
								// The task's notification is cancelled before the task is deleted,
								// so no progress entry is left for a removed task.
								case 4:
									if (taskid != -1) {
										cancelUploadNotify(taskid + "");
										mUploadTaskManager.deleteTask(taskid);
									}
									break;
							}
							break;
						// Download commands follow the same cmd_type mapping as uploads, against
						// the download manager.
						case 0:
							switch (cmd_type) {
								case 6:
									mDownloadTaskManager.addTask(taskid);
									break;
								case 2:
									if (!mDownloadTaskManager.isRunning()) {
										mDownloadTaskManager.startManage();
									} else {
										mDownloadTaskManager.flushTasks();
									}
									break;
								case 3:
									if (taskid != -1) {
										mDownloadTaskManager.pauseTask(taskid);
									}
									break;
								case 5:
									if (taskid != -1) {
										mDownloadTaskManager.continueTask(taskid);
									}
									break;
								case 7:
									mDownloadTaskManager.close();
									break;
								case 4:
									if (taskid != -1) {
										cancelDownloadNotify(taskid + "");
										mDownloadTaskManager.deleteTask(taskid);
									}
									break;
							}
							break;
					}
				}
			}
		}
	}

	// 通知栏
	public void cancelUploadNotify(String taskId) {
		// Cancels by tag and id together, so only this task's upload notification goes; other
		// tasks sharing NOTIFY_UPLOAD_ID stay.
		mUploadNotificationManager.cancel(taskId,NOTIFY_UPLOAD_ID);
	}



	public void cancelDownloadNotify(String taskId) {
		mDownloadNotificationManager.cancel(taskId,NOTIFY_DOWNLOAD_ID);
	}


	/**
	 * Ignores events whose MsgType is not 1. Uploads resume only for NetStatus 1 with NetType 1
	 * and downloads only for NetStatus 1 with NetType 2; every other combination pauses all tasks
	 * of that kind, so NetStatus 1 with NetType 2 pauses uploads and resumes downloads.
	 */
	NetworkController.OnNetworkStateChangeListener onNetworkChange = new NetworkController.OnNetworkStateChangeListener() {
		@Override
		public void onNetworkChange(NetworkStatus mNetStateBean) {
			if (mNetStateBean.MsgType == 1) {
				if (mNetStateBean.NetStatus == 1 && mNetStateBean.NetType == 1) {
					mUploadTaskManager.resumeAllTask();
				} else {
					mUploadTaskManager.pauseAllTask();
				}
				if (mNetStateBean.NetStatus == 1 && mNetStateBean.NetType == 2) {
					mDownloadTaskManager.resumeAllTask();
				} else {
					mDownloadTaskManager.pauseAllTask();
				}
			}
		}
	};

	// 后台任务接口实现类
	private class DownloadServiceImpl extends ITaskService.Stub {
		/**
		 * Each binder method forwards straight to the download manager; none of them touch uploads
		 * or notifications, unlike the delete command in onStart.
		 */
		@Override
		public void startManage() throws RemoteException {
			mDownloadTaskManager.startManage();
		}

		@Override
		public void addTask(long id) throws RemoteException {
			mDownloadTaskManager.addTask(id);
		}

		@Override
		public void pauseTask(long id) throws RemoteException {
			mDownloadTaskManager.pauseTask(id);
		}

		@Override
		public void deleteTask(long id) throws RemoteException {
			mDownloadTaskManager.deleteTask(id);
		}

		@Override
		public void continueTask(long id) throws RemoteException {
			mDownloadTaskManager.continueTask(id);
		}
	}



	/**
	 * Receives the two taskupdate actions registered in onCreate and turns them into notification
	 * posts or cancellations.
	 */
	public class TaskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent != null) {
			    // Read before the action check so both branches share it; -1 when the extra is
			    // absent.
			    long taskid=intent.getLongExtra("taskid", -1);
				// 更新进度通知
				if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                    int cmd_type=intent.getIntExtra("cmd_type", -1);
                    // cmd_type 1 marks completion and removes the notification; any other value,
                    // including a missing one, is treated as a progress update.
                    if(cmd_type==1){
                        Log.e(TAG, "upload complete TaskId"+taskid);
                        cancelUploadNotify(taskid+"");
                    }else{
                        Log.e(TAG, "upload update");
                        // Task data comes from the app-wide UploadManager, not from this service's
                        // mUploadTaskManager.
                        UploadManager mTaskManager= WelvirixApp.getInstance().getUploadManager();
                        TaskData data = mTaskManager.getTaskData(taskid);
                        if(data!=null) {
                            long allData = data.getTotal_size();    //总字节数
                            long uploaded = data.getBytes_so_far(); //当前已上传字节数
                            // Long arithmetic before the int cast; getTotal_size never returns 0,
                            // so the division is defined. Example: 300 of 1200 bytes gives
                            // 300*100/1200 = 25.
                            int status=(int)(uploaded*100/ allData);
                            // A 0% result posts nothing, so the notification first appears once at
                            // least 1% is done.
                            if(status!=0) {
                                final RemoteViews contentview = mUploadNotification.contentView;
                                // The title is used as a format pattern, e.g. with status 25 the
                                // argument is "(25%)".
                                contentview.setTextViewText(R.id.tv_download_state, String.format(mUploadTitle, ("(" + status + "%)")));
                                contentview.setProgressBar(R.id.pb_download, 100, status, false);
                                // Posted under the task id tag, so each task has its own entry
                                // even though all share this Notification object.
                                mUploadNotificationManager.notify(taskid+"", NOTIFY_UPLOAD_ID, mUploadNotification);
                            }
                        }
                    }
                } else if(intent.getAction().equals("com.galdetec.download.taskupdate")){
					DownloadManager mTaskManager = WelvirixApp.getInstance().getDownloadManager();
					TaskData data = mTaskManager.getTaskDatas(taskid);
					// Skips tasks that are missing or whose showstatus is "2"; the "" +
					// concatenation turns a null showstatus into "null", so such tasks are still
					// handled.
					if(data!=null&&!"2".equals("" + data.getShowstatus())){
	                    int cmd_type=intent.getIntExtra("cmd_type", -1);
	                    if(cmd_type==1){
                            Log.e(TAG, "download complete");
                            cancelDownloadNotify(taskid + "");
                        }else {
                            Log.e(TAG, "download update");
                            if(data!=null) {
                                long allData = data.getTotal_size();    //总字节数
                                long downloaded = data.getBytes_so_far(); //当前已下载字节数
                                // Same percentage rule as uploads: 450 of 900 bytes gives 50, and
                                // 0 posts nothing.
                                int status=(int)(downloaded*100/ allData);
								if(status!=0) {
									final RemoteViews contentview = mDownloadNotification.contentView;
									contentview.setTextViewText(R.id.tv_download_state, String.format(mDownloadTitle, ("(" + status + "%)")));
									contentview.setProgressBar(R.id.pb_download, 100, status, false);
									mDownloadNotificationManager.notify(taskid+"", NOTIFY_DOWNLOAD_ID, mDownloadNotification);
								}
							}
                        }
                    }
				}
			}
		}
	}
}
