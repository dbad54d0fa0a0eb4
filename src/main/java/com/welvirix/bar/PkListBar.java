/*
 * Inflates bar_pk and fills its two portraits, two names and status line from a PkEventInfo.
 * initData puts it in the no-challenge state, and setPkUserInfo overwrites that with one event's
 * users and state.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.PkEventInfo;

/**
 * One PK challenge: the two users and its state. Until an event is set it shows that there is
 * none.
 */
public class PkListBar {

	public static boolean isHotUser = false;

	private Context mContext;
	private ViewGroup mContentView;
	private ImageView iv_initiator;
	private ImageView iv_target;
	private TextView tv_initiator_name;
	private TextView tv_target_name;
	private TextView tv_pk_status;

	public PkListBar(Context ct) {
		mContext = ct;
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_pk, null);
		iv_initiator = (ImageView) mContentView.findViewById(R.id.iv_initiator);
		iv_target = (ImageView) mContentView.findViewById(R.id.iv_target);
		tv_initiator_name = (TextView) mContentView.findViewById(R.id.tv_initiator_name);
		tv_target_name = (TextView) mContentView.findViewById(R.id.tv_target_name);
		tv_pk_status = (TextView) mContentView.findViewById(R.id.tv_pk_status);
	}

	public View getContentView() {
		return mContentView;
	}

	/**
	 * Clears the names and shows pk_none, but leaves the portraits as they are.
	 */
	public void initData() {
		tv_initiator_name.setText("");
		tv_target_name.setText("");
		tv_pk_status.setText(R.string.pk_none);
	}

	/**
	 * A null event (a failed query) keeps what is shown.
	 */
	public void setPkUserInfo(PkEventInfo info) {
		if (info == null) {
			return;
		}
		tv_initiator_name.setText(info.getInitiatorUsername());
		tv_target_name.setText(info.getTargetUsername());
		// Portraits are looked up by user id, turned into a string.
		HeadPortraitUtil.loadLatestCache(iv_initiator, "" + info.getInitiatorUserId());
		HeadPortraitUtil.loadLatestCache(iv_target, "" + info.getTargetUserId());
		String[] states = mContext.getResources().getStringArray(R.array.pk_status);
		// The status is an index into pk_status: with three entries, status 2 picks the third, and
		// -1 or 3 leaves the earlier text.
		if (info.getStatus() >= 0 && info.getStatus() < states.length) {
			tv_pk_status.setText(states[info.getStatus()]);
		}
	}
}
