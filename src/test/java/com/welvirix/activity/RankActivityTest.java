/*
 * Runs the monthly ranking end to end. A seed gives r5me seven posts and r5star nine, and both
 * users sign in. The points screen's title button then opens RankActivity, and the test waits
 * until the list and the rank card are filled. rowOf finds a user's row in the adapter. follows
 * asks the cloud, through r5me's session, whether r5star is followed, so follow and unfollow are
 * checked against the server and not only against the row label.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.netdisk.model.Friend;
import com.welvirix.SignedIn;
import com.welvirix.StandIns;
import com.welvirix.util.LoginUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The monthly ranking, opened from the points screen: my card, the list, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	@Before
	public void setUp() {
		// Runs before each test, so every activity built below starts after StandIns has been set
		// up.
		StandIns.pointAppAtThem();
	}

	/**
	 * Scans the adapter and returns the first position whose item is a Friend with this id,
	 * skipping items of any other type. It returns -1 when there is none, which the wait below
	 * reads as "not loaded yet".
	 */
	private static int rowOf(ListView list, int userId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Friend && ((Friend) o).getId() == userId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Asks fetchUserList for one userId under session sid and reads isMyFriend from the first
	 * entry. An empty list or a missing data field makes the JSON calls throw.
	 */
	private static boolean follows(String sid, int userId) throws Exception {
		return SignedIn.api("fetchUserList", sid, "userId", userId).getJSONObject("data").getJSONArray("list").getJSONObject(0).getBoolean("isMyFriend");
	}

	@Test
	public void myCardAndTheListShowMyPositionAndAUserIsFollowedAndUnfollowed() throws Exception {
		StringBuilder posts = new StringBuilder();
		// Builds 16 posts, with no leading comma. Indexes 0 to 6 (seven posts) are by r5me and 7
		// to 15 (nine posts) are by r5star, so r5star is expected to rank above r5me.
		for (int i = 0; i < 16; i++) {
			posts.append(i == 0 ? "" : ",").append("{\"writer\":\"").append(i < 7 ? "r5me" : "r5star").append("\",\"title\":\"r5\"}");
		}
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"r5me\",\"pwd\":\"pw\"},{\"username\":\"r5star\",\"pwd\":\"pw\"}],\"posts\":[" + posts + "]}");
		// Only r5me is signed in as the viewing user. r5star's session is used just for its
		// userId.
		final JSONObject me = SignedIn.as("r5me", "pw");
		final int star = SignedIn.session("r5star", "pw").getInt("userId");
		// Area and session are loaded into LoginUtil before the points screen is built, so both
		// activities start logged in as r5me.
		LoginUtil.loadServerArea();
		LoginUtil.loadLoginSession();

		IntegralRuleActivity points = Robolectric.buildActivity(IntegralRuleActivity.class, new Intent()).setup().get();
		// The title-right click only records the started intent, which is checked and then built
		// into RankActivity by hand.
		points.findViewById(R.id.rl_title_right).performClick();
		Intent open = shadowOf(points).getNextStartedActivity();
		assertEquals(RankActivity.class.getName(), open.getComponent().getClassName());
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, open).setup().get();
		final ListView list = (ListView) rank.findViewById(R.id.lv_list);
		final TextView card = (TextView) rank.findViewById(R.id.tv_rank);
		// The ranking loads asynchronously, so nothing is read until the star's row exists and the
		// card has text.
		StandIns.waitFor(() -> rowOf(list, star) >= 0 && card.getText().length() > 0);

		assertEquals("r5me", ((TextView) rank.findViewById(R.id.tv_name)).getText().toString());
		// The expected 70 points go with r5me's seven seeded posts.
		assertEquals("Points:  70", ((TextView) rank.findViewById(R.id.tv_points)).getText().toString());
		// rowOf is 0-based and the card is 1-based, so 1 is added: a row at position 1 must show
		// "Monthly rank:  2".
		assertEquals("Monthly rank:  " + (rowOf(list, me.getInt("userId")) + 1), card.getText().toString());
		assertTrue(rowOf(list, star) < rowOf(list, me.getInt("userId")));

		// getView with a null convertView inflates a fresh row from the current data. That is why
		// the row is fetched again after the follow to see the new label.
		View starRow = list.getAdapter().getView(rowOf(list, star), null, list);
		starRow.findViewById(R.id.tv_follow).performClick();
		// The test waits on the server's isMyFriend, so the label is checked only after the follow
		// request has finished.
		StandIns.waitFor(() -> follows(me.getString("sid"), star));
		starRow = list.getAdapter().getView(rowOf(list, star), null, list);
		assertEquals(rank.getString(R.string.following), ((TextView) starRow.findViewById(R.id.tv_follow)).getText().toString());

		// A second click on a followed user asks for confirmation; the positive button confirms
		// the unfollow.
		starRow.findViewById(R.id.tv_follow).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIns.waitFor(() -> !follows(me.getString("sid"), star));
		rank.finish();
		points.finish();
	}
}
