/*
 * Loads a photo from a path, lets the user rotate it, then saves and publishes it. Each rotation
 * replaces mBitmap. saveAndPublish writes mBitmap as a JPEG, requests a media scan and hands the
 * file to the publish call.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 编辑图片(extra "localobject": 图片路径): 旋转后保存到下载目录并发布
 */
public class PhotoPrettyActivity extends BaseActivity {

	private Bitmap mBitmap;
	private ImageView iv_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pretty);
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		titleBar.setTitle(R.string.edit_photo, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightText(R.string.publish);
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int titleOption) {
				if (titleOption == TitleBar.TITLE_LEFT) {
					finish();
				} else if (titleOption == TitleBar.TITLE_RIGHT) {
					saveAndPublish();
				}
			}
		});
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("localobject"));
		// After a failed decode the rotate button gets no listener and saveAndPublish returns
		// early, so nothing runs on a null bitmap.
		if (mBitmap == null) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.loading_fail);
			return;
		}
		iv_photo.setImageBitmap(mBitmap);
		findViewById(R.id.iv_rotate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Matrix m = new Matrix();
				// Each tap turns the current bitmap 90 degrees clockwise and swaps its sides: 4000
				// by 3000 becomes 3000 by 4000, and four taps give back the starting orientation.
				m.postRotate(90);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
				iv_photo.setImageBitmap(mBitmap);
			}
		});
	}

	private void saveAndPublish() {
		if (mBitmap == null) {
			return;
		}
		// A millisecond timestamp in the name keeps each save from overwriting an earlier one.
		File out = new File(FileUtil.getDownloadPath(), "pretty_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			// Quality 95 on the 0 to 100 JPEG scale.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.close();
		} catch (Exception e) {
			// On any write error the user gets a failure dialog, and nothing is scanned or
			// published.
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
			return;
		}
		// Asks the media scanner to index the new file so gallery apps can list it.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
		new LocalFileEdition().publishFile(getActivity(), out, null);
	}
}
