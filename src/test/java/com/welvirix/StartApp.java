/*
 * Drives the app from its launcher to the main screen inside Robolectric and reports what that
 * screen shows. The test writes the local server settings first, builds the welcome activity, then
 * builds the main activity from the intent the welcome screen started, so the main screen gets
 * whatever extras the launcher put in it. After the main looper is idled so posted work runs, the
 * decor view is laid out at a fixed 720 by 1280, drawn into a bitmap saved as PNG, and walked to
 * print its visible, non-empty texts.
 */
package com.welvirix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvirix.activity.MainActivity;
import com.welvirix.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the launcher in Robolectric with the stand-ins started, follows
 * it to the main screen, writes target/start-screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Comes before any activity is built, so both screens start with the server addresses
		// written and the login reset to anonymous.
		StandIns.pointAppAtThem();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = main.getWindow().getDecorView();
		// Both specs are EXACTLY, so the root takes 720 by 1280 whatever its content wants,
		// matching the bitmap below; without this measure and layout pass the views keep zero size
		// and draw nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + main.getClass().getSimpleName() + ", picture: " + png);
		printTexts(root);
	}

	private static void printTexts(View v) {
		// A hidden parent ends the walk for its whole subtree, so texts under a GONE or INVISIBLE
		// group are not printed even if the children themselves are visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
