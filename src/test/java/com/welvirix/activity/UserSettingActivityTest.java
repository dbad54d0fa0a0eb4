/*
 * Each test starts the app through Accounts and keeps the controller in mMain for tearDown, then
 * reaches UserSettingActivity from the Me tab's li_setting item through openSettings. The feedback
 * test walks to the detail screen, checks the warning for empty fields and compares what the cloud
 * stored with what was typed. The bind test gives the login WebView's client a callback URL and
 * follows the refusal code back as an activity result. The logout test confirms the alert and
 * follows the restart to a logged-out Me tab.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.drift.lib.R;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

/** The settings screen of the Me tab: bind a third-party account, send feedback; and log out. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
	/**
	 * Assigned by each test, not by setUp. tearDown dereferences it, so every test must set it.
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

	private UserSettingActivity openSettings() {
		// Accounts.follow builds the activity that the click started, and its activity is
		// returned.
		Accounts.meTab(mMain.get()).getView().findViewById(R.id.li_setting).performClick();
		return Accounts.follow(mMain.get(), UserSettingActivity.class).get();
	}

	@Test
	public void feedbackOnADeviceIsStoredByTheCloudAndEmptyFieldsAreAskedFor() throws Exception {
		mMain = Accounts.startApp();
		UserSettingActivity settings = openSettings();
		// On an anonymous start the bind item is not shown; the bind test logs in first.
		assertFalse(settings.findViewById(R.id.li_bind).isShown());
		settings.findViewById(R.id.li_feedback).performClick();
		FeedbackActivity feedback = Accounts.follow(settings, FeedbackActivity.class).get();
		feedback.findViewById(R.id.li_compass).performClick();
		final FeedbackdetailActivity detail = Accounts.follow(feedback, FeedbackdetailActivity.class).get();

		// Committing with both fields empty shows the commit_info_warn dialog instead of sending.
		detail.findViewById(R.id.bt_feedback_commit).performClick();
		assertEquals(detail.getString(R.string.commit_info_warn), Accounts.dialogText());
		ShadowDialog.getLatestDialog().dismiss();

		// A text unique to this run, so the stored feedback can be matched to it.
		String problem = Accounts.unique("The picture freezes ");
		((EditText) detail.findViewById(R.id.et_feedback_contact)).setText("me@mail.test");
		((EditText) detail.findViewById(R.id.et_feedback_problem)).setText(problem);
		detail.findViewById(R.id.bt_feedback_commit).performClick();
		// Waits for the success dialog, dismisses it, and then waits for the detail screen to
		// finish.
		Accounts.waitForDialog(detail.getString(R.string.commit_post_success));
		ShadowDialog.getLatestDialog().dismiss();
		StandIns.waitFor(() -> detail.isFinishing());

		List<Map<String, Object>> all = StandIns.cloud().getFeedbacks();
		// The last stored feedback is the one this test just sent.
		Map<String, Object> sent = all.get(all.size() - 1);
		assertEquals(problem, sent.get("problem"));
		assertEquals("me@mail.test", sent.get("contact"));
		// "Compass" comes from tapping li_compass on the feedback screen.
		assertEquals("Compass", sent.get("equipment"));
		assertEquals("1.0", sent.get("appVersion"));
	}

	@Test
	public void bindingAThirdPartyAccountShowsTheCloudsRefusal() throws Exception {
		mMain = Accounts.startLoggedIn(Accounts.unique("tom"), "secret6");
		UserSettingActivity settings = openSettings();
		settings.findViewById(R.id.li_bind).performClick();
		// Pops the intent together with its request code; start.intent is reused below to deliver
		// the result.
		ShadowActivity.IntentForResult start = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(ThirdPartyLoginActivity.class.getName(), start.intent.getComponent().getClassName());
		final ThirdPartyLoginActivity bind = Accounts.follow(settings, ThirdPartyLoginActivity.class).get();

		// The sign-in service sends the page back (code, state, then a fragment) with a code that the cloud does not know.
		WebView web = (WebView) bind.findViewById(R.id.wv_login);
		// Calls the client's onPageFinished directly with the callback URL instead of loading a
		// page.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/oauth/callback?code=abc123&state=s1#");
		StandIns.waitFor(() -> bind.isFinishing());
		// The cloud's error code becomes the activity's result code.
		assertEquals(CloudServer.ERR_BAD_OAUTH, shadowOf(bind).getResultCode());

		// receiveResult matches start.intent to its request, so the settings screen's result
		// handling receives the code.
		shadowOf(settings).receiveResult(start.intent, shadowOf(bind).getResultCode(), null);
		// The dialog shows the err string, a colon, then the code.
		assertEquals(settings.getString(R.string.err) + ":" + CloudServer.ERR_BAD_OAUTH, Accounts.dialogText());
	}

	@Test
	public void logOutReturnsToTheStartLoggedOut() throws Exception {
		mMain = Accounts.startLoggedIn(Accounts.unique("eva"), "secret5");
		UserSettingActivity settings = openSettings();
		settings.findViewById(R.id.li_logout).performClick();
		// Confirms the logout alert with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WelcomeActivity welcome = Accounts.follow(settings, WelcomeActivity.class).get();
		assertTrue(settings.isFinishing());
		// After logout the login info reports the username "anonymous".
		assertEquals("anonymous", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		// The old main is destroyed first, then mMain is replaced by the welcome screen's
		// MainActivity, so tearDown destroys the new one.
		mMain.pause().stop().destroy();
		mMain = Accounts.follow(welcome, MainActivity.class);
		// The logged-out Me tab shows tv_login again.
		assertTrue(Accounts.meTab(mMain.get()).getView().findViewById(R.id.tv_login).isShown());
	}
}
