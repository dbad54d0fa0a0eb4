/*
 * Seeds users through Social, logs in, and follows one of them through the netdisk controller
 * before the UI starts. It then opens the following list from the Me tab and toggles that user's
 * follow button twice. Each cloud call answers through a listener: the helpers collect the answer
 * into a list or an array and poll StandIns.waitFor until it is set. That way the checks read the
 * cloud's state, not only the button text. names and users are package-visible.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.welvirix.Social;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Me, then following, lists whom I follow; unfollowing asks first and reaches the cloud, following again too. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowsActivityTest {
	/**
	 * Set from Social.tag() before each test and appended to every seeded name.
	 */
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@Test
	public void meFollowingListsFollowedUsersAndUnfollowsAndFollowsAgain() throws Exception {
		Social.seed(new String[] {"a" + t, "me" + t}, "a" + t, "p" + t, 0);
		Social.login("me" + t);
		final NetDiskController cloud = WelvirixApp.getInstance().getNetdiskController();
		// The first user matching the followed user's name, looked up so its id can be followed.
		final Friend a = users("a" + t).get(0);
		final int[] done = {0};
		cloud.addFriend(a.getId(), new NetDiskController.OnCommonResListener() {
			public void onCommonRes(int code) {
				done[0] = code;
			}
		});
		// The follow is in place once addFriend reports code 1.
		StandIns.waitFor(() -> done[0] == 1);

		ActivityController<MainActivity> main = Social.startApp();
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		// Tab 3 holds the Me screen with the following entry.
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.li_following).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MyFollowsActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<MyFollowsActivity> follows = Robolectric.buildActivity(MyFollowsActivity.class, open).setup();
		final ListView list = Social.find(follows.get().findViewById(R.id.vp_settings), ListView.class);
		// The list fills after setup, so this waits for an adapter with at least one named row.
		StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && !names(list).isEmpty());
		assertEquals("[a" + t + "]", "" + names(list));

		// Unfollowing asks first; after the confirmation the button offers to follow, and the
		// cloud's list becomes empty.
		follow(list).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(follows.get().getString(R.string.add_followers), follow(list).getText().toString());
		StandIns.waitFor(() -> following().isEmpty());

		// Following again changes the button at once, with no dialog, and the cloud lists one user
		// again.
		follow(list).performClick();
		assertEquals(follows.get().getString(R.string.following), follow(list).getText().toString());
		StandIns.waitFor(() -> following().size() == 1);
		follows.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/**
	 * Returns the follow button of the first row that has one, and fails the test when no row
	 * does.
	 */
	private static TextView follow(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.tv_follow) != null) {
				return (TextView) row.findViewById(R.id.tv_follow);
			}
		}
		throw new AssertionError("no user row");
	}

	/**
	 * Rows without a user name view, such as headers, are skipped.
	 */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_user_name);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Page 1, at most 30 users matching key, collected once the callback has run.
	 */
	static List<Friend> users(String key) throws Exception {
		final List<Friend> out = new ArrayList<Friend>();
		final boolean[] got = {false};
		WelvirixApp.getInstance().getNetdiskController().fetchUserList(key, 1, 30, new NetDiskController.OnFetchFriendListListener() {
			public void onFetchFriendList(int code, List<Friend> list, int total) {
				out.addAll(list);
				got[0] = true;
			}
		});
		StandIns.waitFor(() -> got[0]);
		return out;
	}

	/**
	 * The logged-in user's friend list, page 1, at most 30 entries.
	 */
	private static List<Friend> following() throws Exception {
		final List<Friend> out = new ArrayList<Friend>();
		final boolean[] got = {false};
		int me = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		WelvirixApp.getInstance().getNetdiskController().fetchFriendList(me, 0, 1, 30, new NetDiskController.OnFetchFriendListListener() {
			public void onFetchFriendList(int code, List<Friend> list, int total) {
				out.addAll(list);
				got[0] = true;
			}
		});
		StandIns.waitFor(() -> got[0]);
		return out;
	}
}
