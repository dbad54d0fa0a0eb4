/*
 * Drives the message centre end to end. Each test seeds the cloud through StandIns.cloud() and
 * signs in with SignedIn. It then opens the centre from the main screen and reads the comment and
 * notice lists straight from their adapters. openMessageCentre has to run first in every test,
 * because it fills mMain and mCentre, which tearDown destroys. findLists, types and tap read and
 * click rows by adapter position, and scrollToEnd drives paging by counting tasks on the cloud
 * request executor. Results are checked in three places: on screen, in the local message table and
 * by asking the cloud API again.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.cloud.ctrl.CloudRequest;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;
import com.welvirix.SignedIn;
import com.welvirix.StandIns;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.PKActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.app.WelvirixApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The message centre lists comments and notices, a tap marks read (the unread count drops) and opens by type. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
	/**
	 * Main screen, set by openMessageCentre. tearDown destroys it without a null check, so every
	 * test must open the centre.
	 */
	private ActivityController<MainActivity> mMain;
	/**
	 * Message centre screen, built from the intent the main screen started. It stays null if a
	 * test stops before that point, and tearDown checks for that.
	 */
	private ActivityController<FragmentActivty> mCentre;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		// The centre is torn down before the main screen that started it.
		if (mCentre != null) {
			mCentre.pause().stop().destroy();
		}
		mMain.pause().stop().destroy();
	}

	/** Explore tab → title-bar message icon → the message centre, with its two lists (comments, notices). */
	private List<ListView> openMessageCentre() throws Exception {
		mMain = SignedIn.launch();
		MainActivity main = mMain.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Tab index 2 is the Explore tab, whose title bar holds the message icon. The click only
		// records a started intent, which the next line takes back.
		main.findViewById(R.id.rl_title_right).performClick();
		Intent centre = shadowOf(main).getNextStartedActivity();
		assertEquals(FragmentActivty.TYPE_MESSAGE, centre.getIntExtra("fragmenttype", -1));
		// Robolectric does not start the recorded intent by itself, so the centre is built from it
		// and run through its lifecycle by setup().
		mCentre = Robolectric.buildActivity(FragmentActivty.class, centre).setup();
		// Running 200 ms of the main looper lets work that the centre posts with a delay finish
		// before its view tree is searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		List<ListView> lists = new ArrayList<ListView>();
		findLists(mCentre.get().getWindow().getDecorView(), lists);
		// Exactly two lists, in view-tree order: the tests below use index 0 for comments and
		// index 1 for notices.
		assertEquals(2, lists.size());
		return lists;
	}

	/**
	 * Depth-first walk that keeps view-tree order. A ListView with id lv_list is added without
	 * looking inside it. A ListView with any other id is still searched like any other group.
	 */
	private static void findLists(View v, List<ListView> out) {
		if (v instanceof ListView && v.getId() == R.id.lv_list) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findLists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps the row of the first message of that type, as the user does. */
	private static NetdiskMsg tap(ListView list, int type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NetdiskMsg && ((NetdiskMsg) item).getType() == type) {
				// The row is built fresh by the adapter, with no recycled view, and clicked
				// directly. So this works only if getView itself wires the row's click; the list's
				// item click listener is never involved.
				list.getAdapter().getView(i, null, list).performClick();
				return (NetdiskMsg) item;
			}
		}
		// Reached when no row has that type, including when the list is empty.
		throw new AssertionError("no message of type " + type);
	}

	/**
	 * Types in adapter order, skipping rows that are not messages. The tests compare its size and
	 * its toString, such as "[201, 204]".
	 */
	private static List<Integer> types(ListView list) {
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NetdiskMsg) {
				types.add(((NetdiskMsg) item).getType());
			}
		}
		return types;
	}

	/** Scrolls the list to its last row as the user does and waits for the answers; answers how many cloud requests that sent. */
	private static long scrollToEnd(ListView list) throws Exception {
		// The private static executor that cloud requests run on, read by reflection. Its task
		// counts show how many requests a scroll sent and when they have all finished.
		final ThreadPoolExecutor cloud = ReflectionHelpers.getStaticField(CloudRequest.class, "sExecutor");
		long sent = cloud.getTaskCount();
		// Selecting getCount() - 1 asks for the last row; with 61 rows that is position 60.
		list.setSelection(list.getCount() - 1);
		// A 480x800 layout applies the selection to the list's rows before the scroll listener is
		// told the list went idle.
		list.layout(0, 0, 480, 800);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waits until every task ever submitted has completed. It then idles the main looper so
		// results that those tasks posted back reach the adapter.
		StandIns.waitFor(() -> cloud.getCompletedTaskCount() == cloud.getTaskCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Zero means the scroll asked for nothing, which is what ends the paging loop in the first
		// test.
		return cloud.getTaskCount() - sent;
	}

	@Test
	public void noticesOfMorePagesAreAllListedOnceAndTheEndShowsTheEndHint() throws Exception {
		StringBuilder pks = new StringBuilder();
		// 61 invitations from e6rival to e6me, joined with commas into one JSON array; the first
		// entry gets no leading comma.
		for (int i = 0; i < 61; i++) {
			pks.append(i == 0 ? "" : ",").append("{\"initiator\":\"e6rival\",\"target\":\"e6me\"}");
		}
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"e6me\",\"pwd\":\"pw\"},{\"username\":\"e6rival\",\"pwd\":\"pw\"}],\"pks\":[" + pks + "]}");
		SignedIn.as("e6me", "pw");
		final ListView notices = openMessageCentre().get(1);
		// The first load shows 30 of the 61 notices, so the rest can only arrive by paging.
		StandIns.waitFor(() -> types(notices).size() == 30);

		// Keeps scrolling to the end while scrolls still send requests. If each load brought up to
		// 30 rows, the list would grow 30, then 60, then 61, and the next scroll would send
		// nothing. The assertion fails if a fifth scroll still sends requests.
		for (int scrolls = 1; scrollToEnd(notices) > 0; scrolls++) {
			assertTrue("still asking for more after " + scrolls + " scrolls", scrolls < 5);
		}
		// Only the latest toast is read, so no other toast may follow the end hint.
		assertEquals(mCentre.get().getString(R.string.list_end_hint), ShadowToast.getTextOfLatestToast());
		// Exactly 61 rows, so no page was dropped or appended twice. Each getItem below is cast to
		// NetdiskMsg, so no extra non-message rows may sit in the adapter.
		assertEquals(61, notices.getAdapter().getCount());
		HashSet<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < 61; i++) {
			ids.add(((NetdiskMsg) notices.getAdapter().getItem(i)).getId());
		}
		// Distinct ids show that no notice repeats across page boundaries, even though all 61
		// seeds have the same content.
		assertEquals(61, ids.size());
	}

	@Test
	public void commentMessageIsListedAndATapMarksItReadAndOpensThePost() throws Exception {
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"c2me\",\"pwd\":\"pw\"},{\"username\":\"c2fan\",\"pwd\":\"pw\"}],"
				+ "\"posts\":[{\"writer\":\"c2me\",\"title\":\"c2 ride\"}]}");
		// me holds the sign-in answer; its userId and sid are read below.
		final JSONObject me = SignedIn.as("c2me", "pw");
		// A second session for the fan, used only for direct API calls; the app stays signed in as
		// c2me.
		String fan = SignedIn.session("c2fan", "pw").getString("sid");
		// The fan looks up c2me's published posts and takes the id of the first one, the single
		// seeded post.
		int postId = SignedIn.api("fetchPublishedPostList", fan, "userId", me.getInt("userId")).getJSONObject("data")
				.getJSONArray("list").getJSONObject(0).getInt("id");
		// Following c2me and then commenting as the fan give c2me the two messages expected in the
		// comment list.
		SignedIn.api("addFriend", fan, "userId", me.getInt("userId"));
		SignedIn.api("addPostComment", fan, "postId", "" + postId, "content", "nice ride");

		final List<ListView> lists = openMessageCentre();
		StandIns.waitFor(() -> types(lists.get(0)).size() == 2);
		// The order of types is fixed, and the notice list stays empty.
		assertEquals("[201, 204]", types(lists.get(0)).toString());
		assertEquals("[]", types(lists.get(1)).toString());

		// The unread badge sits on the main screen, not on the centre.
		final TextView count = (TextView) mMain.get().findViewById(R.id.tv_msg_count);
		StandIns.waitFor(() -> count.getText().toString().equals("2"));
		NetdiskMsg tapped = tap(lists.get(0), 201);
		// Read right after the click, with no wait. The badge drops from 2 to 1, and the local
		// table keeps one unread message for this user.
		assertEquals("1", count.getText().toString());
		assertEquals(1, new MessageContentDao(WelvirixApp.getDataHelper()).getAllUnReadNetdiskMsg("" + me.getInt("userId"), true).size());
		// Other screens may be started meanwhile (the message centre's own), so the post's is looked for.
		final Intent[] play = new Intent[1];
		// getNextStartedActivity removes each intent it returns. Each poll therefore drains one
		// started screen until the playback screen's intent turns up.
		StandIns.waitFor(() -> {
			Intent next = shadowOf(mCentre.get()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& PlaybackPostActivity.class.getName().equals(next.getComponent().getClassName())) {
				play[0] = next;
			}
			return play[0] != null;
		});
		// The post handed to the playback screen is the one the fan commented on.
		assertEquals(postId, ((Post) play[0].getSerializableExtra("postobject")).getId());
		// The server query held in unread must count exactly one message. So the tap's read mark
		// reached the cloud as well as the local table.
		JSONObject unread = SignedIn.api("fetchReceivedMessageList", me.getString("sid"), "msgId", -1, "op", "<=", "state", 0, "msgType", -1);
		assertEquals(1, unread.getJSONObject("data").getInt("total"));
		// The tapped message object, which the adapter still holds, is itself set to read.
		assertEquals(NetdiskMsg.flag_read, tapped.getState());
	}

	@Test
	public void pkInvitationIsAcceptedFromItsNoticeAndThenOpensThePkScreen() throws Exception {
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"p4me\",\"pwd\":\"pw\"},{\"username\":\"p4rival\",\"pwd\":\"pw\"}],"
				+ "\"pks\":[{\"initiator\":\"p4rival\",\"target\":\"p4me\"}]}");
		final JSONObject me = SignedIn.as("p4me", "pw");
		final List<ListView> lists = openMessageCentre();
		// The single seeded invitation is the only notice.
		StandIns.waitFor(() -> types(lists.get(1)).size() == 1);

		// A first tap on an unanswered invitation opens an alert dialog instead of a screen, and
		// its positive button accepts.
		final NetdiskMsg invitation = tap(lists.get(1), 208);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final long pkId = invitation.getContent().getPkEventId();
		// CommentFragment.isExist is a static check keyed by the PK event id as a string. The wait
		// ends once the acceptance is recorded there.
		StandIns.waitFor(() -> CommentFragment.isExist("" + pkId));
		// After acceptance, the server reports status 1 for the event.
		assertEquals(1, SignedIn.api("findPKEvent", me.getString("sid"), "pkEventId", pkId).getJSONObject("data").getInt("status"));

		// A second tap on the now-accepted invitation opens the PK screen directly, with no
		// dialog.
		tap(lists.get(1), 208);
		Intent open = shadowOf(mCentre.get()).getNextStartedActivity();
		assertEquals(PKActivity.class.getName(), open.getComponent().getClassName());
		// The PK screen is built from that intent, because Robolectric does not start it.
		PKActivity pk = Robolectric.buildActivity(PKActivity.class, open).setup().get();
		final TextView status = (TextView) pk.findViewById(R.id.tv_pk_status);
		// The status text arrives asynchronously, so it is waited for. The names show the rival as
		// initiator and the signed-in user as target.
		StandIns.waitFor(() -> "In PK".equals(status.getText().toString()));
		assertEquals("p4rival", ((TextView) pk.findViewById(R.id.tv_initiator_name)).getText().toString());
		assertEquals("p4me", ((TextView) pk.findViewById(R.id.tv_target_name)).getText().toString());
		// Finished by hand, because no controller is kept for tearDown to destroy it.
		pk.finish();
	}
}
