// Stand-in for Vitamio's LibsChecker: the stand-in player needs no native libraries to unpack.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return Vitamio.isInitialized(context);
	}
}
