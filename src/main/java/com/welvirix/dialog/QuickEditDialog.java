package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.ActionItem;
import com.midenor.netdisk.model.Post;

/**
 * The menu of a post, at the bottom of the screen: collect (0) unless already collected, copy the
 * link (1), remove (2) for the user's own posts, and in the favourites screen (FragmentActivty) for
 * collected ones, report (4) for others' posts, then
 * whatever share entries are added. A choice closes it and is handed to the listener with the
 * post.
 */
public class QuickEditDialog extends Dialog {
	private static final int ACTION_COLLECT = 0;
	private static final int ACTION_LINK = 1;
	private static final int ACTION_REMOVE = 2;
	private static final int ACTION_COMPLAIN = 4;

	public interface OnActionItemClickListener {
		void onItemClick(Object source, int pos, int actionId);
	}

	private Object mItem;
	private ViewGroup ll_actions;
	private int mCount = 0;
	private OnActionItemClickListener mListener;

	public QuickEditDialog(Activity activity, Post post) {
		super(activity);
		mItem = post;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_quick_edit);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_actions = (ViewGroup) findViewById(R.id.ll_actions);
		boolean isMine = post.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		boolean isFav = LocalFavList.getInstance().isFavPost(post);
		if (!isFav) {
			addAction(ACTION_COLLECT, R.string.collect, R.drawable.sl_edit_collect);
		}
		addAction(ACTION_LINK, R.string.copy_link, R.drawable.sl_edit_link);
		if (isMine || isFav && activity instanceof FragmentActivty) {
			addAction(ACTION_REMOVE, R.string.remove, R.drawable.sl_edit_remove);
		}
		if (!isMine) {
			addAction(ACTION_COMPLAIN, R.string.report, R.drawable.sl_edit_report);
		}
	}

	private void addAction(int id, int titleRes, int iconRes) {
		addActionItem(new ActionItem(id, getContext().getString(titleRes), getContext().getResources().getDrawable(iconRes)));
	}

	public Object getItem() {
		return mItem;
	}

	public void addActionItem(final ActionItem item) {
		TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_quick_action, ll_actions, false);
		tv.setText(item.getTitle());
		tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		final int pos = mCount++;
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(mItem, pos, item.getActionId());
				}
			}
		});
		ll_actions.addView(tv);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener l) {
		mListener = l;
	}

	/** Shows the menu for the post whose menu button (anchor) was pressed. */
	public void show(View anchor) {
		show();
	}
}
