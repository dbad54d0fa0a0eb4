/*
 * Shows the upload task list by placing a TaskListBar's view inside the comment layout's
 * container. It refreshes the whole list once, 100 ms after the view is created, and again each
 * time an upload task update broadcast arrives. The receiver is registered in onViewCreated and
 * removed in onDestroy through the inherited unregisterReceiver.
 */
package com.welvirix.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TaskListBar;

/**
 * 上传任务Fragment
 *
 */

public class TaskFragment extends BaseFragment {
    private TaskListBar mTaskListBar;
    private LinearLayout ll_content_container;
    private int msgType;
    private MyReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the comment layout only for its ll_content_container, which receives the task
        // bar's view.
        View view = inflater.inflate(R.layout.fragment_comment, null);
        ll_content_container = (LinearLayout) view.findViewById(R.id.ll_content_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTaskListBar = new TaskListBar(getActivity(), WelvirixApp.getInstance().getUploadManager(), 0, false);
        ll_content_container.addView(mTaskListBar.getContentView());
        // Posting to the container delays the first refresh until after the view has been
        // attached.
        ll_content_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTaskListBar.refreshAllData();
            }
        }, 100); //延迟100ms刷新
        // Registered after mTaskListBar exists, because every broadcast the receiver handles calls
        // refreshAllData on it.
        registerReceiver();
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {
        mTaskListBar.refreshAllData();
    }



    /**
     * 注册上传任务更新Receiver
     */
    @Override
    public void registerReceiver() {
        // A new receiver replaces mReceiver on each call; the previous one is unregistered first.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();    //注册广播过滤器
        filter.addAction("com.galdetec.upload.taskupdate");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver through the inherited unregisterReceiver once the fragment is
        // destroyed.
        unregisterReceiver();
    }

    /**
     * 上传任务更新广播
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            // Acts only on the upload task update action.
            if (intent != null && intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                intent.getIntExtra("cmd_type", -1);
                intent.getLongExtra("taskid", -1);
                // Refreshes every row, whichever task the broadcast concerns.
                mTaskListBar.refreshAllData();
            }
        }
    }
}
