package com.welvirix.util;

/**
 * Blurs pictures for the feed's backgrounds. FragmentTrends only declares a field of this type;
 * the blur itself is com.welvirix.blur.CreateBitmapUtil.
 */
public class GBlurPic {
}
