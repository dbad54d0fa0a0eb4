/*
 * Shows the message page as two tabs, comments and notifications, both backed by CommentFragment
 * and told apart only by the "msgtype" argument in each tab's Bundle.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.midenor.netdisk.model.NetdiskMsg;

/**
 * 消息Fragment
 *
 */

public class MessageFragment extends BaseViewPagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Tab titles come from this array by position, so it must hold at least two entries.
        String[] title = getResources().getStringArray(R.array.message_viewpage_arrays);
        //评论与通知
        Bundle bundle = new Bundle();
        bundle.putInt("msgtype", NetdiskMsg.TYPE_COMMENT);
        // Each tab gets its own Bundle so the two CommentFragment instances receive different
        // message types.
        adapter.addTab(title[0], "comment", CommentFragment.class, bundle);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("msgtype", NetdiskMsg.TYPE_NOTIFY);
        adapter.addTab(title[1], "notice", CommentFragment.class, bundle1);
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();

        // A limit of 3 exceeds the two tabs, so neither page is torn down while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(3);
    }
}
