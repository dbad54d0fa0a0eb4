/*
 * Shows the users the current account follows in a one-page ViewPager whose only page is a
 * FriendListBar, and lets the user unfollow, follow, or open a user's posts. Follow changes are
 * optimistic: the Friend model and list change first, the NetDiskController request runs under the
 * title bar spinner, and any result code other than 1 rolls the change back and shows a cloud
 * error. The title back icon, the Back key and a pull gesture in direction 1 each finish with the
 * same slide-out animation.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.bar.FriendListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

public class MyFollowsActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;
	private ViewPager vp_settings;
	private FriendListBar mFriendListBar;

	private void initView(View mainView) {

	}

	/**
	 * Handles the special-friend flag with the same optimistic pattern, 1 to mark and 0 to clear,
	 * but without asking the list to redraw.
	 */
	FriendBaseAdapter.OnFuncClickListener mOnClickSpecialFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {
		@Override
		public void onClickRemove(View view, final Friend item) {
			// The flag changes before the request is sent, so the row reflects the change at once;
			// a failure restores 1.
			item.setIsSpecial(0);
			mTitleBar.showProgressBar();
			mNetdisk.modifyFriendIsSpecial(item.getId(), 0, new NetDiskController.OnCommonResListener() {
				@Override
				public void onCommonRes(int errCode) {
					mTitleBar.hideProgressBar();
					// Only 1 counts as success; every other code is shown as a cloud error and
					// undone.
					if (errCode != 1) {
						AlertDialogHelper.showCloudError(getActivity(), errCode);
						item.setIsSpecial(1);
					}
				}
			});
		}

		@Override
		public void onClickAdd(View v, final Friend item) {
			item.setIsSpecial(1);
			mTitleBar.showProgressBar();
			mNetdisk.modifyFriendIsSpecial(item.getId(), 1, new NetDiskController.OnCommonResListener() {
				@Override
				public void onCommonRes(int errorCode) {
					mTitleBar.hideProgressBar();
					if(errorCode != 1) {
						AlertDialogHelper.showCloudError(getActivity(), errorCode);
						item.setIsSpecial(0);
					}
				}
			});
		}

		@Override
		public void onClickShotImage(Friend item) {
		}

		@Override
		public void onClickUserInfo(Friend item) {
			ActivityUtil.startUserPostsActivity(MyFollowsActivity.this.getActivity(), item.getUserName(), item.getId());
		}
	};
	/**
	 * Handler installed on the FriendListBar; unfollowing asks for confirmation first, following
	 * does not.
	 */
	FriendBaseAdapter.OnFuncClickListener mOnClickFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {
		@Override
		public void onClickRemove(View view, final Friend item) {
			AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_to_unfollow, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The model and list update before the server answers; on a non-1 result both
					// are restored to following.
					item.setIsMyFriend(false);
					mFriendListBar.notifyDataSetChanged();
					mTitleBar.showProgressBar();
					mNetdisk.removeFriend(item.getId(), new NetDiskController.OnCommonResListener() {
						@Override
						public void onCommonRes(int errCode) {
							mTitleBar.hideProgressBar();
							if (errCode != 1) {
								AlertDialogHelper.showCloudError(getActivity(), errCode);
								item.setIsMyFriend(true);
								mFriendListBar.notifyDataSetChanged();
							}
						}
					});
				}
			});
		}

		@Override
		public void onClickAdd(View v, final Friend item) {
			// A failed add restores the not-following state and redraws the list.
			item.setIsMyFriend(true);
			mFriendListBar.notifyDataSetChanged();
			mTitleBar.showProgressBar();
			mNetdisk.addFriend(item.getId(), new NetDiskController.OnCommonResListener() {
				@Override
				public void onCommonRes(int errorCode) {
					mTitleBar.hideProgressBar();
					if(errorCode != 1) {
						AlertDialogHelper.showCloudError(getActivity(), errorCode);
						item.setIsMyFriend(false);
						mFriendListBar.notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public void onClickShotImage(Friend item) {
		}

		@Override
		public void onClickUserInfo(Friend item) {
			ActivityUtil.startUserPostsActivity(MyFollowsActivity.this.getActivity(), item.getUserName(), item.getId());
		}
	};

	/**
	 * The title option index is used directly as the pager page index.
	 */
	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
        @Override
        public void clickOption(View v, int titleOption) {
            vp_settings.setCurrentItem(titleOption);
        }
    };

    /**
     * Keeps the title's selected option in step with the page and reloads the friend list when
     * page 0 is selected again.
     */
    ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            mTitleBar.setCurOption(arg0);
            if (arg0 == 0 && mFriendListBar != null)
            	mFriendListBar.initData();

        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Single-page adapter whose page object is the view itself, which is why isViewFromObject
     * compares identity.
     */
    public PagerAdapter mPagerAdater = new PagerAdapter() {
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            container.removeView((View) object);
        }
        public int getCount() {
            return 1;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        // Position 0 returns the FriendListBar's view; FILL_PARENT is the older name of
        // MATCH_PARENT.
        public View instantiateItem(ViewGroup container, int position) {
            View ContentView = null;
            switch (position) {
            case 0:
                ContentView = mFriendListBar.getContentView();
                break;

            default:
                break;
            }
            container.addView(ContentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return ContentView;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout's root must be a PullToFlyLinearLayout, as the pull listener is set on it
        // below.
        PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) inflater.inflate(
                R.layout.activity_myfollow, null);
        setContentView(contentView);
        ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        initView(contentView);
        vp_settings = (ViewPager) contentView.findViewById(R.id.vp_settings);
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setTitle(R.string.following, false);
        mTitleBar.setOptionTitleFunctionRunner(optionRunner);

		// Created before the pager lays out its page, because instantiateItem reads this bar's
		// content view.
		mFriendListBar = new FriendListBar(getActivity(), 3, -1);

        vp_settings.setAdapter(mPagerAdater);
        vp_settings.setOnPageChangeListener(onPageChange);
        FontManager.changeFonts(contentView);

		//指定点击不同按钮时的回调事件
		mFriendListBar.setPostFuncListner(mOnClickFriendFunc);
		mFriendListBar.initData();
        contentView.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int direction) {
                // Direction 1 closes the screen and consumes the gesture; other directions return
                // false.
                if (direction == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
        disAbleSwipeBack();
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
            case TitleBar.TITLE_LEFT:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Back is handled on key release, finishing with the same animation as the title back icon and
     * returning true to consume the event.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }
}
