/*
 * Shows a discover grid inside a pull-to-fly layout. onCreateView inflates that layout.
 * onViewCreated then builds a DiscoverGridBar, adds its view to the layout and loads its data, so
 * the grid exists only after the view is created. The fragment has no notification area and
 * ignores list refresh requests.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.DiscoverGridBar;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.io.File;

public class FragmentDiscover extends BaseFragment {
    private static final String TAG = "FragmentDiscover";
    private PullToFlyRelativeLayout mContentView;
    private DiscoverGridBar mDiscoverGridBar;
    private int curItem = 1;

    @Override
    public ViewGroup getNotificationContainer() {
        // There is no notification container, so callers always get null.
        return null;
    }

    @Override
    void refreshListData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the layout's root must be a PullToFlyRelativeLayout or the
        // cast fails.
        mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover, null);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        // A new grid bar is built each time the view is created, and its view is added before
        // loading starts.
        mDiscoverGridBar=new DiscoverGridBar(getActivity());
        mContentView.addView(mDiscoverGridBar.getContentView());
        mDiscoverGridBar.refreshAllData();

    }

    private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(GroupViewItem item, int pos) {
            // The files entry at pos must be a NetdiskFile, otherwise the cast throws.
            NetdiskFile netdiskFile = (NetdiskFile) item.files.get(pos);
        }

    };

    private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(GroupViewItem item, int pos) {
            // The files entry at pos must be a File, otherwise the cast throws.
            File file = (File) item.files.get(pos);
        }

    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is only logged and then passed to the superclass.
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        switch (requestCode) {
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View initLoadingMoreUi(View convertView) {
        // A recycled view is returned unchanged; only a new one is inflated and given the loading
        // text.
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_loading_more, null);
            TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
            String items_loading = getActivity().getString(R.string.loading);
            tv_loading_more.setText(items_loading);
        }
        return convertView;
    }
}
