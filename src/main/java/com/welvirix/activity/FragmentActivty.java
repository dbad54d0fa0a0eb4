/*
 * Hosts one fragment, chosen by the fragmenttype extra. Message, user info, upload task and
 * download task pages get a title bar with a back arrow, and the favorites page gets none. The
 * nested DownloadTaskFragment lists download tasks and refreshes on the download manager's update
 * broadcast. It resumes a task on a row tap and deletes it from the row's delete button.
 */
package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Fragment.FragmentModifyUserInfo;
import com.welvirix.Fragment.FragmentMyFav;
import com.welvirix.Fragment.MessageFragment;
import com.welvirix.Fragment.TaskFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.galdetec.download.sqlite.TaskData;

import java.util.ArrayList;

/**
 * 承载单个Fragment的界面, extra "fragmenttype" 决定显示哪个Fragment; 没有该extra时显示我的收藏
 */
public class FragmentActivty extends BaseActivity {

	public static final int TYPE_MYFAV = 0;
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_USERINFO = 2;
	public static final int TYPE_TASK = 3;
	public static final int TYPE_DOWNLOAD = 4;

	/**
	 * Hides BaseActivity's mTitleBar; the bar built here is stored only in this field.
	 */
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// A missing extra and any unknown value both end in the default branch.
		int type = getIntent().getIntExtra("fragmenttype", TYPE_MYFAV);

		Fragment fragment;
		int title = 0;
		switch (type) {
		case TYPE_MESSAGE:
			title = R.string.title_message;
			fragment = new MessageFragment();
			break;
		case TYPE_USERINFO:
			title = R.string.title_user_info;
			fragment = new FragmentModifyUserInfo();
			break;
		case TYPE_TASK:
			title = R.string.title_upload_task;
			fragment = new TaskFragment();
			break;
		case TYPE_DOWNLOAD:
			title = R.string.title_download_task;
			fragment = new DownloadTaskFragment();
			break;
		default:
			// FragmentMyFav makes its own title bar
			fragment = new FragmentMyFav();
			break;
		}
		// title stays 0 only in the default branch, so that page gets no bar from here.
		if (title != 0) {
			mTitleBar = new TitleBar(getActivity());
			mTitleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
			mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
			mTitleBar.setRightIconRes(R.color.trans0);
			mTitleBar.setTitleBarRunner(runner);
			mTitleBar.setTitle(title, false);
		}
		// After recreation the fragment manager restores the earlier fragment itself, and
		// replacing it again would swap it for a fresh instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so the closing screen slides out to the right.
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}

	/**
	 * 下载任务列表 (不含隐藏的任务, 未完成的在前), 随下载广播刷新: 点击未完成的任务继续下载, 删除按钮删除任务
	 */
	public static class DownloadTaskFragment extends Fragment {
		private ArrayAdapter<TaskData> mAdapter;

		private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		};

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			ListView lv = new ListView(getActivity());
			mAdapter = new ArrayAdapter<TaskData>(getActivity(), R.layout.item_task, new ArrayList<TaskData>()) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final TaskData t = getItem(position);
					// Reuses a recycled row when one is given.
					View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_task, parent, false);
					long total = t.getTotal_size();
					// Status 8 always shows 100%. Otherwise the percentage is bytes so far times
					// 100 over the total, in long arithmetic: 512 of 2048 gives 51200 / 2048 = 25.
					// A total of 0 gives 0 instead of dividing by zero.
					int percent = t.getStatus() == 8 ? 100 : (int) (total > 0 ? t.getBytes_so_far() * 100 / total : 0);
					((TextView) v.findViewById(R.id.tv_task_title)).setText(t.getTitle() + "  " + percent + "%");
					((ProgressBar) v.findViewById(R.id.pb_task_progress)).setProgress(percent);
					// Set on every bind because a recycled row may have shown a different task; t
					// is the task at this position.
					v.findViewById(R.id.iv_task_delete).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							WelvirixApp.getInstance().getDownloadManager().deleteTask(t.get_id());
						}
					});
					return v;
				}
			};
			lv.setAdapter(mAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tasks with status 8 are not resumed by a tap.
					if (mAdapter.getItem(position).getStatus() != 8) {
						WelvirixApp.getInstance().getDownloadManager().continueTask(mAdapter.getItem(position).get_id());
					}
				}
			});
			// The list is filled once before the receiver is registered.
			refresh();
			// Registered for each new view and removed in onDestroyView, so updates arrive only
			// while the list exists.
			getActivity().registerReceiver(mReceiver, new IntentFilter("com.galdetec.download.taskupdate"));
			return lv;
		}

		private void refresh() {
			mAdapter.clear();
			// The order of these two calls is the order shown on screen.
			mAdapter.addAll(WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false));
			mAdapter.addAll(WelvirixApp.getInstance().getDownloadManager().getTaskDatas(true));
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			getActivity().unregisterReceiver(mReceiver);
		}
	}
}
