/*
 * Shows the user's favourite posts by handing FragmentBasePost a FavListBar, a video player bar, a
 * title bar and a per-post edit menu. The edit menu's actions (favourite, copy link, unfavourite,
 * complain, share) call PostEdition and then update the list or progress bar through callbacks.
 * The title bar also opens a hidden debug-options dialog after five taps on its text, and its
 * right button leads to Wi-Fi settings or a Wi-Fi Direct tutorial.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.util.PreferenceUtil;
import com.midenor.log.Log;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;

public class FragmentMyFav extends FragmentBasePost {
	private FavListBar mListPostBar;
	private QuickEditDialog filterMenu;
	/**
	 * Counts taps on the title text; reset on resume and after the debug dialog opens.
	 */
	private int click_cnt = 0;

	private static final String TAG = "FragmentMyFav2";

	/**
	 * Action ids passed from QuickEditDialog; any other id is treated as a share target in
	 * onEditMenuClick.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK= 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	
	private void popupDebugDialog() {
    	final CharSequence[] mItems = {"Load Photo Speed Test", "Send Cloud Cmd Speed Test","Developer Mode","Upload File Test"};
    	final boolean isDevelopMode = PreferenceUtil.getBoolean("DevelopingMode", false);
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("测试记录保存选项(保存在foream_log/)");
		
		// Checkboxes start from the current flags. Items 0 and 1 update the Log flags and their
		// preferences, item 2 only stores the developer-mode preference, and item 3 calls welvirix
		// Log.setIsDebug.
		builder.setMultiChoiceItems(mItems,new boolean[]{Log.DEBUG_IMAGE_LOADING, Log.DEBUG_CLOUD_CMD,isDevelopMode,com.welvirix.util.Log.checkIsDebug()}, new  DialogInterface.OnMultiChoiceClickListener(){                
	         public  void  onClick(DialogInterface dialog, int  whichButton,
                 boolean  isChecked) {                                                
		            switch  (whichButton)                                                                      
		            {
		            case  0:
		               Log.DEBUG_IMAGE_LOADING = isChecked;
		               PreferenceUtil.putBoolean("DebugImageLoading", isChecked);
		               break ;
		            case  1:
		               Log.DEBUG_CLOUD_CMD= isChecked;
		               PreferenceUtil.putBoolean("DebugCloudCmd", isChecked);
		               break ;
		            case  2:
		               PreferenceUtil.putBoolean("DevelopingMode", isChecked);
		               break ;
		            case  3:
		               com.welvirix.util.Log.setIsDebug(isChecked);
		               break ;
		            default :                                                        
		            }  
		            
		            // Recomputed after every toggle, so DEBUG is true whenever image-loading or
		            // cloud-command logging is on; for example, image loading on and cloud
		            // commands off gives true.
		            Log.DEBUG = (Log.DEBUG_IMAGE_LOADING | Log.DEBUG_CLOUD_CMD);
	         }                        
		}); 
		builder.setPositiveButton( "确定" ,  new  DialogInterface.OnClickListener() {                
		    public  void  onClick(DialogInterface dialog,  int  which) {                        
		                                                        
		    }               
		});  
		builder.create().show();
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_TEXT:
				click_cnt++;
				// The fifth tap opens the dialog and restarts the count, so every further five
				// taps open it again.
				if (click_cnt >= 5) {
					popupDebugDialog();
					click_cnt = 0;
				}
				break;
			case TitleBar.TITLE_RIGHT:
				// The right button does something only when no camera is yet recorded as bound to
				// the cloud account.
				if(!PreferenceUtil.getBoolean("IsHasCamOnClound", false)){
						
					// Without Wi-Fi the user is offered the system Wi-Fi settings; with Wi-Fi the
					// tutorial activity starts directly.
					if(!(NetworkUtil.isWiFiActive(getActivity()))){
						AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint), getString(R.string.title_hint_wifi_noenable), getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent("android.settings.WIFI_SETTINGS");
								getActivity().startActivity(intent);
							}
						}, getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					} else {
						Intent intent = new Intent(getActivity(),WifiDirectTutorialActivity.class);
						startActivity(intent);
					}
				}
				
				break;
						
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the base class's automatic refresh when an upload finishes.
		setEnableAutoRefreshByUploadFinish(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaving and returning clears a partial tap sequence.
		click_cnt = 0;
	}

	@Override
	PostBaseListBar CreateListBar() {
		mListPostBar = new FavListBar(getActivity(), 0);
		mListPostBar.setPostFuncListner(postFuncClick);
		return mListPostBar;
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}

	@Override
	TitleBar CreateTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setTitle(R.string.title_my_like, false);
		return mTitleBar;
	}

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		@Override
		public void onItemClick(Object source, int pos, int actionId) {
			final Post post = (Post) source;
			switch (actionId) {
			case EDIT_MENU_COLLECT: {
				mTitleBar.showProgressBar();
				new PostEdition().addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						mTitleBar.hideProgressBar();
						// Success is judged by the local favourite list rather than errCode; the
						// hint appears only if the post is now listed as a favourite.
						if (LocalFavList.getInstance().isFavPost(post)) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
						}
					}
				});
				break;
			}
			case EDIT_MENU_REMOVAL: {
				
				new PostEdition().removeFav(getActivity(),post,new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						
						// The row is removed only once the local list no longer holds the post, so
						// a failed removal leaves it visible.
						if (!LocalFavList.getInstance().isFavPost(post))
							mListPostBar.removeData(post);
					}

				});
			
				
				break;
			}
			case EDIT_MENU_COMPLAIN:
				// The progress bar is driven by the begin and done callbacks rather than shown
				// here.
				new PostEdition().complain(getActivity(), post, new PostEdition.OnEditionDoneListener() {

					@Override
					public void onEditionDone(int errCode) {
						mTitleBar.hideProgressBar();
					}

					@Override
					public void onEditionBegin() {
						mTitleBar.showProgressBar();
					}

				});
				break;
			case EDIT_MENU_LINK: {
				new PostEdition().copyLink(getActivity(), post);
				break;
			}
			default:
				// Ids added by addShareFilterMenu end up here; the inherited loading dialog is
				// shown only when the share utility reports it handled the id.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post))
					filterMenuLoadingDialog.show();
				break;
			}
		}
	};

	@Override
	void popupEditMenu(View view, Post item) {
		// A new menu is built only when none is showing, so repeated taps do not stack menus.
		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = new QuickEditDialog(getActivity(), item);
			SocialShareUtil.addShareFilterMenu(filterMenu);
			filterMenu.show(view);
			// The listener is attached after show; the menu's source object is the tapped Post,
			// which onEditMenuClick casts back.
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}

}
