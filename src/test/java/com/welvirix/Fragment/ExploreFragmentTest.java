/*
 * Exercises the Explore tab against seeded cloud data. Social.seed creates users and numbered
 * posts, and Social.login signs one of them in. openExplore switches MainActivity to tab 2 and
 * returns the fragment whose child fragments hold the feeds: index 0 a list, index 1 a grid and
 * index 2 the followed writers' list. Rows are found by title through Social and driven by
 * clicking their views. Listeners that views keep privately, such as the scroll and refresh
 * listeners, are fetched by reflection and called directly. Every check waits with
 * StandIns.waitFor for the asynchronous answer, and some are confirmed by calling the netdisk
 * controller directly.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.drift.lib.R;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.welvirix.util.LocalFavList;
import com.welvirix.Social;
import com.welvirix.StandIns;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.SelectFileActivity;
import com.welvirix.bar.GroupListNetFileBar;
import com.welvirix.app.WelvirixApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Explore tab's feeds and what a user does to a post in them. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {
	/**
	 * Set by openExplore. tearDown skips it when null, which the last test relies on after
	 * destroying it itself.
	 */
	private ActivityController<MainActivity> mMain;
	/**
	 * Tag from Social.tag(). Every seeded user name and post title here is built from it, so the
	 * exact title checks only match names made in this test.
	 */
	private String t;

	@Before
	public void setUp() throws Exception {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@After
	public void tearDown() {
		if (mMain != null) {
			mMain.pause().stop().destroy();
		}
	}

	private ExploreFragment openExplore() {
		mMain = Social.startApp();
		TabHost tabs = (TabHost) mMain.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		// Idling lets the tab switch commit its fragment before it is looked up by the current
		// tab's tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (ExploreFragment) mMain.get().getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
	}

	private static ListView list(Fragment f) {
		return Social.find(f.getView(), ListView.class);
	}

	@Test
	public void popularIsPagedAndPullRefreshesDiscoverGridsTheLatestAndFollowingShowsTheFollowedWritersPosts() throws Exception {
		// Seeds three users and has w publish 16 posts, titled p<t>0 to p<t>15 as the checks below
		// show. Then f publishes one more, q<t>0, which is the newest.
		Social.seed(new String[] {"w" + t, "f" + t, "me" + t}, "w" + t, "p" + t, 16);
		Social.seed(new String[0], "f" + t, "q" + t, 1);
		Social.login("me" + t);
		final int[] followed = {0};
		// me follows f through the controller. Answer code 1 is awaited so that the following feed
		// is built after the follow.
		WelvirixApp.getInstance().getNetdiskController().addFriend(idOf("f" + t), new NetDiskController.OnCommonResListener() {
			public void onCommonRes(int code) {
				followed[0] = code;
			}
		});
		StandIns.waitFor(() -> followed[0] == 1);

		ExploreFragment explore = openExplore();
		List<Fragment> pages = explore.getChildFragmentManager().getFragments();
		final ListView popular = list(pages.get(0));
		// The first page holds 15 posts, newest first: q<t>0 by f, then p<t>15 down to p<t>2.
		StandIns.waitFor(() -> Social.titles(popular).size() >= 15);
		List<String> first = Social.titles(popular);
		assertEquals("q" + t + "0", first.get(0));
		assertEquals("p" + t + "15", first.get(1));
		assertEquals(15, first.size());

		// Selecting the last row and handing the scroll listener an idle state, as the end of a
		// fling would, asks for the next page. The first title it adds, at position 15, is p<t>1.
		popular.setSelection(popular.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(popular, "mOnScrollListener");
		scroll.onScrollStateChanged(popular, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIns.waitFor(() -> Social.titles(popular).size() > 15);
		assertEquals("p" + t + "1", Social.titles(popular).get(15));

		final GridView discover = Social.find(pages.get(1).getView(), GridView.class);
		// The discover grid shows all 17 seeded posts or more, with the newest, q<t>0, in its
		// first cell. That cell is made by getView with no recycled view.
		StandIns.waitFor(() -> discover.getAdapter().getCount() >= 17);
		assertEquals("q" + t + "0", ((TextView) discover.getAdapter().getView(0, null, discover).findViewById(R.id.tv_title)).getText().toString());

		// A new post by w, n<t>0, is seeded after the feeds have loaded, so only a refresh can
		// show it.
		Social.seed(new String[0], "w" + t, "n" + t, 1);
		SwipeRefreshLayout pull = Social.find(pages.get(0).getView(), SwipeRefreshLayout.class);
		// The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
		// called as a pull would call it.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(pull, "mListener");
		refresh.onRefresh();
		StandIns.waitFor(() -> Social.titles(popular).get(0).equals("n" + t + "0"));

		// w is not followed, so no p or n post by w may appear in the following feed; its first
		// title is f's post.
		final ListView following = list(pages.get(2));
		StandIns.waitFor(() -> Social.titles(following).size() > 0);
		for (String title : Social.titles(following)) {
			assertTrue(title, !title.startsWith("p" + t) && !title.startsWith("n" + t));
		}
		assertEquals("q" + t + "0", Social.titles(following).get(0));
	}

	@Test
	public void aPostInTheFeedIsLikedCollectedLinkedReportedSharedAndMyOwnRemoved() throws Exception {
		// w publishes a<t>0 and me publishes m<t>0. With me signed in, one post is someone else's
		// and one is me's own.
		Social.seed(new String[] {"w" + t, "me" + t}, "w" + t, "a" + t, 1);
		Social.seed(new String[0], "me" + t, "m" + t, 1);
		Social.login("me" + t);
		ExploreFragment explore = openExplore();
		final ListView popular = list(explore.getChildFragmentManager().getFragments().get(0));
		StandIns.waitFor(() -> Social.titles(popular).contains("a" + t + "0"));
		MainActivity main = mMain.get();

		final TextView like = (TextView) Social.row(popular, "a" + t + "0").findViewById(R.id.tv_like_count);
		// The first click sets the count to 1 and selects the view. The second click must leave
		// the count at 1 once the looper idles.
		like.performClick();
		StandIns.waitFor(() -> like.getText().toString().equals("1"));
		assertTrue(like.isSelected());
		like.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", like.getText().toString());

		// The row's edit icon opens a menu. For someone else's post it offers report but not
		// remove.
		Social.row(popular, "a" + t + "0").findViewById(R.id.iv_edit).performClick();
		assertTrue(Social.menuLabels().contains(main.getString(R.string.report)));
		assertFalse(Social.menuLabels().contains(main.getString(R.string.remove)));
		// Collecting shows a confirming dialog and records the post in the local favourites.
		Social.tapMenu(R.string.collect);
		StandIns.waitFor(() -> Social.dialogText().contains(main.getString(R.string.added_to_collection)));
		// Relies on Social.titles listing titles at their adapter positions, so the Post is taken
		// at the same index as its title.
		Post post = (Post) popular.getAdapter().getItem(Social.titles(popular).indexOf("a" + t + "0"));
		assertTrue(LocalFavList.getInstance().isFavPost(post));

		Social.row(popular, "a" + t + "0").findViewById(R.id.iv_edit).performClick();
		// Once a post is collected, its menu no longer offers collect.
		assertFalse(Social.menuLabels().contains(main.getString(R.string.collect)));
		assertFalse(Social.menuLabels().contains(main.getString(R.string.remove)));
		Social.tapMenu(R.string.copy_link);
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link carries the post's id.
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("" + post.getId()));

		Social.row(popular, "a" + t + "0").findViewById(R.id.iv_edit).performClick();
		Social.tapMenu(R.string.report);
		AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
		// The report dialog takes a reason in its EditText before the positive button is pressed.
		Social.find(why.getWindow().getDecorView(), EditText.class).setText("spam");
		why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.waitFor(() -> Social.dialogText().contains(main.getString(R.string.report_post_success)));

		Social.row(popular, "a" + t + "0").findViewById(R.id.iv_edit).performClick();
		List<TextView> entries = Social.menu();
		// Sharing is clicked as the last menu entry, by position rather than by label. It opens a
		// chooser wrapping an ACTION_SEND intent whose text mentions the post.
		entries.get(entries.size() - 1).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("about a" + t));

		// On me's own post the menu drops report and offers remove, which asks for confirmation.
		Social.row(popular, "m" + t + "0").findViewById(R.id.iv_edit).performClick();
		assertFalse(Social.menuLabels().contains(main.getString(R.string.report)));
		Social.tapMenu(R.string.remove);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.waitFor(() -> !Social.titles(popular).contains("m" + t + "0"));
		final List<String> again = new ArrayList<String>();
		// Asks the server again for m<t>'s published posts. The answer must be code 1 with total
		// 0, so the post is gone on the server and not only from the list.
		WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(-1, -1, "m" + t, -1, 1, 15, new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int total) {
				again.add(code + "/" + total);
			}
		});
		StandIns.waitFor(() -> again.size() == 1);
		assertEquals("1/0", again.get(0));
	}

	@Test
	public void thePhotoButtonOpensThePickerAndACloudFilePublishedThereRefreshesTheFeed() throws Exception {
		Social.seed(new String[] {"w" + t}, "w" + t, "x" + t, 1);
		// Signs in through LibraryFragmentTest.login with the name e<t>.jpg. The feed later shows
		// a post titled e<t>, that name without its extension.
		LibraryFragmentTest.login("e" + t + ".jpg");
		ExploreFragment explore = openExplore();
		Fragment page = explore.getChildFragmentManager().getFragments().get(0);
		final ListView popular = list(page);
		StandIns.waitFor(() -> Social.titles(popular).contains("x" + t + "0"));

		// The photo button starts SelectFileActivity for a result, and the test builds that screen
		// itself from the recorded intent.
		page.getView().findViewById(R.id.home_post_phone).performClick();
		ShadowActivity.IntentForResult open = shadowOf(mMain.get()).getNextStartedActivityForResult();
		assertEquals(SelectFileActivity.class.getName(), open.intent.getComponent().getClassName());
		ActivityController<SelectFileActivity> pick = Robolectric.buildActivity(SelectFileActivity.class, open.intent).setup();
		// The first option title switches the picker to the bar held in mNetFileBar, read by
		// reflection, whose list must hold exactly one file.
		pick.get().findViewById(R.id.tv_option_title_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView files = (ListView) ((GroupListNetFileBar) ReflectionHelpers.getField(pick.get(), "mNetFileBar")).getContentView().findViewById(R.id.lv_list);
		StandIns.waitFor(() -> files.getAdapter().getCount() == 1);
		((ViewGroup) files.getAdapter().getView(0, null, files)).getChildAt(0).findViewById(R.id.iv_iamge).performClick();
		// Clicking the image in the first row picks that file, after which the picker sets
		// RESULT_OK.
		StandIns.waitFor(() -> shadowOf(pick.get()).getResultCode() == Activity.RESULT_OK);
		// Leaving through the title bar's back icon finishes the picker. The feed must not show
		// the new post before the result reaches the main screen.
		pick.get().findViewById(R.id.iv_title_left).performClick();
		assertTrue(pick.get().isFinishing());
		assertFalse(Social.titles(popular).contains("e" + t));
		// The result is delivered by hand to the main screen, which then reloads the feed until
		// e<t> appears.
		shadowOf(mMain.get()).receiveResult(open.intent, Activity.RESULT_OK, null);
		StandIns.waitFor(() -> Social.titles(popular).contains("e" + t));
		pick.pause().stop().destroy();
	}

	/**
	 * Looks up a user by name through the controller and takes the first hit's id. Zero counts as
	 * no answer yet, so the lookup waits for a non-zero id.
	 */
	private static int idOf(String name) throws Exception {
		final int[] id = {0};
		WelvirixApp.getInstance().getNetdiskController().fetchUserList(name, 1, 1, new NetDiskController.OnFetchFriendListListener() {
			public void onFetchFriendList(int code, List<com.midenor.netdisk.model.Friend> list, int total) {
				id[0] = list.get(0).getId();
			}
		});
		StandIns.waitFor(() -> id[0] != 0);
		return id[0];
	}

	@Test
	public void aFollowAnsweredAfterTheFeedWasLeftDoesNotCrash() throws Exception {
		Social.seed(new String[] {"w" + t, "me" + t}, "w" + t, "a" + t, 1);
		Social.login("me" + t);
		ExploreFragment explore = openExplore();
		final ListView popular = list(explore.getChildFragmentManager().getFragments().get(0));
		StandIns.waitFor(() -> Social.titles(popular).contains("a" + t + "0"));
		final Post post = (Post) popular.getAdapter().getItem(Social.titles(popular).indexOf("a" + t + "0"));
		// Follows the writer from the row's follow icon, then destroys the main screen at once,
		// before the answer arrives.
		Social.row(popular, "a" + t + "0").findViewById(R.id.iv_following).performClick();
		mMain.pause().stop().destroy();
		// The follow answer still marks the post's writer as a friend after the screen is gone.
		// The test passes as long as nothing throws on the way.
		StandIns.waitFor(() -> post.isWriterMyFriend());
		// Cleared so that tearDown does not destroy the screen a second time.
		mMain = null;
	}
}
