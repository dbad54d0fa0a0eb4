/*
 * Edits the signed-in user's profile through the Me tab. setUp signs in an account named by
 * Accounts.unique with password secret8. openProfile clicks the user-info row and follows the
 * FragmentActivty that starts. The rename and password checks read the profile rows and dialogs.
 * They then confirm through the cloud controller's login info, the saved preferences and fresh
 * logins. The portrait tests feed an image into the picker or camera flow, hand results back
 * through Robolectric's shadows, and compare the bitmap shown with the file it was decoded from.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.SelectImageOfLocalFileActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Edit the profile from the Me tab: rename, change the password, a portrait from a local image. */
@RunWith(RobolectricTestRunner.class)
public class FragmentModifyUserInfoTest {
	private ActivityController<MainActivity> mMain;
	private String mName;

	@Before
	public void setUp() throws Exception {
		StandIns.pointAppAtThem();
		mName = Accounts.unique("karl");
		mMain = Accounts.startLoggedIn(mName, "secret8");
	}

	@After
	public void tearDown() {
		mMain.pause().stop().destroy();
	}

	private FragmentActivty openProfile() {
		Accounts.meTab(mMain.get()).getView().findViewById(R.id.rl_user_info).performClick();
		// Accounts.follow builds the screen that the click started, because Robolectric does not
		// start it.
		return Accounts.follow(mMain.get(), FragmentActivty.class).get();
	}

	/**
	 * Logs in directly through the cloud controller and returns its answer code; 0 counts as no
	 * answer yet.
	 */
	private int login(String name, String pwd) throws Exception {
		final int[] res = { 0 };
		WelvirixApp.getInstance().getCloudController().userLogin(name, pwd, (code, session) -> res[0] = code);
		StandIns.waitFor(() -> res[0] != 0);
		return res[0];
	}

	/**
	 * Fills the old password, the new one and its confirmation, which always equals the new one,
	 * then confirms. The outcome shows later in another dialog.
	 */
	private void changePassword(View profile, String oldPwd, String newPwd) {
		profile.findViewById(R.id.li_change_pwd).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_oldpwd)).setText(oldPwd);
		((EditText) d.findViewById(R.id.edit_newpwd)).setText(newPwd);
		((EditText) d.findViewById(R.id.edit_enterpwd)).setText(newPwd);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void renameThenChangeThePasswordAWrongOldOneRefused() throws Exception {
		FragmentActivty screen = openProfile();
		// The profile fragment sits in the screen's fragment container.
		final View profile = screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).getView();
		TextView nameText = (TextView) profile.findViewById(R.id.li_username).findViewById(R.id.tv_item_right_text);
		assertEquals(mName, nameText.getText().toString());
		// The e-mail row is built from the account name.
		assertEquals(mName + "@mail.test", ((TextView) profile.findViewById(R.id.li_e_mail).findViewById(R.id.tv_item_right_text)).getText().toString());

		final String newName = Accounts.unique("carl");
		profile.findViewById(R.id.li_username).performClick();
		// The rename dialog's own view is the EditText.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(newName);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the row shows the new name, the cached login info, the saved user preference and
		// the saved session all carry it.
		StandIns.waitFor(() -> newName.equals(nameText.getText().toString()));
		UserInfo me = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		assertEquals(newName, me.getUsername());
		assertEquals(newName, PreferenceUtil.getString("user"));
		assertTrue(PreferenceUtil.getString("LoginSesion").contains(newName));

		// A wrong old password is refused with pwd_error, and that dialog is dismissed before the
		// correct attempt.
		changePassword(profile, "notmine", "secret9");
		Accounts.waitForDialog(screen.getString(R.string.pwd_error));
		ShadowDialog.getLatestDialog().dismiss();
		changePassword(profile, "secret8", "secret9");
		Accounts.waitForDialog(screen.getString(R.string.modi_sucess));
		// Fresh logins: the new password answers 1 and the old one answers -10000022, so the
		// change reached the server.
		assertEquals(1, login(newName, "secret9"));
		assertEquals(-10000022, login(newName, "secret8"));
	}

	@Test
	public void aPortraitCutFromALocalImageIsShownAndKept() throws Exception {
		// A picture in the phone's gallery.
		ContentValues v = new ContentValues();
		// The image row is inserted first so that MediaStore gives it a file path in DATA. A
		// 400x300 PNG is then written to that path, after creating the folders it needs.
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, "portrait.png");
		v.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		Uri uri = mMain.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Cursor c = mMain.get().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(0));
		c.close();
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		FragmentActivty screen = openProfile();
		View profile = screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).getView();
		// The user bar opens a dialog for choosing the picture source. With item 1 chosen, its
		// negative button leads to the local picker; the camera test presses the same button with
		// nothing chosen.
		profile.findViewById(R.id.ll_user_bar).performClick();
		AlertDialog sourceChoice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sourceChoice).clickOnItem(1);
		sourceChoice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectImageOfLocalFileActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is built from the recorded intent. Tapping grid cell 0 finishes it, and its
		// result code and intent are handed back to the profile screen.
		SelectImageOfLocalFileActivity select = Robolectric.buildActivity(SelectImageOfLocalFileActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gv_files);
		grid.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		shadowOf(screen).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		// The result opens a cut dialog. Confirming it saves the portrait as the user's latest
		// cache file, and the profile icon's bitmap must have been decoded from that file's path.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String userId = "" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		assertTrue(HeadPortraitUtil.getLatestCacheFile(userId).isFile());
		Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.iv_user_icon)).getDrawable()).getBitmap();
		assertEquals(HeadPortraitUtil.getLatestCacheFile(userId).getPath(), shadowOf(shown).getCreatedFromPath());
	}

	@Test
	public void aPhotoFromTheCameraIsCutAfterTheScreenWasRecreated() throws Exception {
		// Opens the profile as openProfile does, but keeps the controller so the screen can be
		// recreated.
		Accounts.meTab(mMain.get()).getView().findViewById(R.id.rl_user_info).performClick();
		ActivityController<FragmentActivty> c = Accounts.follow(mMain.get(), FragmentActivty.class);
		FragmentActivty screen = c.get();
		View profile = screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).getView();
		profile.findViewById(R.id.ll_user_bar).performClick();
		AlertDialog sourceChoice = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button with no item chosen starts the camera with an output Uri.
		sourceChoice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A PNG is written where the camera would save its photo, before the screen is recreated.
		FileOutputStream o = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		// The screen is recreated before the result arrives, so the camera's output path has to
		// survive recreation. The result then goes to the new instance from c.get(), with no data
		// intent.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(c.get()).callOnActivityResult(shot.requestCode, android.app.Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The cut dialog must show a bitmap decoded from the camera's output path.
		Bitmap cut = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
		assertEquals(out.getPath(), shadowOf(cut).getCreatedFromPath());
	}
}
