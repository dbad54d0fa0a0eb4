/*
 * Supplies an empty page for the camera mode pager. newInstance records the page index under
 * "position" in the fragment's arguments, which the framework keeps when it recreates the
 * fragment.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 相机拍摄模式页(录像、拍照...)中的一页. 页面本身不显示内容, 模式由页的位置决定, 画面来自相机预览
 */
public class FragmentWifiCamVideoAndCapture extends Fragment {

	public static FragmentWifiCamVideoAndCapture newInstance(int position) {
		FragmentWifiCamVideoAndCapture fragment = new FragmentWifiCamVideoAndCapture();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
