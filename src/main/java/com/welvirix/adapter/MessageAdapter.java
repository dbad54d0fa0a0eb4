package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.model.NetdiskMsg;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;

/**
 * Received messages: sender, text (or what a like, favourite or follow did) and time, with a
 * dot while unread. A tap hands the message to
 * the listener and marks the message read, on its row, in the stored messages and in the unread count.
 */
public class MessageAdapter extends BaseFunctionAdapter<NetdiskMsg> {

	public interface OnFuncClickListener {
		public void onClickMsg(View view, NetdiskMsg msg);
	}

	private static class ViewHolder {
		TextView tv_msg_user;
		TextView tv_msg_content;
		TextView tv_msg_time;
		View v_unread;
	}

	private Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public MessageAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final NetdiskMsg data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.tv_msg_user = (TextView) convertView.findViewById(R.id.tv_msg_user);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.v_unread = convertView.findViewById(R.id.v_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String user = data.getType() == 304 ? data.getContent().getRegistered_username()
				: data.getType() == 208 ? data.getContent().getInitiatorUsername() : data.getContent().getUsername();
		holder.tv_msg_user.setText(user == null ? "" : user);
		// a like (202), a favourite (203) or a follow (204) carries no text: the row says what happened
		int what = data.getType() == 202 ? R.string.msg_liked_your_post : data.getType() == 203 ? R.string.msg_favoured_your_post
				: data.getType() == 204 ? R.string.msg_followed_you : 0;
		holder.tv_msg_content.setText(what != 0 ? mContext.getString(what) : data.getContent().getContent());
		holder.tv_msg_time.setText(data.getCreateTime());
		holder.v_unread.setVisibility(data.getState() == NetdiskMsg.flag_read ? View.INVISIBLE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data.setState(NetdiskMsg.flag_read);
				// the stored row and the unread count (Explore badge and title) follow the tap
				try {
					new MessageContentDao(WelvirixApp.getDataHelper()).updateNetdiskMsg(data);
				} catch (Exception e) {
				}
				NewMessageCntReceiver.getInstance().getLastMsgs().remove(data);
				NewMessageCntReceiver.getInstance().notifyLastMsg();
				notifyDataSetChanged();
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickMsg(v, data);
				}
			}
		});
		return convertView;
	}
}
