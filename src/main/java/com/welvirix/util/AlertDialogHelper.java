/*
 * Every hint overload, including the fail and success variants that only swap the icon, ends in
 * the private showWelvirixHintDialog. That method builds a WelvirixConfirmDialog of type 0, shows
 * it and schedules its own dismissal. Confirmations come in two kinds: WelvirixConfirmDialog with
 * type 1 or 2, and the framework's AlertDialog.Builder, which the input and fragment dialogs also
 * use. showCloudError only picks the text for a fail hint. Most methods show their dialog at once,
 * but showConfirmDialog2 and showConfirmDialogFragment return one the caller still has to show.
 */
package com.welvirix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.drift.lib.R;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.dialog.WelvirixConnectCamFailedDialog;
import com.welvirix.uihelper.OnChangeTextListener;

/**
 * The app's dialogs: hints that close by themselves, confirmations, input, and the cloud's error
 * codes in words.
 */
public class AlertDialogHelper {
	/**
	 * Milliseconds a hint stays up before the delayed runnable in showWelvirixHintDialog closes
	 * it.
	 */
	private static final int HINT_SHOW_TIME = 1500;

	/** Shows the message for a cloud error code (any code but 1). */
	public static void showCloudError(Context ctx, int errCode) {
		// Only four codes have their own text; any other, e.g. -5, shows the err string followed
		// by ":-5".
		switch (errCode) {
		case -1:
			showWelvirixFailDialog(ctx, R.string.fail_connect_server);
			break;
		case -10000021:
			showWelvirixFailDialog(ctx, R.string.get_pwd_back_user_not_exist);
			break;
		case -10000052:
			showWelvirixFailDialog(ctx, R.string.invaild_verificationcode);
			break;
		case -10000070:
			showWelvirixFailDialog(ctx, R.string.get_pwd_back_too_frequently);
			break;
		default:
			showWelvirixFailDialog(ctx, ctx.getString(R.string.err) + ":" + errCode);
			break;
		}
	}

	public static void showWelvirixHintDialog(Context ctx, int msgRes) {
		showWelvirixHintDialog(ctx, R.drawable.p_icon_warning, ctx.getString(msgRes), null);
	}

	public static void showWelvirixHintDialog(Context ctx, String msg) {
		showWelvirixHintDialog(ctx, R.drawable.p_icon_warning, msg, null);
	}

	public static void showWelvirixHintDialog(Context ctx, int iconRes, int msgRes) {
		showWelvirixHintDialog(ctx, iconRes, ctx.getString(msgRes), null);
	}

	public static void showWelvirixHintDialog(Context ctx, int iconRes, String msg) {
		showWelvirixHintDialog(ctx, iconRes, msg, null);
	}

	/** dm, if given, is told true once the hint has closed. */
	public static void showWelvirixHintDialog(Context ctx, int iconRes, int msgRes, DialogMessage dm) {
		showWelvirixHintDialog(ctx, iconRes, ctx.getString(msgRes), dm);
	}

