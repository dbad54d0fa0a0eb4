package com.welvirix.bar;

import android.app.Activity;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.util.List;

/**
 * My files on the net disk, in pages, shown in rows. After the first page the blur listener gets
 * the first file for the screen's background.
 */
public class NetdiskFileBar extends GroupListBar<NetdiskFile> {

	public interface GetBlurImageListener {
		public void getImage(NetdiskFile netdiskFile);
	}

	private GetBlurImageListener mGetBlurImageListener;
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public NetdiskFileBar(Activity ct) {
		super(ct, new NetFileAdapter(ct));
	}

	public void setOnGetBlurImageListener(GetBlurImageListener ls) {
		mGetBlurImageListener = ls;
	}

	@Override
	public List<GroupViewItem> genUiList(List<NetdiskFile> list) {
		return genDayRows(list);
	}

	@Override
	protected void absLoadRealData(final int cur_page, int page_size) {
		mNetdisk.fetchFileList(cur_page, page_size, new NetDiskController.OnFetchFileListListener() {
			public void onFetchFileList(int code, List<NetdiskFile> files, int totalCount) {
				onFetchRealData(code, files, cur_page, totalCount);
				if (code == 1 && cur_page == 1 && files.size() > 0 && mGetBlurImageListener != null) {
					mGetBlurImageListener.getImage(files.get(0));
				}
			}
		});
	}

	static class NetFileAdapter extends FileGroupAdapter {
		NetFileAdapter(Activity ct) {
			super(ct);
		}

		@Override
		protected void bindThumb(ImageView iv, Object file) {
			NetdiskFile netdiskFile = (NetdiskFile) file;
			// Type 2 is a video: its picture is the snapshot that the cloud serves, as the viewer shows it.
			String url = netdiskFile.getType() == 2 ? netdiskFile.getThumbnailUrl() : netdiskFile.getDownloadUrl();
			WelvirixApp.getInstance().getImageLoader().bind(this, iv, url, R.drawable.p_default_thumb, -1, -1,
					"" + netdiskFile.getId(), false, true);
		}
	}
}
