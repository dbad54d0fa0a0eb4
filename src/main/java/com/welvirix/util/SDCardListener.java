/*
 * Reports file creation under the watched path. Events equal to CREATE call onSuccess, and all
 * other events are ignored. Events arrive only after startWatching is called.
 */
package com.welvirix.util;

import android.os.FileObserver;

public class SDCardListener  extends FileObserver {
	private OnFileStatusListener mOnFileStatusListener;
	private String mPath;
    public SDCardListener(OnFileStatusListener listener, String path){
        super(path);
        mOnFileStatusListener = listener;
        mPath = path;
    }
    @Override
    public void onEvent(int event, String path) {
    	if (event == FileObserver.CREATE) {
    		if (mOnFileStatusListener != null) {
    			mOnFileStatusListener.onSuccess();
    		}
    	}
    }
    public interface OnFileStatusListener {
    	void onSuccess();
    }
}
