/*
 * Polls a URL in a loop and reports the stream as on, off, unknown or network error. Each round is
 * a new LoadTask, since an AsyncTask runs only once. A round waits 1.5 s, reads the whole response
 * in the background, then classifies it on the UI thread and starts the next round while looping
 * is on. Two counters carry streaks across rounds: failed reads and empty bodies. The listener is
 * told only about state changes.
 */
package com.welvirix.util;

import android.os.AsyncTask;
import android.util.Log;

import com.welvirix.app.WelvirixApp;
import com.midenor.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 *	Stream checker
 */
public class StreamChecker {
	private static final String TAG = "StreamChecker";
	public static final int STREAM_UNKNOWN = -1;
	public static final int STREAM_ON = 1;
	public static final int STREAM_OFF = 0;
	public static final int STREAM_NETWORK_ERROR = 2;
	
	public interface OnStreamStateChangeListener{
		void onStreamStateChange(int state);
	}
	
	private int mCurStream = STREAM_UNKNOWN;
	private int mNetworkErrCnt = 0;
	private int mNoStreamCnt = 0;
	private boolean bLoopStreamChecking = false;
	private boolean bTaskisRunning = false;
	private String mURL;
	private OnStreamStateChangeListener mOnCheckM3u8Listener = null;
	
	private class LoadTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			InputStream ips = null;
			try {
				Thread.sleep(1500);
				Log.d(TAG, "Checking URL:"+params[0]);
			    URL url = new URL(params[0]); 
			    ips = url.openStream();
			    BufferedReader br = new BufferedReader(new InputStreamReader(ips));
			   
			    StringBuffer sb = new StringBuffer("");
			    String line = null;

			    // Lines are joined without separators; later code only checks whether the text is
			    // empty.
			    while( (line = br.readLine()) != null){ 
			        sb.append(line);
			    }
			    br.close();
			    mNetworkErrCnt = 0;
			    return sb.toString();
			 } catch(Exception e) {
				 e.printStackTrace();
				 mNetworkErrCnt++;
				 return null;
			 } finally {
				 if(ips != null) {
					 try { ips.close(); } catch(Exception e) { }
				 }
			 }
			
		}

		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			Log.d(TAG, "Checking End");
			
			int newState = STREAM_UNKNOWN;
			if(mURL==null) {
				Log.e(TAG, "URL is null.Can't detect Stream state.Please use setURL(String) to set.");
			}
			/*-- Parse result --*/
			else if(result == null) {
				Log.d(TAG, "result is null");
				// Failed reads keep the current state until the fifth in a row. Then the state
				// becomes NETWORK_ERROR if the device has no connection, and UNKNOWN otherwise.
				if(mNetworkErrCnt>=5) {
					if(NetworkUtil.checkNetworkConnection(WelvirixApp.getInstance()) == false) {
						newState = STREAM_NETWORK_ERROR;
					}else {
						newState = STREAM_UNKNOWN;
					}					
				}else {
					newState = mCurStream;
				}
			}
			else if(result.length() == 0) {
				Log.d(TAG, "result is 0");
				mNoStreamCnt ++;
				// Below five empty bodies in a row, newState keeps its UNKNOWN start value, so a
				// single empty body moves an ON stream to UNKNOWN.
				if(mNoStreamCnt >= 5) {
					newState = STREAM_OFF;
				}
			}else {
				Log.d(TAG, "result is " + result.length() );
				newState = STREAM_ON;
				mNoStreamCnt = 0;
			}
			
			if(newState != mCurStream) {
				Log.d(TAG, "State change to " + newState);
				mCurStream = newState;
				if(mOnCheckM3u8Listener!=null)
					mOnCheckM3u8Listener.onStreamStateChange(mCurStream);
			}
			bTaskisRunning = false;
			if(bLoopStreamChecking)
				runCheckStreamTask();
		}

		@Override
		protected void onPreExecute() {
			bTaskisRunning = true;
		}
	}

	public void runCheckStreamTask(){
		LoadTask task = new LoadTask();
		task.execute(mURL);
	}
	/**
	 * Start Loop checking
	 */
	public void startCheckStream(){
		mCurStream = STREAM_UNKNOWN;
		bLoopStreamChecking = true;
		mNoStreamCnt = 0;
		mNetworkErrCnt = 0;
		// A task that is still running sees the loop flag in onPostExecute and starts the next
		// round itself.
		if(!bTaskisRunning)
			runCheckStreamTask();
	}
	/**
	 * set url without check
	 */
	public void setURL(String URL){
		mURL = URL;
	}
	
	/**
	 * Start Loop checking
	 */
	public void startCheckStream(String URL){
		mURL = URL;
		startCheckStream();
	}
	
	/**
	 * This only clears the flag, so a running task still finishes and may report one last change.
	 */
	public void stopCheckStream(){
		bLoopStreamChecking = false;
	}
	
	public void setOnStreamStatechangeListener(OnStreamStateChangeListener listener){
		mOnCheckM3u8Listener = listener;
	}
	
	
}
