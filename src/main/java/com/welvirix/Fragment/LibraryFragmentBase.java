/*
 * Hosts a two-page pager, with network-disk files on page 0 and local files on page 1, and relays
 * events from both pages to one FragmentHandleListener, normally the host activity picked up in
 * onAttach. onSetupTabAdapter adds the tabs, reports each page change as a negative code, and, as
 * the adapter creates each page, wires that page's own listener to forward its messages upward.
 * selectOn, selectOff and switchFile act on whichever page the pager currently shows, so they need
 * the base class's mViewPager and mTabsAdapter to be set up first.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.adapter.ViewPageFragmentAdapter;

public abstract class LibraryFragmentBase extends BaseViewPagerFragment {

    /**
     * Starts true; within this class, setForceRefresh is the only code that changes it.
     */
    protected boolean isForceRefresh = true;

    private int fileType;
    /**
     * Receives both page-change codes and the messages forwarded from the two pages; it may be
     * null, so every use checks it first.
     */
    private FragmentHandleListener mFragmentHandleListener;

    public interface FragmentHandleListener {
        public void onHandleMessage(int msgType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    abstract protected void initTitledBar();

    abstract protected void initTitleBar(ViewGroup container);

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }

    public void setForceRefresh(boolean isForceRefresh) {
        this.isForceRefresh = isForceRefresh;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Adopts the activity as listener when it implements the interface; otherwise the cast
            // throws, the trace is printed, and the field keeps whatever setFragmentHandleListener
            // stored.
            mFragmentHandleListener = (FragmentHandleListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The tab order fixes the page indexes that the rest of the class relies on: netdisk files
        // at 0 and local files at 1.
        adapter.addTab("", "netdiskfiles", FragmentNetdiskFiles.class, null, false);
        adapter.addTab("", "localfiles", FragmentLocalFiles.class, null, false);
        adapter.getPagerSlidingTabStrip().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                if (mFragmentHandleListener != null) {
                    // Encodes the newly shown page as a negative message: page 0 sends -3 and page
                    // 1 sends -4.
                    mFragmentHandleListener.onHandleMessage(-index - 3);
                }
                // Clears selection mode on the page beside the one just shown, which is the page
                // the user left.
                selectOff(0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        // Called as the adapter hands out each page; the listener is checked for null at delivery
        // time, not here, because it can be set later.
        adapter.setOnGetItemListener(new ViewPageFragmentAdapter.OnGetItemListener() {

            @Override
            public void getItem(Object index) {
                if (adapter.getFragment((Integer) index) instanceof FragmentNetdiskFiles) {
                    ((FragmentNetdiskFiles) adapter.getFragment((Integer) index)).setFragmentHandleListener(new FragmentNetdiskFiles.FragmentHandleListener() {

                        @Override
                        public void onHandleMessage(int msgType) {
                            if (mFragmentHandleListener != null) {
                                mFragmentHandleListener.onHandleMessage(msgType);
                            }
                        }

                    });
                } else if (adapter.getFragment((Integer) index) instanceof FragmentLocalFiles) {
                    ((FragmentLocalFiles) adapter.getFragment((Integer) index)).setFragmentHandleListener(new FragmentLocalFiles.FragmentHandleListener() {

                        @Override
                        public void onHandleMessage(int msgType) {
                            if (mFragmentHandleListener != null) {
                                mFragmentHandleListener.onHandleMessage(msgType);
                            }
                        }

                    });
                }
            }

        });
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // With only two pages, a limit of 2 keeps the hidden page from being torn down while the
        // other is shown.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void selectOn() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOn();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOn();
        }

    }

    public void selectOff() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOff();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOff();
        }

    }

    /**
     * Relies on the fixed tab order: from netdisk (index 0) it reaches local at index+1, and from
     * local (index 1) it reaches netdisk at index-1.
     */
    public void selectOff(int dir) {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem() + 1)).selectOff();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem() - 1)).selectOff();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Leaves selection mode first, then maps 0 to the netdisk page and 1 to the local page; any
     * other value is stored but moves no page.
     */
    protected void switchFile(int fileType) {
        selectOff();
        this.fileType = fileType;

        switch (fileType) {
            case 0:
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                break;

        }
    }

    /**
     * If onAttach runs after this call and the activity implements the interface, the activity
     * replaces the value set here.
     */
    public void setFragmentHandleListener(FragmentHandleListener fragmentHandleListener) {
        this.mFragmentHandleListener = fragmentHandleListener;
    }
}
