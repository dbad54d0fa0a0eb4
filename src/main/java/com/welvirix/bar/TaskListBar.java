/*
 * Lists upload tasks from an UploadManager, each row with a title and a percent bar. absLoadData
 * gathers the tasks and hands them to the list in one batch; the adapter builds each row, and a
 * row's delete button removes its task through the manager and then calls refreshAllData.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.lib.R;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadManager;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;

import java.util.List;

/**
 * The upload tasks with their progress: the unfinished ones, then the finished ones (all of them
 * unless finished is true). A tap on a row's delete removes the task.
 */
public class TaskListBar extends ListBar<TaskData> {

	private UploadManager mManager;
	private boolean mFinished;

	public TaskListBar(Activity ct, UploadManager manager, int type, boolean finished) {
		super(ct, 0);
		mManager = manager;
		mFinished = finished;
		setListAdapter(new TaskAdapter());
	}

	@Override
	protected void absLoadData(int offset) {
		// With finished false the finished tasks are appended after the unfinished ones; with true
		// only finished tasks are shown.
		List<TaskData> tasks = mManager.getTaskDatas(mFinished);
		if (!mFinished) {
			tasks.addAll(mManager.getTaskDatas(true));
		}
		onFetchData(1, tasks, 0, tasks.size(), null);
	}

	private class TaskAdapter extends BaseFunctionAdapter<TaskData> {
		@Override
		public View getItemView(View convertView, ViewGroup parent, final TaskData data, FastScrollSectionIndexer mIndexer, int position) {
			if (convertView == null) {
				// A recycled row is reused as is; its child views are looked up again on each
				// bind.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task, null);
			}
			TextView tv_task_title = (TextView) convertView.findViewById(R.id.tv_task_title);
			ProgressBar pb_task_progress = (ProgressBar) convertView.findViewById(R.id.pb_task_progress);
			tv_task_title.setText(data.getTitle());
			pb_task_progress.setMax(100);
			// Example: 512 of 2048 bytes gives 25; a total of 0 or less shows 0 and avoids
			// dividing by zero.
			pb_task_progress.setProgress(data.getTotal_size() > 0 ? (int) (data.getBytes_so_far() * 100 / data.getTotal_size()) : 0);
			// The listener is set again on each bind, so a recycled row deletes the task it shows
			// now, not an earlier one.
			convertView.findViewById(R.id.iv_task_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mManager.deleteTask(data.get_id());
					refreshAllData();
				}
			});
			return convertView;
		}
	}
}
