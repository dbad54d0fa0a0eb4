/*
 * Applies one of two custom typefaces to every text view in a view tree. The first call that finds
 * the typefaces missing goes through getWelvirixFont, which copies two font files from raw
 * resources into the cache directory if they are not there yet, then loads both from disk into
 * static fields shared by all later calls. changeFonts checks the view's type: text views get the
 * chosen typeface, and view groups are walked child by child through changeChildrenFonts, which
 * calls back into changeFonts. The Activity overloads start the walk at the window's decor view.
 */
package com.welvirix.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FontManager {
	
	/**
	 * Both stay null until a load succeeds, and once set they are reused for the life of the
	 * process.
	 */
	private static Typeface tf_small = null;
	private static Typeface tf_large = null;
	private static boolean USING_CUSTOM_FONT = true;
	
	/**
	 * changeFonts uses the small face only for this value, so TYPE_LARGE and any other number
	 * select the large face.
	 */
	public static int TYPE_SMALL	= 1;
	public static int TYPE_LARGE	= 2;
	
	/**
	 * Needs WelvirixApp.getInstance() to return a context. Any exception during copying or loading
	 * is printed and swallowed, and the null check at the end then turns it into a
	 * NullPointerException for the caller.
	 */
	private static void getWelvirixFont(){
		if(tf_small == null) {
			Context context = WelvirixApp.getInstance();
		    try {	 
				String filename_small = FileUtil.getCacheDir(context) + "/museosans.otf";
	        	String filename_large = FileUtil.getCacheDir(context) + "/hagincapsmedium.otf";
			    File file_small = new File(filename_small);
			    File file_large = new File(filename_large);
			    // fonts are copied from raw resources into the cache dir once
                if (!file_small.exists()) {
                    InputStream input = context.getResources().openRawResource(R.raw.museosans);
                    FileUtil.copyFile(file_small.getPath(), input);
                }            
                if (!file_large.exists()) {
                    InputStream input1 = context.getResources().openRawResource(R.raw.hagincapsmedium);
                    FileUtil.copyFile(file_large.getPath(), input1);
                }
                // Loads from the cached copies rather than from the resource streams, so the copy
                // step must finish first.
                tf_small = Typeface.createFromFile(filename_small);
                tf_large = Typeface.createFromFile(filename_large);
	        } catch (IOException e) {
                e.printStackTrace();
	        } catch (Exception e) {
	               e.printStackTrace();
	        }
	
	        // Reached only when the load was attempted, so a failed load throws on every attempt
	        // instead of leaving null typefaces in use.
	        if ((tf_large == null) || (tf_small == null)) {
	               throw new NullPointerException("Load customer font fail!");
	        }
		}
	}
	
	/**
	 * A null activity is ignored, and starting from the decor view covers everything in the
	 * window.
	 */
	public static void changeFonts(Activity av, int type) {
		if(av != null) {
			changeFonts(av.getWindow().getDecorView(), type);
		}
	}
	
	public static void changeFonts(Activity av) {
		if(av != null) {
			changeFonts(av.getWindow().getDecorView(), TYPE_SMALL);
		}
	}
	
	public static void changeFonts(View view) {
		changeFonts(view, TYPE_SMALL);
	}
	
	public static void changeFonts(View v, int type) {
		if(v != null && USING_CUSTOM_FONT){
			if(tf_small == null || tf_large == null) {
				getWelvirixFont();
			}

			Typeface tf;

			// For example, a type of 2 or 0 both resolve to tf_large.
			if(type == TYPE_SMALL){
				tf = tf_small;
			} else {
				tf = tf_large;
			}
			
			if(v instanceof TextView){
				TextView tv = (TextView) v;
				// setTypeface replaces a bold face with the custom one, so fake bold keeps bold
				// text looking bold.
				if(tv.getTypeface() != null && tv.getTypeface().isBold() == true){
					tv.getPaint().setFakeBoldText(true);
				}
				tv.setTypeface(tf);
			} else if(v instanceof Button){
				Button bt = (Button) v;
				if(bt.getTypeface() != null && bt.getTypeface().isBold() == true){
					bt.getPaint().setFakeBoldText(true);
				}
				bt.setTypeface(tf);
			} else if(v instanceof EditText){
				EditText dt = (EditText) v;
				if(dt.getTypeface() != null && dt.getTypeface().isBold() == true){
					dt.getPaint().setFakeBoldText(true);
				}
				dt.setTypeface(tf);
			} else if(v instanceof ViewGroup){
				changeChildrenFonts((ViewGroup) v, type);
			}
		}
	}
	
	private static void changeChildrenFonts(ViewGroup root, int type){
		for(int i=0;i< root.getChildCount(); i++){
			View v = root.getChildAt(i);
			changeFonts(v, type);
		}
	}
}
