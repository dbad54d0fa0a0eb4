/*
 * Covers three ways a logged-in user publishes a cloud file: from NetdiskFileActivity directly,
 * from the cloud page of SelectFileActivity, and from a special column's photo button, which
 * starts NetdiskFileActivity for a result. LibraryFragmentTest.login is called with a file name
 * before each screen is built, and the published title is that name without its extension. Rows
 * are tapped through firstFile. Each test stores the activity it built in mStarted, which tearDown
 * destroys before clearing the saved session and the controller's login info.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Fragment.LibraryFragmentTest;
import com.welvirix.LibraryTab;
import com.welvirix.Social;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListNetFileBar;
import com.welvirix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** A cloud file is picked to be published, from the cloud list with the storage header or the picker. */
@RunWith(RobolectricTestRunner.class)
public class NetdiskFileActivityTest {
	/**
	 * Set by every test to the activity it built, and destroyed by tearDown.
	 */
	private ActivityController<?> mStarted;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		mStarted.pause().stop().destroy();
		// Clears both the stored session and the controller's login, so the next test starts
		// logged out.
		PreferenceUtil.putString("LoginSesion", null);
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(null);
	}

	/**
	 * Builds the given row fresh from the adapter, with no view to reuse, and returns the iv_iamge
	 * view inside its first child. The view is not attached to the list. Clicking it runs whatever
	 * listener the adapter set on it.
	 */
	private static View firstFile(ListView lv, int row) {
		return ((ViewGroup) lv.getAdapter().getView(row, null, lv)).getChildAt(0).findViewById(R.id.iv_iamge);
	}

	@Test
	public void theCloudListShowsUsedAndTotalSpaceAndATapPublishesTheFile() throws Exception {
		LibraryFragmentTest.login("n.jpg");
		mStarted = Robolectric.buildActivity(NetdiskFileActivity.class, new Intent().putExtra("EXTRA_SPECIAL_COLUMNID", "3")).setup();
		NetdiskFileActivity a = (NetdiskFileActivity) mStarted.get();
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		// Two entries are expected here, and the file tapped is the one at index 1.
		StandIns.waitFor(() -> lv.getAdapter().getCount() == 2);
		// Used and total space, each formatted with two decimals and a unit.
		assertEquals("19.53 KB/2.00 GB", ((TextView) a.findViewById(R.id.tv_netdisk_space)).getText().toString());
		firstFile(lv, 1).performClick();
		StandIns.waitFor(() -> LibraryTab.myPostTitles().contains("n"));
	}

	@Test
	public void thePickersCloudPagePublishesTheTappedFile() throws Exception {
		LibraryFragmentTest.login("s.jpg");
		mStarted = Robolectric.buildActivity(SelectFileActivity.class, new Intent()).setup();
		mStarted.get().findViewById(R.id.tv_option_title_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The cloud page's view comes from the private mNetFileBar field, filled once the first
		// option tab has been tapped.
		View cloudPage = ((GroupListNetFileBar) ReflectionHelpers.getField(mStarted.get(), "mNetFileBar")).getContentView();
		ListView lv = (ListView) cloudPage.findViewById(R.id.lv_list);
		StandIns.waitFor(() -> lv.getAdapter().getCount() == 1);
		firstFile(lv, 0).performClick();
		StandIns.waitFor(() -> LibraryTab.myPostTitles().contains("s"));
	}

	@Test
	public void aColumnsPhotoButtonPicksACloudFileThatIsPublishedIntoTheColumn() throws Exception {
		// nanoTime makes the file name, and so the expected post title, different in each run.
		final String name = "g" + System.nanoTime();
		LibraryFragmentTest.login(name + ".jpg");
		Intent column = new Intent().putExtra("SpecialColumnObjectID", 47).putExtra("SpecialColumnObjectTITLE", "Guide");
		ActivityController<SpecialColumnPostsActivity> screen = Robolectric.buildActivity(SpecialColumnPostsActivity.class, column).setup();
		final ListView posts = Social.find(screen.get().findViewById(R.id.fl_fragment_container), ListView.class);
		screen.get().findViewById(R.id.home_post_phone).performClick();
		ShadowActivity.IntentForResult open = shadowOf(screen.get()).getNextStartedActivityForResult();
		// The column id is put in as the int 47 but must reach the picker as the string "47".
		assertEquals("47", open.intent.getStringExtra("EXTRA_SPECIAL_COLUMNID"));
		mStarted = Robolectric.buildActivity(NetdiskFileActivity.class, open.intent).setup();
		ListView lv = (ListView) mStarted.get().findViewById(R.id.lv_list);
		StandIns.waitFor(() -> lv.getAdapter().getCount() == 2);
		firstFile(lv, 1).performClick();
		// The picker's RESULT_OK is the signal to go on. The column screen is then handed that
		// result with no data intent.
		StandIns.waitFor(() -> shadowOf(mStarted.get()).getResultCode() == Activity.RESULT_OK);
		shadowOf(screen.get()).receiveResult(open.intent, Activity.RESULT_OK, null);
		// The column's list must come to show the post named after the file.
		StandIns.waitFor(() -> Social.titles(posts).contains(name));
		screen.pause().stop().destroy();
	}
}
