/*
 * Pages load from the network through the app's image loader. A video shows its thumbnail URL with
 * a play button, and a photo shows its full download URL, zoomable. The bar always offers download
 * and offers edit only for video names. Download queues the file with TaskUtil, opens the download
 * screen and shows a hint. Edit and play both go through openVideo.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.netdisk.model.NetdiskFile;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager over the user's cloud files: a video opens in the cloud video editor; each file can be
 * downloaded.
 */
public class NetFileViewDialog extends PhotoViewBaseDialog<NetdiskFile> {
	/**
	 * Action ids given to addAction and matched again in clickFunc.
	 */
	private static final int EDIT_DOWNLOAD = 2;
	private static final int EDIT_EDIT = 5;

	private Activity mContext;

	public NetFileViewDialog(Activity context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void setMenuActions(EditionBar editionBar, NetdiskFile data) {
		editionBar.resetActions();
		editionBar.setCurObj(data);
		editionBar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);
		// Videos are recognised by the extension of the full name, using the same test as local
		// files.
		if (LocalFileViewDialog.isVideo(data.getFullName())) {
			editionBar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit, EDIT_EDIT);
		}
		editionBar.setFuncRunner(new EditionBar.EditionFunctionRunner() {
			@Override
			public void clickRightTopButton(View v, Object obj) {
			}

			@Override
			public void clickBack(View v) {
				dismiss();
			}

			@Override
			public void clickFunc(View v, int titleOption, Object obj) {
				NetdiskFile file = (NetdiskFile) obj;
				if (titleOption == EDIT_DOWNLOAD) {
					// The task is queued first, then the download list is opened and the hint is
					// shown over it.
					TaskUtil.downloadNetFile(mContext, file);
					Intent intent = new Intent(mContext, FragmentActivty.class);
					intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
					mContext.startActivity(intent);
					AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success, R.string.added_download_task);
				} else if (titleOption == EDIT_EDIT) {
					openVideo(file);
				}
			}
		});
	}

	private void openVideo(NetdiskFile file) {
		Intent intent = new Intent(mContext, NetDiskVideoPrettyActivity.class);
		// The file travels as its JSON text so it fits in a plain string extra.
		intent.putExtra("netdiskobject", file.toJSON().toString());
		mContext.startActivity(intent);
	}

	@Override
	protected View instantiateItemView(ViewGroup container, final NetdiskFile file) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, null);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
		ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
		view.findViewById(R.id.iv_filelist_photo_tag).setVisibility(View.GONE);
		view.findViewById(R.id.iv_media_loading).setVisibility(View.GONE);
		boolean isVideo = LocalFileViewDialog.isVideo(file.getFullName());
		// For a video, only its thumbnail is fetched here; the video itself is opened through
		// openVideo.
		String url = isVideo ? file.getThumbnailUrl() : file.getDownloadUrl();
		WelvirixApp.getInstance().getImageLoader().bind(null, photoView, url, R.drawable.shape_rect_trans0, -1, -1, -1, null, false, true);
		// Zoom is off for video pages, which show a thumbnail and a play button instead.
		photoView.setZoomable(!isVideo);
		iv_play.setVisibility(isVideo ? View.VISIBLE : View.GONE);
		// The listener is attached for photos too, but a hidden button receives no taps.
		iv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVideo(file);
			}
		});
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
}
