/*
 * Decodes the chosen photo at half size and shows it. Confirm crops the centre square, scales it
 * to 240x240 and writes it as a PNG to the current user's latest cache file. It then calls
 * HeadPortraitUtil.onNewPortrait and only after that keeps the result for getBitmp. Either button
 * closes the dialog.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cuts the middle square of a photo into the user's portrait. On confirm the portrait is kept as
 * the latest one (HeadPortraitUtil) and getBitmp returns it; on cancel getBitmp stays null.
 */
public class PhotoCutDialog extends Dialog implements View.OnClickListener {
	/**
	 * Side length in pixels of the saved square portrait.
	 */
	private static final int PORTRAIT_SIZE = 240;

	private Bitmap mSource;
	private Bitmap mBitmap;
	private View tv_comfirm_btn;

	public PhotoCutDialog(Context context, String picPath) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_cut);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		// decodeFile returns null for an unreadable file; confirm then skips saving and getBitmp
		// stays null.
		mSource = BitmapFactory.decodeFile(picPath, opts);
		((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(mSource);
		tv_comfirm_btn = findViewById(R.id.tv_comfirm_btn);
		tv_comfirm_btn.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public Bitmap getBitmp() {
		return mBitmap;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_comfirm_btn && mSource != null) {
			// Crops the centre before scaling: a 2000x1500 source keeps its middle 1500x1500, then
			// shrinks to 240x240.
			Bitmap portrait = ThumbnailUtils.extractThumbnail(mSource, PORTRAIT_SIZE, PORTRAIT_SIZE);
			// The numeric user id becomes a string by concatenation to select that user's cache
			// file.
			String userId = "" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
			try {
				FileOutputStream out = new FileOutputStream(HeadPortraitUtil.getLatestCacheFile(userId));
				portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// mBitmap is set only after the file is written, so an IOException leaves getBitmp
				// returning null.
				HeadPortraitUtil.onNewPortrait();
				mBitmap = portrait;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dismiss();
	}
}
