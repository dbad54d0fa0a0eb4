package com.welvirix.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Makes the blurred backgrounds of the header views.
 */
public class CreateBitmapUtil {

	/**
	 * The picture blurred for the view: scaled down to about a tenth of the view (or of itself when
	 * the view is not laid out yet), box-blurred, and kept at that small size for the view to
	 * stretch. downScale false blurs at the picture's own size.
	 */
	public static Bitmap creatBitmap(Bitmap source, View view, boolean downScale, Context context) {
		int width = view.getWidth() > 0 ? view.getWidth() : source.getWidth();
		int height = view.getHeight() > 0 ? view.getHeight() : source.getHeight();
		if (downScale) {
			width = Math.max(1, width / 10);
			height = Math.max(1, height / 10);
		} else {
			width = source.getWidth();
			height = source.getHeight();
		}
		Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pass = 0; pass < 3; pass++) {
			pixels = boxBlur(pixels, width, height, 2);
		}
		small.setPixels(pixels, 0, width, 0, 0, width, height);
		return small;
	}

	private static int[] boxBlur(int[] in, int w, int h, int r) {
		int[] out = new int[in.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int dy = -r; dy <= r; dy++) {
					int yy = Math.min(h - 1, Math.max(0, y + dy));
					for (int dx = -r; dx <= r; dx++) {
						int p = in[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
						a += p >>> 24;
						red += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
				}
				out[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		return out;
	}
}
