package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.lib.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;

/**
 * 带有标签栏和ViewPager的基类fragment
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    protected LinearLayout mTabStrip;
    protected ViewPager mViewPager;
    protected ViewPageFragmentAdapter mTabsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_viewpage_fragment, null);
        mTabStrip = (LinearLayout) view.findViewById(R.id.pager_tabstrip);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        initTitleBar((ViewGroup) view.findViewById(R.id.rl_title_container));
        initTitledBar();
        setScreenPageLimit();
        onSetupTabAdapter(mTabsAdapter);
        return view;
    }

    /**
     * 子类可在此处添加标题栏
     */
    protected void initTitleBar(ViewGroup container) {
    }

    /**
     * 子类可在标题栏下方添加布局
     */
    protected void initTitledBar() {
    }

    protected void setScreenPageLimit() {
    }

    protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);
}
