/*
 * Shows received messages of one type for the logged-in user. It pages by PAGE_SIZE from a local
 * message store before going to the network. absLoadData reads one page from MessageContentDao at
 * the given offset and binds it at once. When that page is short or empty, it asks
 * NetDiskController for older messages starting from the smallest stored id, writes them to the
 * store, and rereads past the rows already listed. Totals given to onFetchData are one above what
 * is bound while more may exist, so the list keeps requesting pages.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.UserInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;

import java.util.ArrayList;
import java.util.List;

public class MsgListBar extends ListBar<NetdiskMsg> {

	/**
	 * Rows per page for both the local store read and the server request.
	 */
	private static final int PAGE_SIZE = 30;
	protected MessageAdapter mAdapter;
	private MessageContentDao messageContentDao;
	/**
	 * Only read and written through setMsgState and getMsgState; loading does not use it.
	 */
	private int msgState = 0;
	private int msgType = NetdiskMsg.TYPE_COMMENT;
	private UserInfo userInfo; // 当前app登录用户信息
	/**
	 * Reset at the start of each load and set when the store returns fewer than PAGE_SIZE rows.
	 */
	private boolean isLoadEndFromLocal = false;

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public MsgListBar(Context ct) {
		super(ct, 2);
		mAdapter = new MessageAdapter(ct);

		userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		setListAdapter(mAdapter);
		// A failure here leaves the dao null; absLoadData tries to create it again.
		try {
			messageContentDao = new MessageContentDao(WelvirixApp.getDataHelper());
		} catch (Exception e) {
		}

		// Supplies the footer row shown while the next page loads.
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	public void setPostFuncListner(MessageAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);

	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void cleanListCache() {
		mNetdisk.removeCache(4);
	}

	@Override
	protected void absLoadData(final int offset) {
		// Pages are 1-based: offset 0 gives page 1 and offset 30 gives page 2.
		final int page = offset / PAGE_SIZE + 1;
		isLoadEndFromLocal = false;
		// 尝试从本地取

		try {
			if (null == messageContentDao) {
				messageContentDao = new MessageContentDao(WelvirixApp.getDataHelper());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reads at most PAGE_SIZE stored rows starting at offset, keyed by the user id as a
		// string.
		final List<NetdiskMsg> listDbResult = messageContentDao.getNetdiskMsg("" + userInfo.getUserId(), msgType, offset, PAGE_SIZE);
		// The total is size + 1, one past what is bound, so the list treats more rows as
		// available; e.g. 30 rows give a total of 31.
		if (!(listDbResult.size() == 0)) {// 本地有
			// 加载本地数据
			onFetchData(1, listDbResult, offset, listDbResult.size() + 1, null);

		}

		// A full page of 30 ends the load without a network call, while 12 rows or none trigger
		// the fetch.
		if ((listDbResult.size() == 0) || ((listDbResult.size() < PAGE_SIZE))) {
			// 没取到数据，即本地库到头了，需继续联网取
			isLoadEndFromLocal = true;
		}

		if (isLoadEndFromLocal) {
			// Asks the server for messages at or below the smallest id already stored; that id
			// already skips the stored rows, so it is always the first page of them.
			mNetdisk.advanceFetchReceivedMessageList(messageContentDao.getMinMsgId("" + userInfo.getUserId(), msgType), "<=", -1, msgType, 1, PAGE_SIZE, new NetDiskController.OnFetchReceivedMessageListListener() {
				public void onFetchReceivedMessageList(int code, List<NetdiskMsg> listResult, int totalCount) {
					// Server rows are stored before the reread, so the read at off can return
					// them.
					messageContentDao.insertMsgList(listResult, "" + userInfo.getUserId());
					// The rows listed so far; for example, offset 30 with 12 stored rows gives 42.
					int off = listDbResult.size() + offset;
					if (listResult == null || listResult.size() == 0) {
						// Nothing more: the total is what is listed, so the next scroll shows the end.
						onFetchData(code, new ArrayList<NetdiskMsg>(), (page - 1) * PAGE_SIZE, off, null);

					} else {
						// Skips rows already shown from the store, rereading from off.
						List<NetdiskMsg> result = messageContentDao.getNetdiskMsg("" + userInfo.getUserId(), msgType, off, PAGE_SIZE);
						// An empty reread reports off as the total, which ends paging; otherwise
						// size + 1 keeps it going, e.g. 30 rows give 31.
						onFetchData(code, result, off, result.size() == 0 ? off : result.size() + 1, null);
					}
				}
			});
		}
	}

	/**
	 * Inflates the loading footer only when no view is recycled; a recycled convertView is
	 * returned unchanged.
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

	public void setMsgState(int state) {
		msgState = state;
	}

	public int getMsgState() {
		return msgState;
	}

}
