package com.welvirix.activity;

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
			json.put("objectId", getIntent().getIntExtra("SpecialColumnObjectID", 0));
			json.put("name", getIntent().getStringExtra("SpecialColumnObjectTITLE"));
			mFragmentAllPosts.setPortalItem(new PortalItem(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFragmentAllPosts.setPopupEditMenu(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, mFragmentAllPosts).commit();
	}

	@Override
	public void onPopupEditMenu(View view, final Post item) {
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
