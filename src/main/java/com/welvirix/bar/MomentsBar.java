package com.welvirix.bar;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.midenor.imageloader.ImageLoader;
import com.welvirix.adapter.MomentsAdapter;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Frames of one video, camera or local, for sharing as moments. Row i shows the frame at i times
 * a step in seconds; refreshMomentsData draws a new step so other frames show.
 */
public class MomentsBar extends ListBar<String> {

	public interface DataInitedListener {
		public void inited();

		public void init();
	}

	private static final int FRAME_COUNT = 6;
	protected MomentsAdapter mAdapter;
	private DataInitedListener mDataInitedListener;
	private ImageView mImageView;
	/**
	 * Length of the video in seconds, or 0 when it cannot be read.
	 */
	private float mDuration = 0;
	private Random mRandom = new Random();

	public MomentsBar(Context ct, HTMLFile file) {
		super(ct, 0);
		mAdapter = new MomentsAdapter(ct, file, 0, 0);
		setListAdapter(mAdapter);
		readDuration(file.getBigFileUrl());
	}

	public MomentsBar(Context ct, File file) {
		super(ct, 0);
		mAdapter = new MomentsAdapter(ct);
		mAdapter.SetPath(file.getAbsolutePath());
		setListAdapter(mAdapter);
		readDuration(file.getAbsolutePath());
	}

	/** Reads the length of the video, a local file or the camera's (a URL). */
	private void readDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			ImageLoader.setDataSource(retriever, path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (ms != null) {
				mDuration = Long.parseLong(ms) / 1000f;
			}
		} catch (RuntimeException e) {
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	public void setImageView(ImageView iv) {
		mImageView = iv;
	}

	/**
	 * Frames loaded before the listener is set are reported to it at once.
	 */
	public void setDataInitedListener(DataInitedListener ls) {
		mDataInitedListener = ls;
		if (getAllData().size() > 0) {
			ls.inited();
		}
	}

	public void setOnFuncClickListener(MomentsAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	public void refreshMomentsData() {
		refreshAllData();
	}

	@Override
	protected void absLoadData(int offset) {
		if (mDataInitedListener != null) {
			mDataInitedListener.init();
		}
		// The step spreads the frames over the video when its length is known, else 1 to 4 s.
		int step;
		if (mDuration > FRAME_COUNT) {
			step = Math.max(1, (int) (mDuration / FRAME_COUNT * (0.5f + mRandom.nextFloat() / 2)));
		} else {
			step = 1 + mRandom.nextInt(4);
		}
		List<String> frames = new ArrayList<String>();
		for (int i = 0; i < FRAME_COUNT; i++) {
			frames.add("" + step);
		}
		onFetchData(1, frames, 0, frames.size(), null);
		if (mDataInitedListener != null) {
			mDataInitedListener.inited();
		}
	}
}
