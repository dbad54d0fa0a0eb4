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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drift.lib.R;
import com.welvirix.Fragment.FragmentModifyUserInfo;
import com.welvirix.Fragment.FragmentMyFav;
import com.welvirix.Fragment.MessageFragment;
import com.welvirix.Fragment.TaskFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.galdetec.download.sqlite.TaskData;

import java.util.ArrayList;
import java.util.List;

/**
 * 承载单个Fragment的界面, extra "fragmenttype" 决定显示哪个Fragment; 没有该extra时显示我的收藏
 */
public class FragmentActivty extends BaseActivity {

	public static final int TYPE_MYFAV = 0;
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_USERINFO = 2;
	public static final int TYPE_TASK = 3;
	public static final int TYPE_DOWNLOAD = 4;

	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		int type = getIntent().getIntExtra("fragmenttype", TYPE_MYFAV);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		Fragment fragment;
		switch (type) {
		case TYPE_MESSAGE:
			mTitleBar.setTitle(R.string.title_message, false);
			fragment = new MessageFragment();
			break;
		case TYPE_USERINFO:
			mTitleBar.setTitle(R.string.title_user_info, false);
			fragment = new FragmentModifyUserInfo();
			break;
		case TYPE_TASK:
			mTitleBar.setTitle(R.string.title_upload_task, false);
			fragment = new TaskFragment();
			break;
		case TYPE_DOWNLOAD:
			mTitleBar.setTitle(R.string.title_download_task, false);
			fragment = new DownloadTaskFragment();
			break;
		default:
			mTitleBar.setTitle(R.string.title_my_like, false);
			fragment = new FragmentMyFav();
			break;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}

	/**
	 * 下载任务列表, 随下载广播刷新
	 */
	public static class DownloadTaskFragment extends Fragment {
		private ArrayAdapter<String> mAdapter;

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
			mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
			lv.setAdapter(mAdapter);
			refresh();
			getActivity().registerReceiver(mReceiver, new IntentFilter("com.galdetec.download.taskupdate"));
			return lv;
		}

		private void refresh() {
			List<TaskData> tasks = WelvirixApp.getInstance().getDownloadManager().getTaskDatas();
			mAdapter.clear();
			for (TaskData t : tasks) {
				long total = t.getTotal_size();
				mAdapter.add(t.getTitle() + "  " + (total > 0 ? t.getBytes_so_far() * 100 / total : 0) + "%");
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			getActivity().unregisterReceiver(mReceiver);
		}
	}
}
