/*
 * Each page is built from a File on the phone. Videos show a mini thumbnail with a play button
 * that opens PlaybackVideoActivity, and other files are decoded at half size into a zoomable
 * PhotoView. The edition bar for the current file offers delete, which after confirmation deletes
 * the file from disk and drops its page, and edit, which opens QuickPrettyActivity for videos or
 * PhotoPrettyActivity otherwise, passing the path as "localobject".
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.activity.PhotoPrettyActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.activity.QuickPrettyActivity;
import com.welvirix.bar.EditionBar;
import com.welvirix.util.AlertDialogHelper;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager over the phone's own photos and videos: a video plays on tap; each file can be edited or
 * deleted.
 */
public class LocalFileViewDialog extends PhotoViewBaseDialog<File> {
	/**
	 * Action ids given to addAction and matched again in clickFunc.
	 */
	private static final int EDIT_DELETE = 0;
	private static final int EDIT_EDIT = 7;

	private Activity mContext;

	/** type 1: the files of the phone's download folder. */
	public LocalFileViewDialog(Activity context, int type) {
		super(context);
		mContext = context;
	}

	/**
	 * Lower-cases first, so "CLIP.MOV" counts as a video; any other extension, such as ".avi", is
	 * treated as a picture. NetFileViewDialog reuses this test.
	 */
	static boolean isVideo(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".mp4") || n.endsWith(".mov") || n.endsWith(".3gp");
	}

	@Override
	protected void setMenuActions(EditionBar editionBar, File data) {
		// Called on every page change, so the previous file's actions are cleared before this
		// file's are added.
		editionBar.resetActions();
		editionBar.setCurObj(data);
		editionBar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);
		editionBar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit, EDIT_EDIT);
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
				final File file = (File) obj;
				if (titleOption == EDIT_DELETE) {
					AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.sure_delete,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The page is removed only when the delete succeeds; a failed
									// delete leaves it in the pager.
									if (file.delete()) {
										removeItem(file);
									}
								}
							});
				} else if (titleOption == EDIT_EDIT) {
					Intent intent = new Intent(mContext, isVideo(file.getName()) ? QuickPrettyActivity.class
							: PhotoPrettyActivity.class);
					intent.putExtra("localobject", file.getPath());
					mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected View instantiateItemView(ViewGroup container, final File file) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, null);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
		ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
		// Local pages load synchronously, so the tag and loading indicator are not needed.
		view.findViewById(R.id.iv_filelist_photo_tag).setVisibility(View.GONE);
		view.findViewById(R.id.iv_media_loading).setVisibility(View.GONE);
		if (isVideo(file.getName())) {
			photoView.setZoomable(false);
			// Videos get a static thumbnail with zoom off; the play button opens the real
			// playback.
			photoView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
			iv_play.setVisibility(View.VISIBLE);
			iv_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
					intent.putExtra("localobject", file.getPath());
					getContext().startActivity(intent);
				}
			});
		} else {
			iv_play.setVisibility(View.GONE);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at half width and height, a quarter of the pixels: a 4000x3000 photo becomes
			// 2000x1500.
			opts.inSampleSize = 2;
			photoView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), opts));
		}
		// The pager expects instantiateItem to add the page itself; the returned view is the key
		// isViewFromObject compares.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
}
