/*
 * Shows the posts filed under one tag, using the "tagKey" and "tagName" extras of the launching
 * intent, inside the search screen layout with the search suggestion area hidden. onCreate builds
 * the title bar, post list bar, hot-word list and recommended-friends bar, then calls initTagData
 * only when a usable key and name arrived. Taps on a post go through postFuncClick to playback,
 * user pages or the edit menu. The edit menu's onEditMenuClick handles collecting, copying a link,
 * removal after confirmation, reporting and share actions. filterMenuLoadingDialog is shown when a
 * share action starts and is dismissed in onResume.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.adapter.HostestWordAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.SearchUsersHorBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.RecommandedUser;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class TagPostActivity extends WelvirixOnlineBaseActivity{

	/************************************
	 *  UI 										  *
	 ************************************/
	private PullToFlyLinearLayout mContentView;//Activity 的主布局
	private TitleBar mTitleBar;//标题栏 
	private AllPostListBar mPostBar;//帖子列表
	private RecommandFriendsBar mRecommandFriendsBar;//热门的好友列表
	private ViewGroup rl;//搜索建议
	private ListView mhostestWordListView;//热词的list view
	private ViewGroup rl_hotest_list_container;//热词的listview container
	private ViewGroup rl_hotest_rec_container;//热门好友的container
	private ViewGroup rl_notification_container ;//不存在的好友的提示
	private ViewGroup rl_list_container ;//帖子列表的container
	
	/************************************
	 *  Adapter 										 *
	 ************************************/
	private HostestWordAdapter mHostestAdapter;//热词adapter
	/************************************
	 *  Dialog 										 *
	 ************************************/
	private QuickEditDialog filterMenu;
	/**
	 * Shown by the share branch of onEditMenuClick and dismissed in onResume, so it stays up until
	 * the user comes back from the share target.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;	
	
	
	/**
	 *Edit menu id
	 */
	private static final int 	EDIT_MENU_COLLECT = 0;
	private static final int 	EDIT_MENU_LINK 	= 1;
	private static final int 	EDIT_MENU_REMOVAL = 2;
	private static final int    EDIT_MENU_COMPLAIN = 4;
	
	private static final int   ITEM_LENGTH = 5;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the intent to carry extras; a missing "tagKey" reads as 0 and a missing "tagName"
		// as null, and either one skips initTagData below.
		Bundle bundle = getIntent().getExtras();
		int tagKey = bundle.getInt("tagKey");
		String tagName = bundle.getString("tagName");
		
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(),R.string.loading);
		mTitleBar = new TitleBar(this);
		mPostBar = new AllPostListBar(getActivity());
		// Inflated with no parent; the cast requires the layout root to be a
		// PullToFlyLinearLayout, because it receives the pull listener below.
		mContentView = (PullToFlyLinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_search, null);
		setContentView(mContentView);
		ViewGroup rl_title_container = (ViewGroup)mContentView.findViewById(R.id.rl_title_container);
		rl_notification_container = (ViewGroup)mContentView.findViewById(R.id.rl_notification_container);
		setNotificationContainer(rl_notification_container);
		rl_list_container = (ViewGroup)mContentView.findViewById(R.id.rl_list_container);
		rl = (ViewGroup)mContentView.findViewById(R.id.rl);
		rl_hotest_list_container = (ViewGroup)mContentView.findViewById(R.id.rl_hotest_list_container);
		rl_hotest_rec_container = (ViewGroup)mContentView.findViewById(R.id.rl_hotest_rec_container);
		
		// The post list is added now but its container stays GONE until initTagData makes it
		// visible.
		rl_list_container.addView(mPostBar.getContentView());
		mhostestWordListView = new ListView(getActivity());
		mhostestWordListView.setDivider(null);
		mHostestAdapter = new HostestWordAdapter(getActivity());
		mRecommandFriendsBar = new RecommandFriendsBar(getActivity());
		mRecommandFriendsBar.setHosttest(true);
		// Tapping a recommended user's portrait opens that user's post page.
		mRecommandFriendsBar.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {
			
			@Override
			public void onClickPortraitImage(RecommandedUser userInfo) {
				ActivityUtil.startUserPostsActivity(getActivity(), userInfo.getUsername(), userInfo.getId());
			}

			
		});
		
		mhostestWordListView.setAdapter(mHostestAdapter);
		rl_hotest_list_container.addView(mhostestWordListView);
		
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(tagName, false);
		mTitleBar.setTitleTextColor(getResources().getColor(R.color.base_color));
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
	
		mPostBar.setPostFuncListner(postFuncClick);
		// Hidden by default, so without a valid tag only the other containers of the layout show.
		rl_list_container.setVisibility(View.GONE);
	
		// A pull in direction 1 closes the screen with the same slide-out animation as the back
		// arrow. Any other direction returns false, reporting the gesture as not handled.
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			
			@Override
			public boolean onPullToFlylistener(int dir) {
				boolean handle =true;
				if(dir==1){
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				}else{
					handle = false;
				}
				return handle;
			}
		});
		if(tagKey != 0 && tagName != null){
			initTagData(tagKey,tagName);
		}
		
	}
	
	/**
	 * Shows the post list, hides the title edit input and the suggestion area, then sets the tag
	 * before refreshing. searchID must come before refreshAllData so that the refresh loads this
	 * tag's posts.
	 */
	private void initTagData(int key,String tagName){
		rl_list_container.setVisibility(View.VISIBLE);
		mTitleBar.toggleEditInput(false);
		rl.setVisibility(View.GONE);
		mPostBar.searchID(key, tagName);
		mPostBar.refreshAllData();
	}
	

	

	/**
	 * 搜索用户栏的点击回调
	 */
	private SearchUsersHorBar.OnClickFunc onHeaderFunc = new SearchUsersHorBar.OnClickFunc() {
		@Override
		public void onClickItem(Friend item) {
			ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
		}

		@Override
		public void onClickExpand() {
			Intent it = new Intent(getActivity(), UserFollowsActivity.class);
			it.putExtra("searchkey", mTitleBar.getEditTitle());
			it.putExtra("EXTRA_FOLLOW_TYPE", 2);
			it.putExtra("userId", mCloud.getLoginInfo().getUserId());
			startActivity(it);
		}
	};
	
	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {	
		@Override
		public void clickFunc(View v,int flag) {
			// Only the left title button acts; it finishes with the slide-out-right animation.
			switch(flag){
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			}
			if(v.getId() == R.id.iv_search_del_icon){
	
			}
		}
		
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		// Detaches the bars' views from the root layout once the activity is destroyed.
		mContentView.removeAllViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		filterMenuLoadingDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	/**
	 * Post Func Listners
	 */
	private PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

		public void onClickFollowingIcon(View view, Post item) {

		}


		public void onClickEdit(View view, Post item) {
			popupEditMenu(view,item);
		}

	
		public void onClickUserInfo(Post item) {
			ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(), item.getWriterId());
		}
		

		
		public void onClickBG(View view, Post item) {
			onClickShotImage(view, item);
		}

		
		public void onClickBottomRightIcon(View view, Post item) {
			onClickBG(view, item);
		}

		// Playback receives the whole Post as the "postobject" extra, so Post must be Serializable
		// or Parcelable for putExtra to accept it. onClickBG and onClickBottomRightIcon both end
		// here.
		public void onClickShotImage(View view, Post item) {
			Intent intent = new Intent(getActivity(),PlaybackPostActivity.class);
			intent.putExtra("postobject", item);
			startActivity(intent);
		}

		
		public void onClickBottomLeftIcon(TextView view, Post item) {
			// The tapped TextView is passed along with the post to PostEdition.addFeedback.
			new PostEdition().addFeedback(getActivity(),item,view);
		}

		
		public void onClickPlayIcon(View view, Post item) {
			Intent intent = new Intent(getActivity(),PlaybackPostActivity.class);
			intent.putExtra("postobject", item);
			startActivity(intent);
		}
	};

	/**
	 * Editmenu Listner
	 */
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(Object source, int pos, int actionId) {
			// The cast requires source to be a Post. The inner listeners recast the same final
			// source.
			final Post post = (Post)source;
			switch(actionId)
			{
			// Only shows a success hint; no request is made in this branch.
			case EDIT_MENU_COLLECT:
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(),post);
				break;
			// Nothing is sent until the user confirms. On OK a one-element id list goes to
			// removePost. errCode 1 shows success and drops the post from the list; any other code
			// goes to showCloudError.
			case EDIT_MENU_REMOVAL:
				DialogInterface.OnClickListener okOnClick= new DialogInterface.OnClickListener(){	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Post post = (Post)source;
						ArrayList<Integer> postIds= new ArrayList<Integer>();
						postIds.add(post.getId());
						mNetdisk.removePost(postIds,new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int errCode) {
								Post post = (Post)source;
								if(errCode == 1){
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
									mPostBar.removeData(post);
								}else{
									AlertDialogHelper.showCloudError(getActivity(), errCode);
								}
							}					
						});
					}
				};	
				AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure, okOnClick);
				break;
			case EDIT_MENU_COMPLAIN:
				// Asks for a reason first. The entered text is sent with the writer id as a string
				// and the post's attached object reference id. The title bar progress bar is shown
				// before the call and hidden on any result.
				OnChangeTextListener defereOnChangeText = new OnChangeTextListener(){
					@Override
					public void onChangeText(String obj) {
						mTitleBar.showProgressBar();
						Post post = (Post)source;
						mCloud.userTousu(post.getWriterId()+"",post.getAttachedObjectReferenceId(), obj,new CloudController.OnCommonResListener() {
							@Override
							public void onCommonRes(int errCode) {
								mTitleBar.hideProgressBar();
								if(errCode == 1){
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);
								}else{
									AlertDialogHelper.showCloudError(getActivity(), errCode);
								}
							}
						});
					}					
				};
				AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", defereOnChangeText);
				break;
			// Any other action id is a share action. The loading dialog shows only when the share
			// helper returns true.
			default:
				if(SocialShareUtil.dealShareFilterMenu(getActivity(),actionId,post))
				{
					filterMenuLoadingDialog.show();
				}				
				break;
			}

		}		
	};
	
	/**
	 * 显示编辑菜单
	 */
	private void popupEditMenu(View view,Post post)
	{
		// A new menu is built only when none exists or the previous one is closed, so taps while a
		// menu is open are ignored. Share items are added before the menu is shown.
		if (filterMenu == null || !filterMenu.isShowing()){
			filterMenu  = new QuickEditDialog(getActivity(),post);
			SocialShareUtil.addShareFilterMenu(filterMenu);
			filterMenu.show(view);
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}
}
