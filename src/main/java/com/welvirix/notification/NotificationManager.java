/*
 * One shared instance receives notification broadcasts and keeps the newest item of each type. It
 * redraws every pending item as a bar in the container set last. Each load first takes out the
 * bars it added before and then rebuilds them, so after a load mShownBars matches mPending. A tap
 * or a close drops that bar and its entry. Nothing is shown until a container has been set.
 */
package com.welvirix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.bar.NotificationBar;
import com.welvirix.util.ActivityUtil;
import com.midenor.sqlite.NotifyData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 界面顶部的通知条. 通知由广播 ActivityUtil.ACTION_NOTIFY 发来(extra "notify_type", "content", "extra"),
 * 每种类型只保留最新一条; loadNotifications 把待显示的通知做成 NotificationBar 放进当前界面的容器.
 * 点击或关闭后该通知不再显示.
 */
public class NotificationManager {

	public interface OnLoadNotificationListener {
		void onLoadNotifyBar(NotificationBar bar, NotifyData item);
	}

	public interface OnClickNotifyBarListener {
		void onClickNotifyBar(NotificationBar bar, NotifyData item);
	}

	private static NotificationManager sInstance;

	/**
	 * Keyed by notify type: a later broadcast of the same type replaces the stored item but keeps
	 * the key's original place in the iteration order.
	 */
	private final LinkedHashMap<Integer, NotifyData> mPending = new LinkedHashMap<Integer, NotifyData>();
	/**
	 * Holds the views added to the container by the last load, so the next load or a container
	 * switch can take them out.
	 */
	private final List<View> mShownBars = new ArrayList<View>();
	private ViewGroup mContainer;
	private OnLoadNotificationListener mOnLoadListener;
	private OnClickNotifyBarListener mOnClickListener;
	private boolean isRegistered = false;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without notify_type is stored under the key -1.
			NotifyData data = new NotifyData(intent.getIntExtra("notify_type", -1),
					intent.getStringExtra("content"), intent.getStringExtra("extra"));
			mPending.put(data.getNotify_type(), data);
			loadNotifications();
		}
	};

	private NotificationManager() {
	}

	/**
	 * ctx is not used; the instance is created on the first call and shared afterwards.
	 */
	public static synchronized NotificationManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new NotificationManager();
		}
		return sInstance;
	}

	/**
	 * 注册通知广播, 只注册一次
	 */
	public void register(Context ctx) {
		// Registers with the first context passed; later calls do nothing.
		if (!isRegistered) {
			ctx.registerReceiver(mReceiver, new IntentFilter(ActivityUtil.ACTION_NOTIFY));
			isRegistered = true;
		}
	}

	public void setNotificationBarContaioner(ViewGroup vg) {
		// Switching containers takes the bars out of the old one; the new container stays empty
		// until loadNotifications runs.
		if (mContainer != vg) {
			removeShownBars();
		}
		mContainer = vg;
	}

	public void setOnLoadNotificationListener(OnLoadNotificationListener ls) {
		mOnLoadListener = ls;
	}

	public void setOnClickNotifyBarListener(OnClickNotifyBarListener ls) {
		mOnClickListener = ls;
	}

	/**
	 * 在当前容器中显示所有待显示的通知
	 */
	public void loadNotifications() {
		removeShownBars();
		if (mContainer == null) {
			return;
		}
		// Iterates over a copy of the pending items, so mPending may change while bars are built,
		// for example from the load listener called inside the loop.
		for (final NotifyData data : new ArrayList<NotifyData>(mPending.values())) {
			final NotificationBar bar = new NotificationBar(mContainer.getContext());
			final View view = bar.getContentView();
			mContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mShownBars.add(view);
			bar.showNotification(data.getNotify_type(), data.getContent(), 0);
			bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dropNotification(data, view);
					if (mOnClickListener != null) {
						mOnClickListener.onClickNotifyBar(bar, data);
					}
				}
			});
			bar.setOnClickCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dropNotification(data, view);
				}
			});
			if (mOnLoadListener != null) {
				mOnLoadListener.onLoadNotifyBar(bar, data);
			}
		}
	}

	private void dropNotification(NotifyData data, View view) {
		// Removes the entry only if it is still this same object, so a newer item of the same type
		// that replaced it stays pending.
		if (mPending.get(data.getNotify_type()) == data) {
			mPending.remove(data.getNotify_type());
		}
		// The parent check makes a second removal of a view that is already detached do nothing.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mShownBars.remove(view);
	}

	private void removeShownBars() {
		for (View v : mShownBars) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
		mShownBars.clear();
	}
}
