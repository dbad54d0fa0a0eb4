package com.midenor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	/** The logo with the user's name written to its right, on a transparent ground. */
	public static Bitmap waterMarkBitmap2(Bitmap logo, String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(logo.getHeight() * 0.6f);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		int textWidth = (int) Math.ceil(paint.measureText(text == null ? "" : text));
		Bitmap mark = Bitmap.createBitmap(logo.getWidth() + textWidth + logo.getHeight() / 4, logo.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mark);
		canvas.drawBitmap(logo, 0, 0, null);
		if (text != null) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(text, logo.getWidth() + logo.getHeight() / 8,
					(logo.getHeight() - fm.ascent - fm.descent) / 2, paint);
		}
		return mark;
	}

	/** The picture at path, or null; small halves it in each direction. */
	public static Bitmap loadBitmap(String path, boolean small) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = small ? 2 : 1;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The picture at an http URL, or null. */
	public static Bitmap downLoadBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
