/*
 * Makes f a follower of me by calling NetDiskController.addFriend while logged in as f, then logs
 * back in as me and opens the followers list from the Me tab. The list must hold that one
 * follower, labelled add_followers. After the session id is replaced, a follow tap changes the
 * label at once and reverts it when the error ERR_NOT_LOGGED_IN appears in a dialog. The order of
 * logins matters: me's id is read while logged in as me, before switching to f.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import standin.cloud.CloudServer;
import com.welvirix.Social;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Me, then followers, lists my followers; a follow the cloud refuses is undone. */
@RunWith(RobolectricTestRunner.class)
public class UserFollowsActivityTest {
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@Test
	public void meFollowersListsThemAndAFollowRefusedByTheCloudIsUndone() throws Exception {
		Social.seed(new String[] {"f" + t, "me" + t}, "f" + t, "p" + t, 0);
		Social.login("me" + t);
		// Read now: after the next login the controller's login info belongs to f.
		final int me = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		Social.login("f" + t);
		// A one-element array lets the anonymous listener store the code. The wait below treats 1
		// as the success code.
		final int[] done = {0};
		WelvirixApp.getInstance().getNetdiskController().addFriend(me, new NetDiskController.OnCommonResListener() {
			public void onCommonRes(int code) {
				done[0] = code;
			}
		});
		StandIns.waitFor(() -> done[0] == 1);
		// Switches back so the Me tab and its followers list belong to me.
		Social.login("me" + t);

		ActivityController<MainActivity> main = Social.startApp();
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.li_followers).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(UserFollowsActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<UserFollowsActivity> followers = Robolectric.buildActivity(UserFollowsActivity.class, open).setup();
		final ListView list = Social.find(followers.get().findViewById(R.id.rl_list_container), ListView.class);
		// Reuses the names helper of MyFollowsActivityTest to read the row names.
		StandIns.waitFor(() -> MyFollowsActivityTest.names(list).size() == 1);
		assertEquals("[f" + t + "]", "" + MyFollowsActivityTest.names(list));
		// getView with a null convertView builds a fresh row, so its text reflects the adapter's
		// current data.
		TextView follow = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_follow);
		assertEquals(followers.get().getString(R.string.add_followers), follow.getText().toString());

		// The session has ended at the cloud: the follow shows at once, then is taken back with the error.
		WelvirixApp.getInstance().getCloudController().getLoginInfo().setSid("ended");
		follow.performClick();
		// Checked right after the click, with no looper run, so the label has changed before any
		// cloud reply.
		assertEquals(followers.get().getString(R.string.following), label(list));
		StandIns.waitFor(() -> Social.dialogText().contains("" + CloudServer.ERR_NOT_LOGGED_IN));
		// Once the error dialog shows, the label is back to add_followers.
		assertEquals(followers.get().getString(R.string.add_followers), label(list));
		followers.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/**
	 * Rebuilds row 0 on each call, so every read sees the adapter's latest state for the single
	 * follower.
	 */
	private static String label(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_follow)).getText().toString();
	}
}
