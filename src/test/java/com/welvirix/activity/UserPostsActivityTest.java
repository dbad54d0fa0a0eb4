/*
 * Seeds posts for w and me, makes f follow both me and a, then, logged in as me, opens w's profile
 * directly by an intent carrying userName and userId. The profile list mixes header views with
 * post rows. header finds a view id by building each row afresh, text reads that view's label, and
 * userId resolves a name through fetchUserList. The test follows and unfollows w while
 * tv_right_num goes 0, 1, 0. It checks that the two count views start UserFollowsActivity with
 * follow types 0 and 1, and that a is the one alike user and opens a's profile.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A user's profile shows the user's counts, posts and "alike" users, and follows and unfollows the user. */
@RunWith(RobolectricTestRunner.class)
public class UserPostsActivityTest {
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@Test
	public void aProfileListsTheUsersPostsAndCountsOpensTheFollowListsAndFollowsAndUnfollows() throws Exception {
		Social.seed(new String[] {"w" + t, "me" + t}, "w" + t, "u" + t, 2);
		Social.seed(new String[] {"f" + t, "a" + t}, "me" + t, "m" + t, 1);
		Social.login("f" + t);
		// Sums both callback codes; reaching 2 assumes each addFriend call answers 1.
		final int[] followed = {0};
		for (String name : new String[] {"me" + t, "a" + t}) {
			WelvirixApp.getInstance().getNetdiskController().addFriend(userId(name), new NetDiskController.OnCommonResListener() {
				public void onCommonRes(int code) {
					followed[0] += code;
				}
			});
		}
		// Both follows must be stored before switching user, since the alike list below depends on
		// f following me and a.
		StandIns.waitFor(() -> followed[0] == 2);
		Social.login("me" + t);
		final int writer = userId("w" + t);
		ActivityController<MainActivity> main = Social.startApp();
		// The intent uses main's activity as its context, so main is started first.
		Intent open = new Intent(main.get(), UserPostsActivity.class).putExtra("userName", "w" + t).putExtra("userId", writer);
		ActivityController<UserPostsActivity> profile = Robolectric.buildActivity(UserPostsActivity.class, open).setup();
		final ListView list = Social.find(profile.get().findViewById(R.id.fl_fragment_container), ListView.class);
		StandIns.waitFor(() -> Social.titles(list).size() == 2);
		// Newest first: u+t+"1" before u+t+"0".
		assertEquals("[u" + t + "1, u" + t + "0]", "" + Social.titles(list));
		// The counts arrive asynchronously, so the test waits for "0" rather than asserting it.
		StandIns.waitFor(() -> "0".equals(text(list, R.id.tv_right_num)));
		assertEquals(profile.get().getString(R.string.add_followers), text(list, R.id.tv_follow));

		// header rebuilds the row on each call, so each click goes to a view bound to the current
		// follow state.
		header(list, R.id.tv_follow).performClick();
		StandIns.waitFor(() -> "1".equals(text(list, R.id.tv_right_num)));
		assertEquals(profile.get().getString(R.string.following), text(list, R.id.tv_follow));
		header(list, R.id.tv_follow).performClick();
		StandIns.waitFor(() -> "0".equals(text(list, R.id.tv_right_num)));
		assertEquals(profile.get().getString(R.string.add_followers), text(list, R.id.tv_follow));

		// the counts open the user's follow lists
		header(list, R.id.tv_left_num).performClick();
		Intent following = shadowOf(profile.get()).getNextStartedActivity();
		assertEquals(UserFollowsActivity.class.getName(), following.getComponent().getClassName());
		// The left count opens follow type 0 for w's id; the right count below opens type 1.
		assertEquals(0, following.getIntExtra("EXTRA_FOLLOW_TYPE", -1));
		assertEquals(writer, following.getIntExtra("userId", -1));
		header(list, R.id.tv_right_num).performClick();
		assertEquals(1, shadowOf(profile.get()).getNextStartedActivity().getIntExtra("EXTRA_FOLLOW_TYPE", -1));

		// "alike" users: those that my followers also follow; tapping one opens that user's profile
		RecyclerView alike = (RecyclerView) header(list, R.id.rv_alike);
		// f follows both me and a, so a is the single item expected.
		StandIns.waitFor(() -> alike.getAdapter().getItemCount() == 1);
		// The RecyclerView is never laid out here, so a holder is created and bound by hand to get
		// a clickable item view for position 0.
		RecyclerView.ViewHolder h = alike.getAdapter().createViewHolder(alike, alike.getAdapter().getItemViewType(0));
		alike.getAdapter().bindViewHolder(h, 0);
		h.itemView.performClick();
		Intent next = shadowOf(profile.get()).getNextStartedActivity();
		assertEquals(UserPostsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("a" + t, next.getStringExtra("userName"));
		profile.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/**
	 * Searches every adapter position with a fresh view and returns the first match. When no row
	 * has the id it throws an AssertionError carrying the id number.
	 */
	private static View header(ListView list, int id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no view " + id);
	}

	private static String text(ListView list, int id) {
		return ((TextView) header(list, id)).getText().toString();
	}

	/**
	 * Blocks through StandIns.waitFor until the callback stores the id of the first user the
	 * search returns for name.
	 */
	private static int userId(String name) throws Exception {
		final int[] id = {0};
		WelvirixApp.getInstance().getNetdiskController().fetchUserList(name, 1, 1, new NetDiskController.OnFetchFriendListListener() {
			public void onFetchFriendList(int code, List<Friend> list, int total) {
				id[0] = list.get(0).getId();
			}
		});
		StandIns.waitFor(() -> id[0] != 0);
		return id[0];
	}
}
