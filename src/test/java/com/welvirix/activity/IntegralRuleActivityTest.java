/*
 * Seeds two users and one post in the cloud, has the second user follow the first and comment on
 * the post, then signs in as the first user and opens the points screen from the level entry on
 * the Me tab. rows flattens every ListView on the screen into strings, so the test compares the
 * monthly counters (first list) and the points history (second list) as text. mMain and mPoints
 * are set inside the test and destroyed in tearDown, the points screen first.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.SignedIn;
import com.welvirix.StandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Me → my level opens membership and points: this month's counters and the points history by rule. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRuleActivityTest {
	private ActivityController<MainActivity> mMain;
	private ActivityController<IntegralRuleActivity> mPoints;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		mPoints.pause().stop().destroy();
		mMain.pause().stop().destroy();
	}

	/** The rows of each list of the screen as the user reads them: "text|second line|right text". */
	static List<List<String>> rows(View root) {
		// Lists are collected in depth-first view order, so index 0 and index 1 of the result are
		// the first and second lists met under root.
		List<ListView> lists = new ArrayList<ListView>();
		find(root, lists);
		List<List<String>> all = new ArrayList<List<String>>();
		for (ListView list : lists) {
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Rows without a visible ll_item are left out. The middle field is just "date"
				// whenever the second info line is visible, so the comparison does not depend on
				// the actual date shown.
				if (row.findViewById(R.id.ll_item) != null && row.findViewById(R.id.ll_item).getVisibility() == View.VISIBLE) {
					TextView info2 = (TextView) row.findViewById(R.id.tv_item_info2);
					rows.add(((TextView) row.findViewById(R.id.tv_item_text)).getText() + "|" + (info2.getVisibility() == View.VISIBLE ? "date" : "")
							+ "|" + ((TextView) row.findViewById(R.id.tv_item_info)).getText());
				}
			}
			all.add(rows);
		}
		return all;
	}

	/**
	 * Depth-first walk. It stops at a ListView and does not look inside its children.
	 */
	private static void find(View v, List<ListView> out) {
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void meLevelOpensMonthlyCountersAndPointsHistory() throws Exception {
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"i6me\",\"pwd\":\"pw\"},{\"username\":\"i6fan\",\"pwd\":\"pw\"}],"
				+ "\"posts\":[{\"writer\":\"i6me\",\"title\":\"i6 ride\"}]}");
		// Signs in as i6me; its userId addresses the fan's calls below.
		JSONObject me = SignedIn.as("i6me", "pw");
		// The fan's session id makes the follow and the comment below count as the fan's actions.
		String fan = SignedIn.session("i6fan", "pw").getString("sid");
		// The first entry of i6me's published posts as the fan sees them, which is the only seeded
		// post.
		int postId = SignedIn.api("fetchPublishedPostList", fan, "userId", me.getInt("userId")).getJSONObject("data")
				.getJSONArray("list").getJSONObject(0).getInt("id");
		SignedIn.api("addFriend", fan, "userId", me.getInt("userId"));
		SignedIn.api("addPostComment", fan, "postId", "" + postId, "content", "nice");

		mMain = SignedIn.launch();
		MainActivity main = mMain.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		StandIns.waitFor(() -> true);
		main.findViewById(R.id.tv_level).performClick();
		// The click starts IntegralRuleActivity; the test takes that intent from the shadow and
		// builds the screen from it.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(IntegralRuleActivity.class.getName(), open.getComponent().getClassName());
		mPoints = Robolectric.buildActivity(IntegralRuleActivity.class, open).setup();
		final View root = mPoints.get().getWindow().getDecorView();
		// Both lists fill after setup, so this waits until the comment row is in the history and
		// the follower count is in the counters before reading them.
		StandIns.waitFor(() -> rows(root).get(1).contains("Get a comment|date|+1") && rows(root).get(0).contains("Followers||1"));

		List<String> counters = rows(root).get(0);
		assertTrue(counters.toString(), counters.contains("Activity||Points this month  15"));
		assertTrue(counters.toString(), counters.contains("Comments received||1"));
		List<String> history = rows(root).get(1);
		// The history list starts with an "Activity" header row and ends with an empty row; the
		// dated rows in between are compared in their order.
		assertEquals("[Activity||, Get a comment|date|+1, First login of the day|date|+5, Others|date|+0, ||]", history.toString());
	}
}
