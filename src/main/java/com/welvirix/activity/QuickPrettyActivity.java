/*
 * Runs a quick trim-and-merge screen for videos on top of its base activity. onCreate reads a
 * local path or URL from the launching intent and hands it to the video view and to a
 * VideoThumbCreator that the gallery adapter uses. It also picks the music dialog type from
 * whether the source is remote or the device is on the camera network. Clips chosen in a file
 * picker come back through onActivityResult and are inserted into the shared vgviList.
 * onNewBeginTask builds a MediaInfo and, except when publishing a plain local file, runs it
 * through beginRunFFmpeg, whose isFinished flag decides what the back key does.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.adapter.VideoAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.BaseUtil;
import com.welvirix.util.FileUtil;
import com.welvirix.util.RunFFmpegQueue;
import com.midenor.cloud.model.PeriodTime;
import com.midenor.imageloader.DrawableFileCache;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.SnapshotInfo;
import com.midenor.util.BitmapUtil;
import com.midenor.util.MyDate;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.studioirregular.dragsortgridview.DragSortGridView;

import io.vov.vitamio.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class QuickPrettyActivity extends QuickPrettyBaseActivity {
	private static final String TAG = "QuickPrettyActivity";
	/**
	 * Request code passed to startActivityForResult in onAddClick and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;

	/**
	 * True while no FFmpeg job is running. beginRunFFmpeg clears it and its completion callback
	 * sets it again, and onBackPressed closes the screen directly only while it is true.
	 */
	private boolean isFinished = true;
	private ArrayList<PeriodTime> mList = null;
	private ArrayList<VideoGridViewItem> mVideoList = null;
	private String videoFileId = null;
	private WelvirixLoadingDialog mDownloadingDialog;
	private Map<Integer, ImageView> mImageViewBinding = null;
	String path;
	/**
	 * Every source path the screen knows about, starting with the launch path. Picked clips are
	 * appended and pathToGetFilePath checks against it.
	 */
	private ArrayList<String> listFilesPath = new ArrayList<String>();
	/**
	 * Allows only one snapshot request in flight. getSnapshot(ImageView, long) sets it, and the
	 * thumb creator's finish listener or onfindShot3 clears it.
	 */
	private boolean isLoadSnapshot = false;
	protected NetworkController mNetCtrl;
	/**
	 * Set in onCreate only when the gateway matches the camera. A non-null value tells onResume to
	 * reconnect to this SSID.
	 */
	private String mConnectedCamSsid = null;
	private VideoThumbCreator mThumbCreator;
	private ArrayList<VideoGridViewItem> vgviList;

	/**
	 * Looks up the file cache under the user id. When nothing is found, it draws the username onto
	 * the watermark drawable and stores the result as "<uid>.png". onNewBeginTask passes the
	 * cached "<uid>.png" path into MediaInfo.
	 */
	public void geneateWatermarkPicture() {
		String mUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
		String uid = ""+ WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		DrawableFileCache.initFileCache(WelvirixApp.getInstance());
		String path = DrawableFileCache.getFileCachePath(uid);
		if (path == null) {
			Bitmap bp = BitmapUtil.waterMarkBitmap2(BitmapFactory.decodeResource(getResources(), R.drawable.p_water_mark),
					mUserName);
			DrawableFileCache.addFileCache(bp, uid + ".png");
		}
	}

	@Override
	public void onAddClick(int val) {
		Intent i = new Intent(QuickPrettyActivity.this, SelectLocalFileNewActivity.class);
		i.putExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_VEDIO);
		i.putExtra("EXTRA_SELECT_FILE_SINGLE", false);
		startActivityForResult(i, REQUEST_PIC_FROM_GALLERY);
	}

	
	 @Override protected void onCreate(Bundle icicle) {
	 super.onCreate(icicle);
	 mImageViewBinding = new WeakHashMap<Integer, ImageView>();
	 mNetCtrl = new NetworkController();

	 Intent intent = getIntent();
	 if (intent != null) {
		// The "localobject" extra takes priority over "EXTRA_URL". Whichever is used becomes path
		// for the rest of the screen's life.
		String LocalFilePath = getIntent().getExtras().getString("localobject");
		String urlFilePath = getIntent().getExtras().getString("EXTRA_URL");
		if (LocalFilePath != null) {
			path = LocalFilePath;
		} else {
			path = urlFilePath;
		}
		setVideoUri(path);
		listFilesPath.add(path);
		QuickPrettyActivity.this.mThumbCreator = new VideoThumbCreator(QuickPrettyActivity.this, path);
		mGalleryAdapter.setImageCreator(mThumbCreator, 1);
	}
	
	// 19572928 is the camera's Wi-Fi gateway address
	if (NetworkUtil.getGatewayAddress(this) == 19572928) {
		mConnectedCamSsid = NetworkUtil.getCurrentWifiSSID(getActivity());
	}
	// A path containing "http" anywhere, or a camera gateway, selects the camera dialog type.
	// Anything else is treated as local.
	if (path.contains("http")
			|| NetworkUtil.getGatewayAddress(this) == 19572928) {
		initDialog(SelectMusicDialog.DIALOG_TYPE_CAM);
	} else {
		initDialog(SelectMusicDialog.DIALOG_TYPE_LOCAL);
	}
	 }

	@Override
	public void onItemThumClick(Object obj) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so message detection is active only while the
		// screen is in the foreground.
		mNetCtrl.unRegisterMessageDetection(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		mNetCtrl.registerMessageDetection(getActivity(), null);
		// Reconnects only when a camera SSID was remembered and the gateway no longer matches. The
		// dialog cannot be cancelled, and the callback dismisses it and closes the screen whatever
		// errorCode it receives.
		if (mConnectedCamSsid != null
				&& NetworkUtil.getGatewayAddress(QuickPrettyActivity.this) != 19572928) {
			final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.connect_to_camera);
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();

			mNetCtrl.addConnectConfiguredWiFiTask(2, mConnectedCamSsid,
					new NetworkController.OnModifyNetworkListener() {

						@Override
						public void onModifyNetwork(ErrCode errorCode, NetworkStatus status) {
							dlg.dismiss();
							QuickPrettyActivity.this.finish();
							if (errorCode == ErrCode.SUCCESS) {
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		// The picker's result code is forwarded to this activity's own caller before it is
		// checked, so a cancelled pick is also passed upward.
		setResult(resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PIC_FROM_GALLERY:

				ArrayList<String> listString = data.getStringArrayListExtra("filemerge");
				for (String path : listString) {
					try {
						VideoGridViewItem item = new VideoGridViewItem();
						item.setFileSrcPath(path);
						item.setSec(0);
						// Each clip spans 0 to its full duration in ms. Inserting at size()-1
						// keeps the current last entry last: with 3 items the new one goes to
						// index 2 and the old index 2 moves to 3. If reading the duration fails,
						// that item is skipped but its path is still recorded below.
						PeriodTime time = new PeriodTime(0, getFileDuration(path));
						item.setTime(time);
						vgviList.add(vgviList.size() - 1, item);
					} catch (Exception e) {
						e.printStackTrace();
					}
					listFilesPath.add(path);
				}

				mGalleryAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the argument itself when it equals an entry in listFilesPath, otherwise null.
	 */
	private String pathToGetFilePath(String path) {
		for (String p : listFilesPath) {
			if (path.equals(p)) {
				return path;
			}
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		if (isFinished) {
			this.finish();
		} else {
			AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_stop_clip,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							QuickPrettyActivity.this.mDownloadingDialog.dismiss();
							finish();
						}
					});
		}
	}

	@Override
	void getVideoThumbnail(ImageView iv, int msec) {
		// Integer division maps milliseconds to whole seconds, so 2500 becomes 2. Two requests
		// within the same second share a key, and the later ImageView replaces the earlier one.
		int sec = msec / 1000;
		mImageViewBinding.put(sec, iv);
	}

	@Override
	void getSnapshot(ImageView iv, long msec) {
		// createThumb takes microseconds, so 1500 ms becomes 1,500,000 while Second records 1.
		// Calls made while a request is pending are dropped, not queued.
		long usec=msec*1000;
		
		Second = (int) (msec / 1000);
		if (!isLoadSnapshot) {
			isLoadSnapshot = true;
			mThumbCreator.createThumb(iv, usec, -1, -1, mOnFinishListener);
		}
	}

	private int Second;
	VideoThumbCreator.OnFinishListener mOnFinishListener = new VideoThumbCreator.OnFinishListener() {
		@Override
		public void onFinish(ImageView imageView, String outputFileName) {

			isLoadSnapshot = false;

		}
	};

	@Override
	String getSnapshot(GalleryAdapter adapter, int position, ArrayList<VideoGridViewItem> vgviList,
			int fileListInedx) {
		// Only keeps the list reference. onActivityResult and onfindShot3 later change this same
		// list in place.
		this.vgviList = vgviList;
		return null;
	}

	int gridcursec = 0;
	private VideoAdapter gridAdapter = null;
	private DragSortGridView dsGridView;
	String getSnapshot(VideoAdapter adapter, int position, ArrayList<VideoGridViewItem> vgviList,
			DragSortGridView mGridView) {
		// The value named position is treated as milliseconds, so 7300 gives gridcursec 7. The
		// method only stores state for onfindShot3 and returns null.
		int sec = position / 1000;
		this.gridcursec = sec;
		this.gridAdapter = adapter;
		this.vgviList = vgviList;
		this.dsGridView = mGridView;
		return null;
	}

	/**
	 * When errCode is 1 and the snapshot time equals gridcursec, the last list item gets the
	 * snapshot's download URL as its drawable. Any other result calls getSnapshot again with
	 * gridcursec*1000, which only re-stores the same fields.
	 */
	NetDiskController.OnFindVideoSnapshotInfoListener onfindShot3 = new NetDiskController.OnFindVideoSnapshotInfoListener() {

		@Override
		public void onFindVideoSnapshotInfo(int errCode, SnapshotInfo info) {
			isLoadSnapshot = false;
			if (errCode == 1) {

				int sec = info.getTime();

				if (sec == gridcursec ) {

					VideoGridViewItem item = vgviList.get(vgviList.size() - 1);
					System.out.println("vgviList.size" + vgviList.size());

					 info.getSnapshotType();
					 info.getDownloadUrl();

					item.setDrawable(info.getDownloadUrl());

					int position = vgviList.size() - 1;
					vgviList.set(position, item);

					 // Posting through the grid view delays the adapter refresh of the last item
					 // by 200 ms on the UI thread.
					 dsGridView.postDelayed(new Runnable() {
		                 public void run() {
		                
		                 gridAdapter.updateItemView(vgviList.size() - 1);
		                 }
		                 }, 200);
				} else {
					getSnapshot(gridAdapter, gridcursec * 1000, vgviList, dsGridView);
				}
			} else {
				getSnapshot(gridAdapter, gridcursec * 1000, vgviList, dsGridView);
			}
		}
	};

	@Override
	public void onNewBeginTask(ArrayList<VideoGridViewItem> list) {
		mVideoList = list;
		geneateWatermarkPicture();
		String uid=""+WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
			MediaInfo info = new MediaInfo(FileUtil.getDownloadPath() + "/edit_" + MyDate.getCurTime() + ".mp4",
					FileUtil.getDownloadPath(), DrawableFileCache.getFileCachePath(uid + ".png"));
			
			// Estimates the output size by scaling the source file length by the selected span
			// over the full duration. A 100 MB file with a 30000-of-120000 selection gives about
			// 25 MB, shown with a leading "~".
			long msize = (long) ((new File(path).length()) * (curRightTime - curleftTime) / mDuration);
			
			String sizeStr = "~" + StringUtil.getShortSizeString(msize);
			
			// With no items, a remote source is cut to the selected window, converting ms to whole
			// seconds so 12345 becomes 12, and then processed. A local file is published as-is
			// with the size estimate and the screen closes without running FFmpeg.
			if (list.size() == 0) {
				if (path.contains("http")) {
					List<MediaInfo.MediaPart> listPart = new ArrayList<MediaInfo.MediaPart>();
					MediaInfo.MediaPart part = new MediaInfo.MediaPart();
					part.cutendTime = (int) curRightTime / 1000;
					part.cutstartTime = (int) curleftTime / 1000;
					part.srcPath = path;
					listPart.add(part);
					info.widgets = listPart;

					beginRunFFmpeg(info);
				} else {
					new LocalFileEdition().publishVideo(getActivity(), new File(path), -1, -1, sizeStr, null);
					finish();
				}
			} else {
				List<MediaInfo.MediaPart> listPart = new ArrayList<MediaInfo.MediaPart>();
				for (VideoGridViewItem item : list) {
					// Only items of type 0 become media parts. Background music is attached only
					// in this multi-item branch.
					if (item.getType() == 0) {
						MediaInfo.MediaPart part = BaseUtil.VideoGridViewItemToMediaPart(item);
						listPart.add(part);
					}
				}
				info.widgets = listPart;
				info.musicPath = getMusicPath();
				beginRunFFmpeg(info);
			}

	}

	public void beginRunFFmpeg(final MediaInfo info) {
		isFinished = false;
		mDownloadingDialog = new WelvirixLoadingDialog(this, R.string.loading);
		mDownloadingDialog.setCancelable(false);
		mDownloadingDialog.setCanceledOnTouchOutside(false);
		mDownloadingDialog.setMessage(R.string.video_processing);
		// A back key release with no repeat is routed to onBackPressed. Returning false leaves the
		// event unconsumed by this listener.
		mDownloadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& event.getRepeatCount() == 0) {
					onBackPressed();
				}
				return false;
			}
		});
		mDownloadingDialog.show();
		try {
			new RunFFmpegQueue(QuickPrettyActivity.this, info.getCmdQue(), new RunFFmpegQueue.OnPrecessStatusListener() {

				@Override
				public void onPrecessStatus(String status) {
					QuickPrettyActivity.this.mDownloadingDialog.setMessage(QuickPrettyActivity.this.getResources()
							.getString(R.string.video_processing) + status);
				}

				@Override
				public void onPrecessOk(boolean isSuccess) {
					// On completion the dialog is dismissed, temporary files are deleted and
					// isFinished is restored before branching. The screen closes on both success
					// and failure.
					QuickPrettyActivity.this.mDownloadingDialog.dismiss();
					info.deleteTempPath();
					isFinished = true;

					if (isSuccess) {
						new LocalFileEdition().publishFile(getActivity(), new File(info.outPath),null);
			             // 通知图库更新    
			             Uri  localUri =Uri.fromFile(new   File(info.outPath));  
			             Intent  localIntent =new   Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);   
			             QuickPrettyActivity. this.sendBroadcast(localIntent);  
			             finish();
						showToast(R.string.save_file_success);
					} else {
						AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.fail);
						finish();
					}
				}
			}).run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSpeedClick(double val) {
		// Applies the speed to the item at the gallery adapter's current click position, then
		// redraws the gallery.
		getVgviList().get(mGalleryAdapter.getCurClickPos()).setSpeed(val);
		mGalleryAdapter.notifyDataSetChanged();
	}

	private void alertMessageAndFinish(int str) {
		AlertDialogHelper.showAlertDialog(this, str, str, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});
	}

	/**
	 * Reads the container's duration metadata in milliseconds. A missing value makes
	 * Long.parseLong throw, which the try in onActivityResult catches. The retriever is released
	 * in finally, whether or not parsing succeeds.
	 */
	private long getFileDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(this, Uri.fromFile(new File(path)));
			String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return Long.parseLong(time);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
