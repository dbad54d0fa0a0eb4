// Stand-in for Vitamio's ThumbnailUtils: hands on to Android's own ThumbnailUtils.
package io.vov.vitamio;

import android.graphics.Bitmap;

public class ThumbnailUtils {

	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
