/*
 * Shows the posts of one special column in a FragmentAllPosts and lets the user post into it.
 * onCreate builds a PortalItem from the column id and title extras and gives it to the fragment.
 * onPostCreate wires the fragment's post button to NetdiskFileActivity. The post popup menu is the
 * one UserPostsActivity builds.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drift.lib.R;
import com.welvirix.Fragment.FragmentAllPosts;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.dialog.QuickEditDialog;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PortalItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏的帖子列表, extra "SpecialColumnObjectID"(int), "SpecialColumnObjectTITLE"(String)
 */
public class SpecialColumnPostsActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu {

	private FragmentAllPosts mFragmentAllPosts;
	private QuickEditDialog filterMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		mFragmentAllPosts = new FragmentAllPosts();
		try {
			JSONObject json = new JSONObject();
			// A missing "SpecialColumnObjectID" becomes 0, both here and in the extra sent when
			// posting.
			json.put("objectId", getIntent().getIntExtra("SpecialColumnObjectID", 0));
			json.put("name", getIntent().getStringExtra("SpecialColumnObjectTITLE"));
			mFragmentAllPosts.setPortalItem(new PortalItem(json));
		} catch (JSONException e) {
			// If building the JSON fails, the fragment gets no PortalItem and the error is only
			// logged.
			e.printStackTrace();
		}
		mFragmentAllPosts.setPopupEditMenu(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, mFragmentAllPosts).commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// By onPostCreate the fragment committed in onCreate has created its view, so its post
		// button can be found.
		super.onPostCreate(savedInstanceState);
		// 专栏里发帖: 从云端文件里选, 发到本专栏; 发布后列表刷新 (请求码 1)
		mFragmentAllPosts.getView().findViewById(R.id.home_post_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NetdiskFileActivity.class);
				intent.putExtra("EXTRA_SPECIAL_COLUMNID", "" + getIntent().getIntExtra("SpecialColumnObjectID", 0));
				// Started through the fragment, so request code 1 comes back to the fragment's
				// onActivityResult rather than this activity's.
				mFragmentAllPosts.startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onPopupEditMenu(View view, final Post item) {
		// A new menu is built only when none is showing, so repeated taps do not stack popups.
		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = UserPostsActivity.popupPostMenu(getActivity(), view, item, new Runnable() {
				@Override
				public void run() {
					mFragmentAllPosts.removeData(item);
				}
			});
		}
	}
}
