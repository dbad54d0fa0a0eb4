/*
 * Checks MainActivity's Me tab in two states. When logged out, the login and register entries
 * show, settings opens UserSettingActivity and every other row tested opens LoginActivity. When
 * logged in, the test first follows another seeded user through NetDiskController, then checks the
 * name, rank and follow counts and the Intent each row starts. click is the common step: it taps a
 * view and returns the next Intent that Robolectric recorded for MainActivity, which is never
 * actually launched.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.MyFollowsActivity;
import com.welvirix.activity.MyPostsFilterActivity;
import com.welvirix.activity.UserFollowsActivity;
import com.welvirix.activity.UserSettingActivity;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Me tab, logged out and logged in, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
	/**
	 * Each test sets this through Accounts, and tearDown destroys it afterwards.
	 */
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		mMain.pause().stop().destroy();
	}

	private Intent click(View me, int id) {
		me.findViewById(id).performClick();
		// If the tap started nothing, this returns null, and the caller's getComponent then
		// throws.
		return shadowOf(mMain.get()).getNextStartedActivity();
	}

	@Test
	public void loggedOutItOffersLoginAndRegisterAndItsRowsAskToLogIn() {
		mMain = Accounts.startApp();
		View me = Accounts.meTab(mMain.get()).getView();
		assertTrue(me.findViewById(R.id.tv_login).isShown());
		assertTrue(me.findViewById(R.id.tv_regist).isShown());
		assertFalse(me.findViewById(R.id.tv_username).isShown());
		// Without a login, each of these rows, the user info header included, leads to
		// LoginActivity.
		for (int id : new int[] { R.id.ll_me_post, R.id.ll_me_live, R.id.ll_me_like, R.id.li_following, R.id.li_followers, R.id.rl_user_info }) {
			assertEquals(LoginActivity.class.getName(), click(me, id).getComponent().getClassName());
		}
		// Settings opens even when logged out.
		assertEquals(UserSettingActivity.class.getName(), click(me, R.id.li_setting).getComponent().getClassName());
	}

	@Test
	public void loggedInItShowsNameRankAndFollowCountsAndEachRowOpensItsScreen() throws Exception {
		final String other = Accounts.unique("followed");
		Accounts.seedUser(other, null, null, "secret7");
		String name = Accounts.unique("mia");
		mMain = Accounts.startLoggedIn(name, "secret7");
		final UserInfo info = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		final int[] otherId = { 0 };
		// The callback returns the other user's id. A positive id ends the wait, and that id is
		// then used for addFriend.
		WelvirixApp.getInstance().getCloudController().userExist(other, (code, exist, userId) -> otherId[0] = userId);
		StandIns.waitFor(() -> otherId[0] > 0);
		final int[] added = { 0 };
		// A code of 1 means the follow was added. That gives the Me tab a following count of 1,
		// while followers stays 0 because the other user follows no one.
		WelvirixApp.getInstance().getNetdiskController().addFriend(otherId[0], code -> added[0] = code);
		StandIns.waitFor(() -> added[0] == 1);

		final View me = Accounts.meTab(mMain.get()).getView();
		assertEquals(name, ((TextView) me.findViewById(R.id.tv_username)).getText().toString());
		// The level row shows the rank label followed by :1.
		assertEquals(mMain.get().getString(R.string.membership_rank) + ":1",
				((TextView) me.findViewById(R.id.tv_level)).getText().toString());
		assertFalse(me.findViewById(R.id.tv_login).isShown());
		// The counts load after the view is shown, so the test waits for following to read 1
		// before it checks followers.
		StandIns.waitFor(() -> "1".equals(((TextView) me.findViewById(R.id.li_following).findViewById(R.id.tv_item_desc)).getText().toString()));
		assertEquals("0", ((TextView) me.findViewById(R.id.li_followers).findViewById(R.id.tv_item_desc)).getText().toString());

		Intent i = click(me, R.id.ll_me_post);
		assertEquals(MyPostsFilterActivity.class.getName(), i.getComponent().getClassName());
		// The posts and live rows each send FILTERCHANL: 1 for posts and 0 for live.
		assertEquals(1, i.getIntExtra("FILTERCHANL", -1));
		assertEquals(0, click(me, R.id.ll_me_live).getIntExtra("FILTERCHANL", -1));
		assertEquals(FragmentActivty.class.getName(), click(me, R.id.ll_me_like).getComponent().getClassName());
		// The user info header opens FragmentActivty with fragmenttype set to TYPE_USERINFO.
		assertEquals(FragmentActivty.TYPE_USERINFO, click(me, R.id.rl_user_info).getIntExtra("fragmenttype", -1));
		assertEquals(MyFollowsActivity.class.getName(), click(me, R.id.li_following).getComponent().getClassName());
		i = click(me, R.id.li_followers);
		assertEquals(UserFollowsActivity.class.getName(), i.getComponent().getClassName());
		// The followers screen receives the logged-in user's own id from getLoginInfo.
		assertEquals(info.getUserId(), i.getIntExtra("userId", -1));
		assertEquals(CamUpgradeListActivity.class.getName(), click(me, R.id.li_fireware_upgrade).getComponent().getClassName());
		assertEquals(UserSettingActivity.class.getName(), click(me, R.id.li_setting).getComponent().getClassName());
	}
}
