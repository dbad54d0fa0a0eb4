/*
 * Lets the user edit a video stored on a network disk. It parses the file passed as JSON in the
 * launching intent and renews the file's download URL when it has expired. It then plays the video
 * and fetches snapshot images from the disk service for thumbnails, a preview image and the clip
 * grid. Files picked in a second screen are added to the grid and to listNetdiskFiles, so tapping
 * a grid item can switch playback to that file by its id. When the user starts a task, each grid
 * item of type 0 becomes a cut action, and the actions are sent to the cloud service with the
 * chosen music id. Replies from the disk and cloud controllers arrive through listeners that
 * update shared fields such as videoFileId, john_file_key, cursec and vgviList, so these fields
 * describe the most recent request.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudController.OnVideoAddTaskListener;
import com.midenor.cloud.model.PeriodTime;
import com.midenor.cloud.model.VideoClipTaskAction;
import com.midenor.cloud.model.VideoTaskAction;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetDiskController.OnFindAlerVideoSpecListener;
import com.midenor.netdisk.ctrl.NetDiskController.OnFindVideoSnapshotInfoListener;
import com.midenor.netdisk.ctrl.NetDiskController.OnGenTempUrlInfoListener;
import com.midenor.netdisk.ctrl.NetDiskController.SnapshotType;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.SnapshotInfo;
import com.midenor.netdisk.model.TempUrl;
import com.midenor.netdisk.model.VideoMeta;
import com.studioirregular.dragsortgridview.DragSortGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiskVideoPrettyActivity extends QuickPrettyBaseActivity {

	private static final String TAG = "PrettyActivity";
	private NetDiskController mNetdisk;
	private Bitmap mBitmap;
	private String musicFileId = null;
	private Intent mIntent;

	private WelvirixLoadingDialog mDialog = null;
	private ArrayList<PeriodTime> mList = null;
	private ArrayList<VideoGridViewItem> mVideoList = null;
	String videoTitle = null;
	String videoFileId = null;

	private NetdiskFile mNetFile;
	private ImageLoader mImageLoader;
	private CloudController mCloud;

	@Override
	public void onAddClick(int val) {
		startActivityForResult(new Intent(this, CloudNetdiskFileActivity.class),
				1);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The map must exist before any thumbnail request, because onfindShot looks up views in it
		// by second.
		mImageViewBinding = new HashMap<Integer, ImageView>();

		Intent intent = this.getIntent();
		if (intent != null) {
			// The dialog is created only when an intent is present, and onNewBeginTask shows it.
			mDialog = new WelvirixLoadingDialog(this, R.string.loading);
			// The file is added to listNetdiskFiles so that idToGetNetDiskFile can find it when
			// its grid item is tapped. Both videoFileId and john_file_key start from its id.
			String netdiskstring = this.getIntent().getExtras()
					.getString("netdiskobject");

			if (netdiskstring != null) {
				JSONObject jb;
				try {
					jb = new JSONObject(netdiskstring);
					mNetFile = new NetdiskFile(jb);
					listNetdiskFiles.add(mNetFile);
					videoTitle = mNetFile.getName();
					videoFileId = mNetFile.getId() + "";
					john_file_key = videoFileId;
					mGalleryAdapter
							.setImageCreator(
									WelvirixApp.getInstance().getImageLoader(), 0);
				} catch (JSONException e) {
				}
			}
		}
		musicFileId = null;
		mImageLoader = WelvirixApp.getInstance().getImageLoader();
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		// On first load, videoFileId already equals this file's id, so prepareVideo plays the
		// video without calling loadVideoShots.
		prepareVideo(mNetFile);
		this.initDialog(SelectMusicDialog.DIALOG_TYPE_NETFILE);
	}

	/**
	 * Sets the player's URI for nf on the UI thread. When ActivityUtil reports the URL out of
	 * date, a temporary URL is requested first and its expire and hash values are written into it.
	 * When nf differs from the file in videoFileId, john_file_key is switched and
	 * loadVideoShots(1, 1) runs. videoFileId is updated only afterwards, so the comparison still
	 * sees the old id.
	 */
	private void prepareVideo(final NetdiskFile nf) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String accessUrl = nf.getDownloadUrl();

				if (ActivityUtil.isExpireOutOfDate(accessUrl)) {
					mNetdisk.generateTempUrlInfo(nf.getId(),
							3600 * 1, new OnGenTempUrlInfoListener() {
								@Override
								public void onGenTempUrlInfo(int errCode,
										TempUrl url) {
									// Code 1 means success, as in the other listeners here. Any
									// other code is shown as a cloud error, and nothing is played.
									if (errCode == 1) {
										// refresh the expire and hash parameters of the download url
										String download_url = nf
												.getDownloadUrl();
										// Each replaceAll only matches a value with '&' on both
										// sides. For example, "…&expire=100&hash=ab&x" becomes
										// "…&expire=<new>&hash=<new>&x". A parameter at the end of
										// the URL, with no '&' after it, stays unchanged.
										download_url = download_url
												.replaceAll("&expire=\\d*?&",
														"&expire="
																+ url.getTempExpire()
																+ "&");
										download_url = download_url
												.replaceAll("&hash=\\w*?&",
														"&hash="
																+ url.getTempHash()
																+ "&");
										nf.setDownloadUrl(download_url);

										loadVideoResAndPlay(
												nf.getAlernativeVideoSpecList(),
												nf);
										if (!videoFileId.equals("" + nf.getId())) {
											john_file_key = "" + nf.getId();
											loadVideoShots(1, 1);
										}
										videoFileId = "" + nf.getId();
									} else {
										AlertDialogHelper.showCloudError(
												getActivity(), errCode);
									}
								}
							});
				} else {
					loadVideoResAndPlay(nf.getAlernativeVideoSpecList(), nf);
					if (!videoFileId.equals("" + nf.getId())) {
						john_file_key = "" + nf.getId();
						loadVideoShots(1, 1);
					}
					videoFileId = "" + nf.getId();
				}

			}
		});
	}

	private OnFindAlerVideoSpecListener mOnFindAlerVideoSpecListener = new OnFindAlerVideoSpecListener() {
		@Override
		public void onFindAlerVideoSpec(final int code,
				final ArrayList<VideoMeta> list) {

			// The reply is moved to the UI thread before the player and the shot list are touched.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (code == 1) {
						loadVideoResAndPlay(list, mNetFile);
						if (!videoFileId.equals("" + mNetFile.getId())) {
							john_file_key = mNetFile.getId() + "";
							loadVideoShots(1, 1);
						}
						videoFileId = "" + mNetFile.getId();
					} else {
						AlertDialogHelper.showCloudError(
								NetDiskVideoPrettyActivity.this, code);
					}
				}
			});
		}
	};

	/**
	 * With no alternative specs, the plain download URL is played. Otherwise "&quality=0" is
	 * appended, so "u?a=1" becomes "u?a=1&quality=0". The URL is expected to already contain a
	 * query string.
	 */
	private void loadVideoResAndPlay(List<VideoMeta> list, NetdiskFile nf) {

		if (list == null || list.size() == 0) {
			setVideoUri(nf.getDownloadUrl());
		} else {
			setVideoUri(nf.getDownloadUrl() + "&quality=" + 0);
		}

	}

	private void sendTask() {
		ArrayList<VideoTaskAction> actionlist = new ArrayList<VideoTaskAction>();
		for (Iterator<PeriodTime> its = mList.iterator(); its.hasNext();) {
			PeriodTime it = its.next();
		}
		// A merge action is added only when the list already holds two or more actions. An
		// add-music action is added only after a song was picked in onActivityResult.
		if (actionlist.size() > 1) {
			actionlist.add(VideoTaskAction.createActionMergeVideo());
		}
		if (musicFileId != null) {
			actionlist.add(VideoTaskAction.createActionAddMusic(musicFileId));
		}

	}

	/**
	 * Keys are whole seconds. A later request for the same second replaces the stored view, so
	 * only the newest view for that second receives the image.
	 */
	private Map<Integer, ImageView> mImageViewBinding = null;

	OnFindVideoSnapshotInfoListener onfindShot = new OnFindVideoSnapshotInfoListener() {

		@Override
		public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotinfo) {
			if (1 != code)
				return;

			int time = snapshotinfo.getTime();
			ImageView targetView = mImageViewBinding.get(time);
			if (targetView != null) {
				int loadingImageRes = R.drawable.p_notifi_cam_nor;
				NetDiskController.SnapshotType type = snapshotinfo
						.getSnapshotType();

				Drawable mLoadingDrawable = getResources().getDrawable(
						loadingImageRes);
				mImageLoader.bind(null, targetView,
						snapshotinfo.getDownloadUrl(), loadingImageRes,
						mLoadingDrawable.getIntrinsicWidth(),
						mLoadingDrawable.getIntrinsicHeight(), true);
			} else {
				Log.e(TAG, "ImageView is null");
			}
		}
	};

	/**
	 * Holds every file the grid can switch to: the launching file plus each merged file.
	 */
	private ArrayList<NetdiskFile> listNetdiskFiles = new ArrayList<NetdiskFile>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK is -1, so it never collides with codes 3 and 4. The request code is not
		// checked. Code 3 is the same result that alertMessageAndFinish sets.
		if (resultCode == RESULT_OK) {
			String song = data.getStringExtra("song");
			String artist = data.getStringExtra("artist");
			String duration = data.getStringExtra("duration");
			String album = data.getStringExtra("album");
			musicFileId = data.getStringExtra("fileid");
			setMusicInfo(album, song, artist, duration);
		}
		if (resultCode == 3) {
			this.finish();
		}
		if (resultCode == 4) {

			// Each string is a NetdiskFile in JSON. An entry that fails to parse is printed and
			// skipped, and the rest are still processed.
			ArrayList<String> listBackNetdiskfiles = data
					.getStringArrayListExtra("netdiskfilemerge");
			for (Iterator<String> its = listBackNetdiskfiles.iterator(); its
					.hasNext();) {
				String netfile = its.next();
				JSONObject jb;
				try {
					jb = new JSONObject(netfile);
					NetdiskFile backfile = new NetdiskFile(jb);

					VideoGridViewItem vgbi = new VideoGridViewItem();
					vgbi.setVideoFileId(backfile.getId());
					vgbi.setSec(0);

					// The clip spans the whole file. For example, a media duration of 12 gives
					// PeriodTime(0, 12000), the same scaling onItemThumClick uses for the bar.
					PeriodTime time = new PeriodTime(
							(long) 0,
							backfile.getMediaDuration()
									* 1000);
					vgbi.setTime(time);

					// insert before the last grid item
					vgviList.add(vgviList.size() - 1, vgbi);

					mNetdisk.findVideoSnapshotInfo(backfile.getId() + "",

					NetDiskController.SnapshotType.SAMLL, 0,
							new OnFindVideoSnapshotInfoListener() {
								// pos1 is computed when the listener is created, right after the
								// insert, so it points at the new item. Grid [A, last] becomes [A,
								// B, last], and pos1 = 3 − 2 = 1.
								int pos1 = NetDiskVideoPrettyActivity.this.vgviList
										.size() - 2;

								@Override
								public void onFindVideoSnapshotInfo(int code,
										SnapshotInfo snapshotinfo) {
									if (code == 1) {

										VideoGridViewItem vgvi = vgviList
												.get(pos1);
										SnapshotType type = snapshotinfo
												.getSnapshotType();
										String downUrl = snapshotinfo
												.getDownloadUrl();
										vgvi.setDrawable(snapshotinfo
												.getDownloadUrl());

										vgviList.set(pos1, vgvi);
										mGalleryAdapter
												.notifyItemChanged(pos1);
									}
								}
							});
					// After this step, idToGetNetDiskFile can resolve the new grid item's id to
					// this file.
					listNetdiskFiles.add(backfile);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onItemThumClick(Object obj) {
		VideoGridViewItem vgvi = (VideoGridViewItem) obj;

		// Nothing happens when the id is unknown or the file is already current. The range bar is
		// reset to the full duration before playback switches.
		NetdiskFile tempNf = idToGetNetDiskFile(vgvi.getVideoFileId());
		if (tempNf != null && mNetFile != tempNf) {
			this.setBarStartTimeAndBarEndTime(0, tempNf.getMediaDuration()
					* 1000);
			prepareVideo(tempNf);
			// mNetFile is set after prepareVideo, which uses videoFileId and not mNetFile to
			// decide whether shots reload.
			mNetFile = tempNf;
		}
	}

	/**
	 * A linear search that returns the first file with a matching id. It returns null when none
	 * matches or the list is empty.
	 */
	private NetdiskFile idToGetNetDiskFile(int id) {
		NetdiskFile nf = null;
		for (Iterator<NetdiskFile> its = listNetdiskFiles.iterator(); its
				.hasNext();) {
			nf = its.next();
			if (id == nf.getId()) {
				return nf;
			}
		}
		return null;
	}

	@Override
	void getVideoThumbnail(final ImageView iv, final int msec) {
		// Integer division drops the remainder, so 2500 ms is stored and requested as second 2.
		// onfindShot matches the reply by that second.
		int Second = msec / 1000;
		mImageViewBinding.put(Second, iv);
		mNetdisk.findVideoSnapshotInfo(videoFileId, SnapshotType.LARGE, Second,
				onfindShot);

	}

	/**
	 * The preview is requested one at a time. A reply clears the busy flag. If the reply is for
	 * the latest cursec, it is bound to screenIv and its URL kept in blurPath. Otherwise, or on
	 * failure, the current cursec is requested again. For example, calls for seconds 3, 4 and 5
	 * while 3 is pending cause the reply for 3 to trigger a request for 5.
	 */
	OnFindVideoSnapshotInfoListener onfindShot2 = new OnFindVideoSnapshotInfoListener() {

		@Override
		public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotinfo) {

			isLoadSnapshot = false;

			if (1 == code) {
				int time = snapshotinfo.getTime();
				if (time == cursec) {
					ImageView targetView = screenIv;
					int loadingImageRes = -1;
					NetDiskController.SnapshotType type = snapshotinfo
							.getSnapshotType();
					blurPath = snapshotinfo.getDownloadUrl();
					mImageLoader.bind(null, targetView,
							snapshotinfo.getDownloadUrl(), loadingImageRes,
							4000, 4000, true);
				} else {
					// the requested second changed meanwhile, request again
					getSnapshot(screenIv, cursec
							* 1000);
				}
			} else {
				getSnapshot(screenIv, cursec * 1000);
			}

		}
	};
	private int Second;
	int cursec = 0;
	private ImageView screenIv = null;
	private boolean isLoadSnapshot = false;

	@Override
	void getSnapshot(final ImageView iv, long msec) {
		screenIv = iv;
		// The cast applies to msec before the division, so the result is whole seconds of the
		// truncated int.
		Second = (int) msec / 1000;
		cursec = Second;

		Log.d("PrettyActivity", "cursec" + cursec);
		// cursec is updated on every call, but a request is sent only when none is pending.
		// onfindShot2 catches up to the latest second.
		if (!isLoadSnapshot) {
			isLoadSnapshot = true;
			mNetdisk.findVideoSnapshotInfo2(videoFileId, Second, onfindShot2);
		}
	}

	@Override
	String getSnapshot(final GalleryAdapter adapter, int msec,
			final ArrayList<VideoGridViewItem> vgviList, final int pos) {

		int Second = msec / 1000;
		gridcursec = Second;
		gridAdapter = adapter;
		this.vgviList = vgviList;
		vgviList.get(pos).setVideoFileId(mNetFile.getId());

		Log.d("PrettyActivity", "cursec" + cursec);

		mNetdisk.findVideoSnapshotInfo(videoFileId, SnapshotType.SAMLL,
				Second, new OnFindVideoSnapshotInfoListener() {
					int pos1 = pos;

					@Override
					public void onFindVideoSnapshotInfo(int code,
							SnapshotInfo snapshotinfo) {
						if (code == 1) {

							VideoGridViewItem vgvi = vgviList.get(pos1);
							SnapshotType type = snapshotinfo.getSnapshotType();
							String downUrl = snapshotinfo.getDownloadUrl();
							vgvi.setDrawable(snapshotinfo.getDownloadUrl());

							vgviList.set(pos1, vgvi);
							mGalleryAdapter.notifyItemChanged(pos1);
						}
					}
				});

		return null;
	}

	int gridcursec = 0;

	private GalleryAdapter gridAdapter = null;
	private boolean isLoadGridSnapshot = false;
	private ArrayList<VideoGridViewItem> vgviList;
	private String blurPath;
	private DragSortGridView dsGridView;

	/**
	 * Works like onfindShot2 but for the grid. A reply for the latest gridcursec stores its URL in
	 * the last grid item. Any other reply, or a failure, requests that second again for position
	 * 0.
	 */
	OnFindVideoSnapshotInfoListener onfindShot3 = new OnFindVideoSnapshotInfoListener() {

		@Override
		public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapshotinfo) {

			isLoadSnapshot = false;

			if (1 == code) {
				int time = snapshotinfo.getTime();
				if (time == gridcursec) {
					VideoGridViewItem vgvi = vgviList.get(vgviList.size() - 1);
					System.out.println("vgviList.size" + vgviList.size());
					SnapshotType type = snapshotinfo.getSnapshotType();
					String downUrl = snapshotinfo.getDownloadUrl();
					vgvi.setDrawable(snapshotinfo.getDownloadUrl());

					int pos = vgviList.size() - 1;
					vgviList.set(pos, vgvi);
				} else {
					getSnapshot(gridAdapter, gridcursec
							* 1000, vgviList, 0);
				}
			} else {
				getSnapshot(gridAdapter, gridcursec
						* 1000, vgviList, 0);
			}

		}
	};

	@Override
	public void onNewBeginTask(final ArrayList<VideoGridViewItem> list) {
		// Only items of type 0 become cut actions. The end time is reduced by 23, so a clip of
		// 0–12000 is sent as "0" to "11977". The first cut has an empty transition. Each later cut
		// takes the transition of the list item just before it, whatever that item's type.
		if (null == list || list.size() == 0)
			return;
		mDialog.show();

		ArrayList<VideoClipTaskAction> actionlist = new ArrayList<VideoClipTaskAction>();
		for (int i = 0; i < list.size(); i++) {
			VideoGridViewItem vgvi = list.get(i);
			if (vgvi.getType() == 0) {
				if (i == 0) {
					actionlist.add(VideoClipTaskAction.createActionCutVideo(vgvi
							.getVideoFileId() + "", "" + vgvi.getTime().start,
							"" + (vgvi.getTime().end - 23), vgvi.getSpeed()
							+ "", new String("")));
				} else {
					// the transition of the previous clip leads into this one
					String trans = list.get(i - 1).getTransitionVal();
					actionlist.add(VideoClipTaskAction.createActionCutVideo(vgvi
							.getVideoFileId() + "", "" + vgvi.getTime().start,
							"" + (vgvi.getTime().end - 23), vgvi.getSpeed()
							+ "", trans));
				}
			}
		}
		// The task is filed under mNetFile's id and videoTitle. The dialog is dismissed on any
		// reply, and only code 1 leads to the success message.
		mCloud.videoAddTask(mNetFile.getId() + "", videoTitle, "", actionlist,
				getMusicId(), new OnVideoAddTaskListener() {
					@Override
					public void onVideoAddTask(int errCode, String taskId) {
						mDialog.dismiss();
						if (errCode == 1) {
							alertMessageAndFinish(R.string.send_video_task_success);
						} else {
							AlertDialogHelper.showCloudError(
									NetDiskVideoPrettyActivity.this, errCode);
						}
					}
				});
	}

	/**
	 * Passes msgResId for both text arguments of the dialog. Clicking the button sets result 3 and
	 * closes the screen.
	 */
	private void alertMessageAndFinish(int msgResId) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(3);
				finish();
			}
		};
		AlertDialogHelper.showAlertDialog(NetDiskVideoPrettyActivity.this,
				msgResId, msgResId, listener);
	}

	/**
	 * Compresses to JPEG at quality 100 in memory. Closing a ByteArrayOutputStream has no effect,
	 * so the catch block only satisfies the declared exception.
	 */
	private byte[] getByteByBitmap(Bitmap bmp) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		byte[] compressData = outStream.toByteArray();
		try {
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return compressData;
	}

	/**
	 * Decodes the resource with the ARGB_8888 pixel format requested.
	 */
	private Bitmap loadBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return BitmapFactory.decodeResource(getResources(), resId, options);
	}

	@Override
	public void onSpeedClick(double val) {
		// Sets the speed of the item last clicked in the gallery and redraws only that item.
		// onNewBeginTask later copies this speed into the cut action.
		ArrayList<VideoGridViewItem> list = getVgviList();
		list.get(mGalleryAdapter.getCurClickPos()).setSpeed(val);
		mGalleryAdapter.notifyItemChanged(mGalleryAdapter.getCurClickPos());
	}
}
