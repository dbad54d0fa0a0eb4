/*
 * Drives the likes path from the Me tab against the cloud that StandIns points the app at. It
 * seeds three posts and favourites two of them through NetDiskController, then opens MainActivity
 * and taps the likes row. It checks the list that FragmentActivty shows, removes one favourite
 * from its row menu and confirms the cloud now keeps only the other. Last, it reports the
 * remaining post with a reason. The done array is shared by the callbacks and the waits, so its
 * value carries over from one step to the next.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.drift.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.welvirix.Social;
import com.welvirix.StandIns;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MainActivity;
import com.welvirix.app.WelvirixApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Me, then likes, lists my favourites, and one is removed from its menu. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyFavTest {
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		// Every seeded user name and post title ends with this tag, and each assertion matches on
		// it.
		t = Social.tag();
	}

	@Test
	public void meLikesListsTheFavouritesKeptInTheCloudRemovesOneAndReportsOne() throws Exception {
		// Three posts are seeded. The test then logs in as the me user rather than the author
		// before it favourites any of them.
		Social.seed(new String[] {"w" + t, "me" + t}, "w" + t, "f" + t, 3);
		Social.login("me" + t);
		final NetDiskController cloud = WelvirixApp.getInstance().getNetdiskController();
		final List<Post> all = fetch(t);
		// Each addFavourite callback adds its code here, so a total of 2 means both calls answered
		// 1. For example, 1 + 0 would leave the wait below unsatisfied.
		final int[] done = {0};
		for (int i = 0; i < 2; i++) {
			cloud.addFavourite(all.get(i).getId(), new NetDiskController.OnCommonResListener() {
				public void onCommonRes(int code) {
					done[0] += code;
				}
			});
		}
		StandIns.waitFor(() -> done[0] == 2);

		ActivityController<MainActivity> main = Social.startApp();
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		// Tab 3 holds ll_me_like. Idling the main looper lets the tab switch and its fragment
		// finish before the click.
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.ll_me_like).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FragmentActivty.class.getName(), open.getComponent().getClassName());
		ActivityController<FragmentActivty> likes = Robolectric.buildActivity(FragmentActivty.class, open).setup();
		final ListView list = Social.find(likes.get().findViewById(R.id.fl_fragment_container), ListView.class);
		// The list fills asynchronously from the cloud, so the test waits for both favourites to
		// appear as rows.
		StandIns.waitFor(() -> Social.titles(list).size() == 2);
		// The titles are sorted first, so the check does not depend on the order in which the list
		// shows its rows.
		assertEquals("[f" + t + "1, f" + t + "2]", "" + sorted(Social.titles(list)));

		Social.row(list, "f" + t + "2").findViewById(R.id.iv_edit).performClick();
		// A favourite's menu must not offer collect, since the post is already collected.
		assertFalse(Social.menuLabels().contains(likes.get().getString(R.string.collect)));
		Social.tapMenu(R.string.remove);
		StandIns.waitFor(() -> Social.titles(list).size() == 1);
		assertEquals("f" + t + "1", Social.titles(list).get(0));
		final List<Post> left = new ArrayList<Post>();
		cloud.fetchFavPostList(1, 15, new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int total) {
				left.addAll(posts);
				done[0] = 0;
			}
		});
		StandIns.waitFor(() -> done[0] == 0);
		// Confirms on the cloud itself, not just in the view, that only f<tag>1 is still a
		// favourite.
		assertEquals(1, left.size());
		assertEquals("f" + t + "1", left.get(0).getTitle());

		Social.row(list, "f" + t + "1").findViewById(R.id.iv_edit).performClick();
		Social.tapMenu(R.string.report);
		// The report entry opens an alert asking for a reason. Its EditText is filled before the
		// positive button sends the report.
		AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
		Social.find(why.getWindow().getDecorView(), EditText.class).setText("spam");
		why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.waitFor(() -> Social.dialogText().contains(likes.get().getString(R.string.report_post_success)));

		// Both activities are torn down, the one started later first.
		likes.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	private static List<String> sorted(List<String> l) {
		java.util.Collections.sort(l);
		return l;
	}

	/** My seeded posts, newest first. */
	private static List<Post> fetch(String t) throws Exception {
		// Asks the cloud for page 1 of up to 15 published posts and blocks until the callback has
		// run. The got flag ends the wait, so an empty answer also returns.
		final List<Post> out = new ArrayList<Post>();
		final boolean[] got = {false};
		WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(-1, -1, "about f" + t, -1, 1, 15, new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int total) {
				out.addAll(posts);
				got[0] = true;
			}
		});
		StandIns.waitFor(() -> got[0]);
		return out;
	}
}
