/*
 * Lists background music either from the device or from the cloud controller's common music list,
 * chosen by the type given to the constructor. For TYPE_LOCALFILE, absLoadData scans local music
 * and binds all of it at offset 0. For any other type, it requests the common list, converts each
 * NetdiskFile into a MusicItem of type MUSIC_RECONMAND, saves the result through
 * WelvirixApp.saveMusic, and binds it. Lists of any type other than the local one also show the
 * adapter's head view as a header row.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.MusicAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.MusicItem;
import com.welvirix.util.ScanMusic;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

public class MusicListBar extends ListBar<MusicItem> {

	protected MusicAdapter mAdapter;
	private static final int PAGE_SIZE = 30;
	public final static int TYPE_LOCALFILE = 1;// 本地文件
	public final static int TYPE_NETFILE = 2;// public common net file
	public final static int TYPE_NET_NEED_DOWNLOAD = 3;

	/**
	 * Fixed at construction; it decides both the header and which source absLoadData uses.
	 */
	private int curType = TYPE_LOCALFILE;
	/**
	 * Static, so one value is shared across every instance.
	 */
	public static String mSelectMusicPath = "";

	private CloudController mCloud;

	private ScanMusic scanMusic = new ScanMusic();

	public MusicListBar(Activity ct, int type) {
		super(ct, 0);
		curType = type;
		mCloud = WelvirixApp.getInstance().getCloudController();
		mAdapter = new MusicAdapter(ct, type);
		setListAdapter(mAdapter);

		// Only lists of a type other than TYPE_LOCALFILE get the head view as a header.
		if (curType != TYPE_LOCALFILE) {
			mAdapter.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
				public View onGetView(int position, View convertView, ViewGroup parent) {
					return mAdapter.getHeadView();
				}
			});
		}
	}

	public MusicAdapter getmAdapter() {
		return mAdapter;
	}

	public void cleanListCache() {

	}

	@Override
	protected void absLoadData(final int offset) {
		// The offset is ignored: each source yields its whole list, bound at offset 0 with total
		// equal to its size, so no further page is requested.
		if (curType == TYPE_LOCALFILE) {
			List<MusicItem> localList = scanMusic.getLocalMusic(mContext);
			onFetchData(1, localList, 0, localList.size(), null);
		} else {
			WelvirixApp.getInstance().getCloudController().videoGetCommonBGMusic(new CloudController.OnVideoGetCommonBGMusicListener() {

				@Override
				public void onVideoGetCommonBGMusic(int errCode, ArrayList<NetdiskFile> list) {
					// Only errCode 1 with a non-empty list produces items; any other outcome
					// is reported with an empty list.
					if (errCode == 1) {
						if (list != null && list.size() != 0) {
							ArrayList<MusicItem> listMusic = new ArrayList<MusicItem>();
							// 转换
							for (NetdiskFile info : list) {
								MusicItem item = new MusicItem();
								String fileName = info.getFullName();
								item.setMusicName(fileName);
								// The path and the download URL both take the same download URL.
								item.setMusicPath(info.getDownloadUrl());
								item.setType(MusicItem.MUSIC_RECONMAND);
								item.setMusicFileId(info.getId());
								item.setDownloadUrl(info.getDownloadUrl());
								listMusic.add(item);
							}
							// 保存本地
							WelvirixApp.saveMusic(null, listMusic);
							onFetchData(1, listMusic, 0, listMusic.size(), null);

						} else {
							onFetchData(1, new ArrayList<MusicItem>(), 0, 0, null);
						}
					} else {
						onFetchData(errCode, new ArrayList<MusicItem>(), 0, 0, null);
					}

				}
			});
		}

	}

	/**
	 * Builds the loading footer only for a new row; a reused view comes back untouched.
	 */
	private View initLoadingMoreUi(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
			TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
			String items_loading = mContext.getString(R.string.loading);
			tv_loading_more.setText(items_loading);
		}
		return convertView;
	}

}
