package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;

import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;
import com.midenor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Singleton that polls for new received messages on a handler loop. Each round fetches from the
 * server, rebuilds the unread list from the local DAO, preloads post data, notifies listeners and
 * then schedules the next round.
 */
public class NewMessageCntReceiver extends BroadcastReceiver implements
		HandlerInWeakRef.HandleMessageListener {
	private static final String TAG = "NewMessageCntReceiver";
	private static NewMessageCntReceiver mInstance;
	private static MessageContentDao mMsgDao;
	private static final int MSG_UPDATE_NEW_MESSAGE_COUNT = 0;
	private int mPreLoadCnt = 0;
	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * Delay between polling rounds in milliseconds; it starts at the 30 second interval.
	 */
	private int mUpadteInternal = MSG_UPDATE_LONG_INTERNAL;
	private static final int MSG_UPDATE_LONG_INTERNAL = 30 * 1000;
	private static final int MSG_UPDATE_SHORT_INTERNAL = 10 * 1000;
	/**
	 * Messages already reported to listeners, so the same batch is not announced twice.
	 */
	private Set<NetdiskMsg> mNotifiedMsgs = null;
	private boolean isStartUpdate = false;
	private List<NetdiskMsg> mLastMsgs = null;
	private List<NetdiskMsg> mLastFilterMsgs = null;
	/**
	 * Message ids whose post and comments were already requested, so each message is preloaded at
	 * most once while this instance lives.
	 */
	private Set<Integer> mLoadedMsgIds = null;
	private UserInfo userInfo;

	public void setUpdateLongInternal() {
		this.mUpadteInternal = MSG_UPDATE_LONG_INTERNAL;
	}

	public void setUpdateShortInternal() {
		this.mUpadteInternal = MSG_UPDATE_SHORT_INTERNAL;
	}

	public void setUpdateInternal(int time) {
		this.mUpadteInternal = time;
	}

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_NEW_MESSAGE_COUNT:
			int currentPage = 1;
			int PAGE_SIZE = 50;
			CloudController mCloud = WelvirixApp.getInstance()
					.getCloudController();
			// Anonymous users get no fetch, so no callback runs and no next round is scheduled.
			// Polling stays idle until detectNewMessage or startDetectNewMessage is called again.
			if (!mCloud.getLoginInfo().getUsername().equals("anonymous")) {
				// restore the saved login session when no sid is present
				if (StringUtil.isNon(mCloud.getLoginInfo().getSid())) {
					String loginSession = PreferenceUtil
							.getString("LoginSesion");
					if (loginSession != null) {
						mCloud.loadLoginInfo(loginSession);
					}
				}
				if ("" + userInfo.getUserId() != null) {

					// Asks only for messages newer than the highest id stored locally for this
					// user: page 1, up to 50 entries.
					WelvirixApp
							.getInstance()
							.getNetdiskController()
							.advanceFetchReceivedMessageList(
									mMsgDao.getMaxMsgId(userInfo.getUserId()
											+ ""),
									-1, currentPage, PAGE_SIZE,
									onGetReceivedMsgCnt);
				}
			}
			break;
		default:
			break;
		}
	}

	public List<NetdiskMsg> getLastMsgs() {
		return mLastFilterMsgs;
	}

	public void featchNewMsgList() {
		// Counts outstanding preload requests. Each request adds one before it is sent and removes
		// one in its callback, and reaching zero ends the round.
		mPreLoadCnt = 0;
		List<NetdiskMsg> listResult = mMsgDao.getAllUnReadNetdiskMsg(
				userInfo.getUserId() + "", true);
		mLastMsgs = listResult;
		mLastFilterMsgs = new ArrayList<NetdiskMsg>();
		final Set<Long> idSets = new HashSet<Long>();
		List<int[]> MatchedMessagesidSet = new ArrayList<int[]>();
		for (int i = 0; i < listResult.size(); i++) {

			NetdiskMsg item = listResult.get(i);
			findMatchKeys(item);
			mLastFilterMsgs.add(item);

		}
		// preload posts and comments of post-related messages not seen before
		for (NetdiskMsg msg : mLastFilterMsgs) {
			if (mLoadedMsgIds.contains(msg.getId()))
				continue;
			mLoadedMsgIds.add(msg.getId());
			// Post-related types, the same group findMatchKeys keys on the post id. Each one adds
			// two pending requests, one for the post and one for its comments.
			switch (msg.getType()) {
			case 201:
			case 202:
			case 203:
			case 205:
				mPreLoadCnt++;
				final long postId = msg.getContent().getPostId();
				WelvirixApp.getInstance().getNetdiskController()
						.fetchPublishedPostList(postId,
								new NetDiskController.OnFetchPostListListener() {
									@Override
									public void onFetchPostList(int code,
											List<Post> postList, int total) {
										// Decremented whatever the result code, so a failed fetch
										// still lets the round finish.
										mPreLoadCnt--;
										checkPreLoadCntAndContinue();
										if (postList != null
												&& postList.size() > 0) {
											Log.d(TAG, "Load Post:" + postId);
										}
									}
								});
				mPreLoadCnt++;
				WelvirixApp
						.getInstance()
						.getNetdiskController()
						.fetchPostCommentList(
								postId + "",
								1,
								30,
								3,
								new NetDiskController.OnFetchPostCommentListListener() {

									@Override
									public void onFetchPostCommentList(
											int code,
											List<PostComment> commentList,
											int total) {
										mPreLoadCnt--;
										checkPreLoadCntAndContinue();
										if (commentList != null
												&& commentList.size() > 0) {
											Log.d(TAG, "Load Comment:" + postId);
										}
									}
								});
				break;
			}
		}
		// Covers a round with nothing to preload. The counter is still zero here, so notification
		// and rescheduling happen at once.
		checkPreLoadCntAndContinue();
	}

	void checkPreLoadCntAndContinue() {

		if (mPreLoadCnt == 0) {
			updateNewMsgCnt(mLastFilterMsgs, mLastFilterMsgs.size());
			nextRoundDetectNewMessage();
		}
	}

	/**
	 * Listeners fire only if lastMsgs holds at least one message not reported before. An empty
	 * list counts as already reported.
	 */
	public void updateNewMsgCnt(List<NetdiskMsg> lastMsgs, int newCnt) {

		// no new message is found
		if (mNotifiedMsgs.containsAll(lastMsgs))
			return;
		// this is a new message notification but not a old one
		mNotifiedMsgs.addAll(lastMsgs);
		// Keys are weakly held; listeners that have been collected drop out of this set.
		Set<OnNewMsgCntChangeListener> lsSets = mOnMsgCntChangeListener
				.keySet();
		for (OnNewMsgCntChangeListener item : lsSets) {
			if (item != null) {
				item.onNewMessageCntChange(lastMsgs, newCnt);
			}
		}

	}

	/**
	 * Created lazily on the first call and shared from then on.
	 */
	public static NewMessageCntReceiver getInstance() {
		if (mInstance == null) {
			if (ActivityUtil.isDebugVersion())
				Log.d(TAG, "NewMessageCntReceiver");
			mInstance = new NewMessageCntReceiver();
		}
		return mInstance;
	}

	private NewMessageCntReceiver() {
		mLastFilterMsgs = new ArrayList<NetdiskMsg>();
		mLastMsgs = new ArrayList<NetdiskMsg>();
		mLoadedMsgIds = new HashSet<Integer>();
		mNotifiedMsgs = new HashSet<NetdiskMsg>();
		userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
	}

	public void startDetectNewMessage() {
		isStartUpdate = true;
		// The DAO is static, so it is created once and shared.
		if (mMsgDao == null) {
			try {
				mMsgDao = new MessageContentDao(WelvirixApp.getDataHelper());
			} catch (Exception e) {
			}
		}
		// Clears any pending round first so only one poll is ever queued.
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
		mHandler.sendEmptyMessage(MSG_UPDATE_NEW_MESSAGE_COUNT);
	}

	public void detectNewMessage() {
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
		mHandler.sendEmptyMessage(MSG_UPDATE_NEW_MESSAGE_COUNT);
	}

	private void nextRoundDetectNewMessage() {
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
		// A stop during an in-flight round clears this flag, so that round ends without
		// rescheduling.
		if (isStartUpdate) {
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NEW_MESSAGE_COUNT,
					mUpadteInternal);
		}
	}

	public void stopDetectNewMessage() {
		isStartUpdate = false;
		mHandler.removeMessages(MSG_UPDATE_NEW_MESSAGE_COUNT);
	}

	public void registerMessageDetection(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg_count_change");
		context.registerReceiver(this, filter);
		// Registering drops all existing listeners, so listeners must be added after this call.
		if (mOnMsgCntChangeListener != null)
			mOnMsgCntChangeListener.clear();
	}

	private WeakHashMap<OnNewMsgCntChangeListener, Integer> mOnMsgCntChangeListener = new WeakHashMap<OnNewMsgCntChangeListener, Integer>();

	public void setOnNewMsgCntChangeListener(OnNewMsgCntChangeListener ls) {
		// Repeated adds are ignored. The value is only the map size at insertion.
		if (!mOnMsgCntChangeListener.containsKey(ls))
			mOnMsgCntChangeListener.put(ls, mOnMsgCntChangeListener.size());
	}

	public void notifyLastMsg() {
		Set<OnNewMsgCntChangeListener> lsSets = mOnMsgCntChangeListener
				.keySet();
		for (OnNewMsgCntChangeListener item : lsSets) {
			if (item != null) {
				item.onNewMessageCntChange(mLastFilterMsgs, mLastFilterMsgs.size());
			}
		}
	}

	public void unRegisterMessageDetection(Context context) {
		context.unregisterReceiver(this);
		mOnMsgCntChangeListener.clear();
	}

	public static void notifyNewMsgCnt(Context context, int value) {
		Intent i = new Intent("msg_count_change");
		i.putExtra("msg_count_change_value", value);
		context.sendBroadcast(i);
	}

	public NetDiskController.OnFetchReceivedMessageListListener onGetReceivedMsgCnt = new NetDiskController.OnFetchReceivedMessageListListener() {

		@Override
		public void onFetchReceivedMessageList(int code,
				List<NetdiskMsg> listResult, int totalCount) {
			// Only code 1 stores the result. The local list is rebuilt either way, so the loop
			// keeps going after a failed fetch.
			if (code == 1) {
				mMsgDao.insertMsgList(listResult, "" + userInfo.getUserId());
			}
			featchNewMsgList();
		}
	};

	public interface OnNewMsgCntChangeListener {
		public void onNewMessageCntChange(List<NetdiskMsg> lastMsgs,
				int newCount);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("msg_count_change")) {
			int i = intent.getExtras().getInt("msg_count_change_value", -1);
			updateNewMsgCnt(mLastFilterMsgs, i);
		}
	}

	/**
	 * Returns the ids of every message in list that shares msg's match key, msg's own id included
	 * when it is in the list.
	 */
	int[] findSimilarMsgs(List<NetdiskMsg> list, NetdiskMsg msg) {
		List<Integer> msgIds = new ArrayList<Integer>();
		String keys = findMatchKeys(msg);
		for (NetdiskMsg item : list) {
			String keysItem = findMatchKeys(item);
			if (keys.equals(keysItem)) {
				msgIds.add(item.getId());
			}
		}
		int[] result = new int[msgIds.size()];
		for (int i = 0; i < msgIds.size(); i++) {
			result[i] = (int) msgIds.get(i);
		}
		return result;
	}

	public void markSimilarMsgsAsRead(NetdiskMsg readedMsg) {
		WelvirixApp
				.getInstance()
				.getNetdiskController()
				.markMessageAsRead(findSimilarMsgs(mLastMsgs, readedMsg),
						new NetDiskController.OnMarkMessageAsReadListener() {

							@Override
							public void onMarkMessageAsRead(int code) {

							}
						});

	}

	// builds a "type|id" key so related messages can be grouped together
	String findMatchKeys(NetdiskMsg msg) {
		// For example, type 202 on post 77 gives "201|77". Unlisted types give "-1|-1", so they
		// all match each other.
		Long[] keys = new Long[] { -1l, -1l };
		switch (msg.getType()) {
		case 201:
		case 202:
		case 203:
		case 205:
			keys[0] = 201l;
			keys[1] = msg.getContent().getPostId();
			break;
		case 204:
			keys[0] = 204l;
			keys[1] = (long) msg.getContent().getUserId();
			break;
		case 301:
			keys[0] = 301l;
			// Keyed by its own id, so a 301 message never groups with another.
			keys[1] = (long) msg.getId();
			break;
		case 304:
			keys[0] = 304l;
			keys[1] = (long) msg.getContent().getRegistered_uid();
			break;
		case 302:
			keys[0] = 302l;
			keys[1] = msg.getContent().getRegistering_uid();
			break;
		}
		return keys[0] + "|" + keys[1];

	}

}
