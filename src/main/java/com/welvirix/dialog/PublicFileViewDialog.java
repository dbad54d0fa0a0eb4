/*
 * Each page binds an image address into a zoomable PhotoView through the app's image loader,
 * showing the default portrait as the placeholder. The edition bar gets no actions, so back is the
 * only control, and it closes the dialog.
 */
package com.welvirix.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows public images, given by their addresses, zoomable; no actions.
 */
public class PublicFileViewDialog extends PhotoViewBaseDialog<String> {

	public PublicFileViewDialog(Context context) {
		super(context);
	}

	@Override
	protected void setMenuActions(EditionBar editionBar, String data) {
		// Clears the bar and adds nothing, so clickFunc has no action ids to handle.
		editionBar.resetActions();
		editionBar.setCurObj(data);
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
			}
		});
	}

	@Override
	protected View instantiateItemView(ViewGroup container, String url) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, null);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
		// Public images are never videos and have no file tag, so those overlays stay hidden.
		view.findViewById(R.id.iv_play).setVisibility(View.GONE);
		view.findViewById(R.id.iv_filelist_photo_tag).setVisibility(View.GONE);
		view.findViewById(R.id.iv_media_loading).setVisibility(View.GONE);
		// The default portrait shows until the address loads.
		WelvirixApp.getInstance().getImageLoader().bind(null, photoView, url, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
}