	/**
	 * All hint overloads lead here, so every hint gets the finishing-Activity check; a Context
	 * that is not an Activity skips it.
	 */
	private static void showWelvirixHintDialog(final Context ctx, int iconRes, String msg, final DialogMessage dm) {
		// A hint for a finishing Activity is dropped without showing, and dm is then never told.
		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			return;
		}
		final WelvirixConfirmDialog dlg = new WelvirixConfirmDialog(ctx, 0);
		dlg.setData(iconRes, msg, null);
		// The listener fires on any dismissal, the timed one or another, so dm hears true either
		// way.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dm != null) {
					dm.sendMessage(true);
				}
			}
		});
		dlg.show();
		// new Handler() binds to the calling thread's Looper, so these methods must be called on a
		// thread that has one, normally the main thread; the runnable runs there 1500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A screen that has gone took its dialog's window with it.
				if (dlg.isShowing() && !(ctx instanceof Activity && ((Activity) ctx).isDestroyed())) {
					dlg.dismiss();
				}
			}
		}, HINT_SHOW_TIME);
	}

	public static void showWelvirixFailDialog(Context ctx, int msgRes) {
		showWelvirixHintDialog(ctx, R.drawable.p_icon_fail, msgRes);
	}

	public static void showWelvirixFailDialog(Context ctx, String msg) {
		showWelvirixHintDialog(ctx, R.drawable.p_icon_fail, msg);
	}

	public static void showWelvirixSuccessDialog(Context ctx, int msgRes) {
		showWelvirixHintDialog(ctx, R.drawable.p_icon_success, msgRes);
	}

	public static void showWelvirixSuccessDialogWithConfirm(Context ctx, int msgRes, DialogInterface.OnClickListener l) {
		WelvirixConfirmDialog dlg = new WelvirixConfirmDialog(ctx, 1);
		dlg.setData(R.drawable.p_icon_success, ctx.getString(msgRes), l);
		dlg.show();
	}

	/** One button; the dialog is shown and returned. */
	public static WelvirixConfirmDialog showAlertDialog(Context ctx, int titleRes, int msgRes, DialogInterface.OnClickListener l) {
		WelvirixConfirmDialog dlg = new WelvirixConfirmDialog(ctx, 1);
		dlg.setData(R.drawable.p_icon_warning, ctx.getString(msgRes), l);
		// Passing the same resource id as title and message leaves setTitle uncalled.
		if (titleRes != msgRes) {
			dlg.setTitle(titleRes);
		}
		dlg.show();
		return dlg;
	}

	/**
	 * Cancel has no listener, so it only closes the dialog; okListener is called only for the
	 * positive button.
	 */
	public static void showConfirmDialog(Context ctx, int titleRes, int msgRes, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(ctx).setTitle(titleRes).setMessage(msgRes)
				.setPositiveButton(R.string.ok, okListener).setNegativeButton(R.string.cancel, null).show();
	}

	public static void showConfirmDialog(Context ctx, String title, String msg, String okText,
			DialogInterface.OnClickListener okListener, String cancelText, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
	}

	/** Two buttons; the listener gets 0 for the first and 1 for the second. Not shown yet. */
	public static WelvirixConfirmDialog showConfirmDialog2(Context ctx, int titleRes, String msg, int btn0Res, int btn1Res,
			DialogInterface.OnClickListener l) {
		// Unlike showAlertDialog this never calls show(); the caller must show the returned
		// dialog.
		WelvirixConfirmDialog dlg = new WelvirixConfirmDialog(ctx, 2);
		dlg.setData(-1, msg, l);
		dlg.setTitle(titleRes);
		dlg.setButtonText(ctx.getString(btn0Res), ctx.getString(btn1Res));
		return dlg;
	}

	public static WelvirixConfirmDialog showConfirmDialog2(Context ctx, int titleRes, int msgRes, int btn0Res, int btn1Res,
			DialogInterface.OnClickListener l) {
		return showConfirmDialog2(ctx, titleRes, ctx.getString(msgRes), btn0Res, btn1Res, l);
	}

	/** A confirmation as a DialogFragment; a null text leaves out the title or uses the default button. */
	public static DialogFragment showConfirmDialogFragment(Context ctx, String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg);
		if (okText == null) {
			builder.setPositiveButton(R.string.ok, okListener);
		} else {
			builder.setPositiveButton(okText, okListener);
		}
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		// The fragment is returned unshown; the caller adds it through a FragmentManager, and
		// onCreateDialog then hands back this prebuilt dialog.
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.mDialog = builder.create();
		return fragment;
	}

	public static class ConfirmDialogFragment extends DialogFragment {
		/**
		 * Set only by showConfirmDialogFragment and not kept in the saved state, so a fragment the
		 * system rebuilds finds it null.
		 */
		Dialog mDialog;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Recreated by the system, it has lost its dialog and listener: it closes.
			if (mDialog == null) {
				// With showsDialog off the fragment no longer needs a dialog from onCreateDialog,
				// so the null is not used while dismiss() removes the fragment.
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return mDialog;
		}
	}

	public static void showInputDialog(Context ctx, int titleRes, int hintRes, String text, final OnChangeTextListener l) {
		// The EditText is the whole content view; it starts with text and shows hintRes while
		// empty.
		final EditText input = new EditText(ctx);
		input.setHint(hintRes);
		input.setText(text);
		new AlertDialog.Builder(ctx).setTitle(titleRes).setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read at click time, so it holds the user's edits; Cancel has
						// no listener and l is not called.
						l.onChangeText(input.getText().toString());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public static void showWelvirixConnectCamFailedDialog(Activity activity, int iconRes, String msg, int pwdBtnVisibility,
			WelvirixConnectCamFailedDialog.OnBtnClick onBtnClick) {
		new WelvirixConnectCamFailedDialog(activity, iconRes, msg, pwdBtnVisibility, onBtnClick).show();
	}
}
