/*
 * Builds the Explore screen as a view pager with three tabs of post lists: trends, discover and
 * friends' posts. The labels for the tabs come from a string array resource. On every resume it
 * also moves a pending text stored under the "LOG" preference into CameraActionManager, then
 * clears that preference so the same text is not written twice.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.welvirix.util.CameraActionManager;
import com.welvirix.util.PreferenceUtil;

public class ExploreFragment extends BaseViewPagerFragment {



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
        String[] title = getResources().getStringArray(R.array.explore_viewpage_arrays);
        // Uses the three entries of the title array: popular, discover, following.
        adapter.addTab(title[0], "popular", FragmentTrends.class, null);
        adapter.addTab(title[1], "discover", FragmentDiscover.class, null);
        // The title array must hold at least three entries, or title[2] throws.
        adapter.addTab(title[2], "Following", FragmentFriendPosts.class, null);

    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // A limit of 3 keeps up to three pages on each side of the current one. With only three
        // tabs, every tab fragment stays alive while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
    }

    CameraActionManager manager;

    private String log;
    @Override
    public void onResume() {
        super.onResume();
        log = PreferenceUtil.getString("LOG");
        // Writes only when the stored string is non-empty, then blanks it so the next resume finds
        // nothing to send.
        if(!TextUtils.isEmpty(log)){
            CameraActionManager.getInstance().writeCameraCode(log);
            PreferenceUtil.putString("LOG", "");
        }
    }
}
