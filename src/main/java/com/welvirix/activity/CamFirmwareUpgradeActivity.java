/*
 * Takes a connected camera through a firmware upgrade in two stages: first upload the package,
 * then tell the camera to install it. The Wi-Fi SSID picks the route: an SSID with a hyphen uses a
 * RemoteCam session whose replies arrive in onChannelEvent, otherwise BossController queries the
 * camera and uploads the file. Both routes post to mHandler, which moves the round progress bar
 * and sets isUploadComplete. The single button reads that flag to choose between uploading and
 * upgrading. mCurDevInfo, filled by either route, is read by the card checks and the upgrade
 * calls, and the upload paths do nothing while it is null.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.RoundProgressBar;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class CamFirmwareUpgradeActivity extends WifiDirectBaseActivity
		implements IChannelListener {

	private static final String TAG = "CamFirmwareUpgradeActivity";

	/**
	 * What code the upload progress listener posts to mHandler; its value 0x0110 matches the first
	 * case there.
	 */
	public static int msg_update_progress = 0x0110;
	/**
	 * Directory on the camera that files are put into and burned from.
	 */
	private static final String HOME_DIR = "/tmp/SD0/";

	private ViewGroup rl_title_container;
	private TitleBar mTitleBar;

	private boolean isComeFromInderect = false;

	private TextView tv_upgrade_notify;

	private RoundProgressBar pb_roundProgress;

	private TextView tv_uploading;

	private TextView tv_upload_firmware;
	private BossController mBoss;

	private String ssid;

	private RemoteCam mRemoteCam;

	private DeviceInfo2 mNewDeviceInfo;
	private DeviceStatus mDeviceStatus;

	/**
	 * Set when the firmware is on the camera: progress 100 on the BossController path, or
	 * unzip_file_complete on the RemoteCam path. Once set, the button runs the upgrade instead of
	 * the upload.
	 */
	private boolean isUploadComplete = false;
	private DeviceInfo mCurDevInfo;
	String fileName;

	private boolean isCamNewVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam_firmware_upgrade);

		/** 绑定控件 */
		bindViews();
		/** 初始化标题 */
		initTitleBar();
		initData();

	}

	private void initData() {
		mBoss = new BossController(null);
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
		WelvirixApp.getInstance().setUpgrade(false);
		WelvirixApp.getInstance().setmDevInfo(null);
		ssid = NetworkUtil.getCurrentWifiSSID(CamFirmwareUpgradeActivity.this);
		// A hyphen anywhere in the SSID selects the RemoteCam route for the rest of this screen.
		if (ssid.contains("-")) {
			isCamNewVersion = true;
		}

		if (isCamNewVersion) {

			RemoteCamReceiver receiver = RemoteCamReceiver.getInstance();
			receiver.setChannelListenerr(this);
			mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
			// The session is started first. The info and status replies come back later through
			// onChannelEvent, which merges them into mCurDevInfo.
			mRemoteCam.startSession();
			mRemoteCam.getDevInfo();
			mRemoteCam.getDeviceStatus();

		} else {

			mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {

				@Override
				public void onGetCameraInfo(boolean success, DeviceInfo info) {
					if (success) {
						mCurDevInfo = info;

					}
				}
			});

		}

		// The extra defaults to false, so swipe-back is disabled unless the caller marks the entry
		// as indirect.
		isComeFromInderect = getIntent().getBooleanExtra(
				"EXTRA_ISFROM_INDIRECT", false);
		if (!isComeFromInderect) {
			disAbleSwipeBack();
		}
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.fireware_upgrade, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	/** 绑定控件 */
	private void bindViews() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		tv_upgrade_notify = (TextView) findViewById(R.id.tv_upgrade_notify);
		pb_roundProgress = (RoundProgressBar) findViewById(R.id.pb_roundProgress);
		pb_roundProgress.setTextSize(30);
		pb_roundProgress.setProgress(0);
		tv_uploading = (TextView) findViewById(R.id.tv_uploading);
		tv_upload_firmware = (TextView) findViewById(R.id.tv_upload_firmware);
		tv_upload_firmware.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isUploadComplete) {

					if (ssid.contains("GHOST 4K")) {

						startUpgrade4K();

					} else {
						startUpgrade();

					}

				} else {
					// On the 4K SSID this click only opens the upload channel. The file copy and
					// putFile run later, when event 0x0028 reaches mHandler.
					if (ssid.contains("GHOST 4K")) {
						if (mCurDevInfo != null) {
							if (!judgeTFcard(mCurDevInfo)) {
								return;
							}
							mRemoteCam.openUploadTCP();
							tv_upload_firmware.setEnabled(false);
						}

					} else {
						beginUploadFirmWare();
					}
				}
			}
		});

	}

	public void startUpgrade4K() {

		WelvirixConfirmDialog confirmDlg = new WelvirixConfirmDialog(getActivity(),
				1);

		confirmDlg.setData(R.drawable.p_icon_warning,
				getString(R.string.cam_will_upgrade), null);
		confirmDlg.setCanceledOnTouchOutside(false);
		confirmDlg.show();

		confirmDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// mNewDeviceInfo is set only by a 0x1011 channel event, so this line relies on
				// that event having arrived.
				Log.d(TAG, mNewDeviceInfo.getVersion() + ":");
				String firmwarePath = FileUtil.getDownloadPath();
				String modelName = mCurDevInfo.getModelName();

				ModuleInfo mLastDeviceInfo = UpdateCheckerNew
						.getLatestFirmwareInfo(getActivity(),
								mCurDevInfo.getModelName());
				// Stores the latest published version on the camera record before burning, so the
				// saved module list already shows the new firmware.
				mCurDevInfo.setVersion(mLastDeviceInfo.getVersion());
				UpdateCheckerNew.addConnectedCamModule(mCurDevInfo);

				mPutFileName1 = HOME_DIR + fileName1;
				// Burns HOME_DIR plus fileName1, which is /tmp/SD0/GHOST_4K.bin.
				mRemoteCam.burnFW(mPutFileName1);

				ActivityUtil.connectAppositeWifi(getActivity(),
						NetworkUtil
								.getCurrentWifiSSID(getActivity()));
				Intent i = new Intent(getActivity(),
						WelcomeActivity.class);

				startActivity(i);

			}
		});

	}

	public void startUpgrade() {
		mTitleBar.showProgressBar();
		tv_upload_firmware.setEnabled(false);
		// Turned off while the camera is being upgraded.
		setisShowDisconnectDialog(false);
		final ModuleInfo mLastDeviceInfo = UpdateCheckerNew
				.getLatestFirmwareInfo(getActivity(), mCurDevInfo.getModelName());
		// The unit name is the module name with spaces turned into underscores, plus ".zip". For
		// example, "Ghost S" becomes "Ghost_S.zip".
		String deviceUnit = mLastDeviceInfo.getModal_name()
				.replace(" ", "_") + ".zip";

		String firmwareName  = UpdateCheckerNew.getDownloadFileName(mLastDeviceInfo);
		File firmwareFile = new File(FileUtil.getDownloadPath() + "/"
				+ firmwareName);
		
		
		// Both sizes are sent as decimal strings: the local zip length in bytes and the module's
		// unzip size.
		mBoss.setCamreaUpgradeCmd(deviceUnit, firmwareFile.length() + "",
				UpdateCheckerNew.getModuleInfo(mCurDevInfo.getModelName()).getUnzipsize() + "",
				new BossListener.OnSetCameraUpgradeListener() {
					@Override
					public void onSetCameraUpgradeListener(boolean success) {
						// The progress bar and the button are restored on both outcomes. Only a
						// success goes on to record the version and show the dialog.
						mTitleBar.hideProgressBar();
						tv_upload_firmware.setEnabled(true);
						if (!success) {
							return;
						}

						mCurDevInfo.setVersion(mLastDeviceInfo.getVersion());
						UpdateCheckerNew.addConnectedCamModule(mCurDevInfo);

						WelvirixConfirmDialog confirmDlg = new WelvirixConfirmDialog(
								getActivity(), 1);

						confirmDlg.setData(
								R.drawable.p_icon_warning,
								getString(R.string.cam_will_upgrade),
								null);
						confirmDlg.setCanceledOnTouchOutside(false);
						confirmDlg.show();
						confirmDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {

								ActivityUtil.connectAppositeWifi(
										getActivity(),
										NetworkUtil.getCurrentWifiSSID(getActivity()));

								Intent i = new Intent(
										getActivity(),
										WelcomeActivity.class);
								
								startActivity(i);

							}
						});

					}
				});

	}

	public boolean judgeTFcard(DeviceInfo mCurDevInfo) {
		// The checks run in order: card present, then free space, then power. Only the first one
		// that fails shows a dialog; true when all pass.
		boolean storageFull = checkCardFull(mCurDevInfo.getAvailable());
		boolean sdCardHava = checkCameraHaveSd(mCurDevInfo.getCapacity());

		// Presence is tested first because a missing card parses to size 0, and 0 is also below
		// the full threshold. This order makes the insert-card message win over the no-space one.
		if (!sdCardHava) {
			AlertDialogHelper.showAlertDialog(getActivity(),
					R.string.note, R.string.insert_sdcard, null);

		} else if (storageFull) {

			AlertDialogHelper.showAlertDialog(getActivity(),
					R.string.note,
					R.string.no_enthough_space,
					null);

		} else if (!UpdateCheckerNew.checkPowerEnable(mCurDevInfo)) {// 电量是否可以升级
			AlertDialogHelper
					.showWelvirixHintDialog(getActivity(),
							R.string.low_power_notify);
		} else {
			return true;
		}
		return false;
	}

	public void beginUploadFirmWare() {

		if (mCurDevInfo != null) {
			if (!judgeTFcard(mCurDevInfo)) {
				return;
			}
			ModuleInfo mLastDeviceInfo = UpdateCheckerNew
					.getLatestFirmwareInfo(getActivity(), mCurDevInfo.getModelName());
			
			String firmwareName  = UpdateCheckerNew.getDownloadFileName(mLastDeviceInfo);
			final File firmwareFile = new File(FileUtil.getDownloadPath()
					+ "/" + firmwareName);
			tv_upload_firmware.setEnabled(false);
			tv_uploading.setVisibility(View.VISIBLE);
			// The upload runs off the UI thread. Its progress comes back through listener and
			// mHandler.
			new Thread() {
				public void run() {
					super.run();
					mBoss.startUploadSoftWare(firmwareFile,
							mCurDevInfo.getModelName(), listener);
					// Marks this serial number as reminded, keyed by HasRemindUpgrade.
					PreferenceUtil
							.putBoolean(
									PreferenceUtil
											.HasRemindUpgrade(mCurDevInfo.getSerialNumber()),
									true);
				}
			}.start();
		}
	}

	private static boolean checkCardFull(String memory) {
		Float size = getCameraSize(memory);
		// The threshold is in megabytes, the unit getCameraSize returns. "50M" gives 50 and counts
		// as full; "1G" gives 1024 and does not.
		if (size < 100.0F) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean checkCameraHaveSd(String memory) {
		Float size = getCameraSize(memory);
		// Only an exact 0 means no card. A null or "null" string also gives 0.
		if (size != 0) {
			return true;
		} else {
			return false;
		}

	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				back();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		if (isComeFromInderect) {
			finish();
		} else {
			finish();
		}
	}

	BossListener.UploadStatusListener listener = new BossListener.UploadStatusListener() {

		@Override
		public void onUploadStatusChange(int progress) {
			// Called from the upload thread. Posting through mHandler moves the progress bar
			// update onto the handler's thread.
			mHandler.sendMessage(mHandler.obtainMessage(msg_update_progress,
					progress));
		}
	};

	/**
	 * Parses a size string into megabytes, ignoring case. The suffix m is kept as is, k is divided
	 * by 1024, and g is multiplied by 1024. For example, "2G" becomes "2g", then 2 × 1024 = 2048.
	 */
	public static Float getCameraSize(String memory) {
		Float size;
		if (memory == null || memory.equalsIgnoreCase("null")) {
			size = 0f;
		} else {
			memory = memory.toLowerCase(Locale.getDefault());
			size = 0f;
			if (memory != null && memory.length() > 0) {
				// Suffixes are found with contains in the order m, k, g. A string with several of
				// these letters uses the first match in that order.
				if (memory.contains("m")) {
					size = Float.valueOf(memory.replaceAll("m", "").trim()) * 1;
				} else if (memory.contains("k")) {
					size = Float.valueOf(memory.replaceAll("k", "").trim())
							/ 1024;
				} else if (memory.contains("g")) {
					size = Float.valueOf(memory.replaceAll("g", "").trim()) * 1024;
				} else {
					// With no suffix, the number is read as kilobytes: "2048" gives 2.
					size = Float.valueOf(memory) / 1024;
				}
			}
		}
		return size;
	}

	String fileName1 = "GHOST_4K.bin";

	@Override
	public void onChannelEvent(int rval, int type, Object param,
			String... array) {

		// The status and info events only update the cached models. They are not forwarded to the
		// handler.
		if (type == 0x1029) {

			mDeviceStatus = (DeviceStatus) param;

		} else if (type == 0x1011) {

			mNewDeviceInfo = (DeviceInfo2) param;

		}
		// Upload-related events are forwarded to mHandler, with their type as what and the payload
		// as obj.
		if (type == 0x0028) {
			Message msg = new Message();
			msg.what = 0x0028;
			msg.obj = param;

			mHandler.sendMessage(msg);

		} else if (type == 0x1004) {

			Message msg = new Message();
			msg.what = 0x1004;
			msg.obj = param;

			mHandler.sendMessage(msg);

		} else if (type == 0x0204) {
			Message msg = new Message();
			msg.what = 0x0204;
			msg.obj = param;

			mHandler.sendMessage(msg);
		}

		// the device info is needed to build the merged info; status may still be missing
		if (!(mNewDeviceInfo == null)) {

			mCurDevInfo = mNewDeviceInfo.toDevInfo(mNewDeviceInfo,
					mDeviceStatus);

		}

	}

	/******************************* upload file ****************************/

	String upgrageFileName = "GHOST_4K.zip";

	/**
	 * Created with the activity, so UI updates from the upload thread and from channel events run
	 * on that thread's looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0x0110:
			case 0x0204:
				// On both the 0x0110 and 0x0204 paths the payload is an Integer percentage.
				int progress = (Integer) msg.obj;

				pb_roundProgress.setProgress(progress);
				tv_upload_firmware.setEnabled(false);
				// On the 4K SSID, progress 100 only ends the transfer. Readiness to upgrade comes
				// later from unzip_file_complete.
				if (progress == 100
						&& !ssid.contains("GHOST 4K")) {
					isUploadComplete = true;
					tv_upload_firmware.setEnabled(true);
					tv_uploading.setVisibility(View.GONE);
					tv_upload_firmware
							.setText(R.string.start_upgrade);
				}

				break;

			case 0x0028:

				// With no matching zip in the download folder, the button is re-enabled so the
				// user can try again.
				if (getFileName() == null) {
					tv_upload_firmware.setEnabled(true);
					break;
				}

				// The camera copy is always named upgrageFileName. A zip under another matching
				// name is first copied locally to that name.
				if (getFileName().equals(upgrageFileName)) {
					srcPath = FileUtil.getDownloadPath() + "/" + getFileName();
				} else {

					File source = new File(FileUtil.getDownloadPath() + "/"
							+ getFileName());

					File dest = new File(FileUtil.getDownloadPath() + "/"
							+ upgrageFileName);
					// If createNewFile fails, the copy below still opens dest for writing, and the
					// length check catches a bad result.
					if (!dest.exists()) {

						try {
							dest.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					copyFileUsingFileChannels(source, dest);

					// A partial copy is deleted and the upload is abandoned. For example, a 10 MB
					// source with 9 MB written is dropped.
					if (dest.length() != source.length()) {
						dest.delete();
						tv_upload_firmware.setEnabled(true);
						break;
					}

					srcPath = FileUtil.getDownloadPath() + "/"
							+ upgrageFileName;

				}

				// Keeps only the last path segment. For example, ".../GHOST_4K.zip" puts the file
				// at /tmp/SD0/GHOST_4K.zip.
				String fileName = srcPath.substring(srcPath.lastIndexOf('/') + 1);

				mPutFileName = HOME_DIR + fileName;

				mRemoteCam.putFile(srcPath, mPutFileName);

				break;

			case 0x1004:

				Object file = msg.obj;
				if (file != null) {
					if (file.toString().equals("put_file_complete")) {
						File dest = new File(FileUtil.getDownloadPath() + "/"
								+ upgrageFileName);
						if (dest.exists()) {

							// The local renamed copy is removed once the camera has it. A zip
							// already named GHOST_4K.zip is the source itself and is removed too.
							dest.delete();
						}

						tv_uploading.setVisibility(View.GONE);
						tv_upload_firmware
								.setText(R.string.waiting_upgrade);
						tv_upload_firmware.setEnabled(false);

					} else if (file.toString().equals("put_file_fail")) {
						// A failed put ends the session. The user must open a new channel by
						// clicking again.
						mRemoteCam.stopSession();
						tv_upload_firmware.setEnabled(true);
					} else if (file.toString()
							.equals("unzip_file_complete")) {
						// Only this message marks the RemoteCam upload as ready to burn.
						isUploadComplete = true;
						tv_upload_firmware
								.setText(R.string.start_upgrade);
						tv_upload_firmware.setEnabled(true);

					}
				}
				break;

			default:
				break;
			}

		}

	};

	String srcPath;
	String mPutFileName;
	String mPutFileName1;

	/**
	 * Returns the first name in listFiles order that contains "GHOST", "4K" and ".zip". That order
	 * is not sorted, so with several matches the pick is not defined.
	 */
	public String getFileName() {
		File file = new File(FileUtil.getDownloadPath());
		File[] fileArray = file.listFiles();
		for (File f : fileArray) {
			if (f.getName().contains("GHOST")
					&& f.getName().contains("4K") && f.getName().contains(".zip")) {

				return f.getName();

			}
		}

		return null;
	}

	private static void copyFileUsingFileChannels(File source, File dest) {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = new FileInputStream(source).getChannel();
			outputChannel = new FileOutputStream(dest).getChannel();
			// transferFrom copies at most size bytes and can copy fewer. The caller checks for
			// this by comparing lengths.
			outputChannel
					.transferFrom(inputChannel, 0, inputChannel.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputChannel != null) {
					inputChannel.close();
				}
				if (outputChannel != null) {
					outputChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
