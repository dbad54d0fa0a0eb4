/*
 * Shows a notification strip inflated from a layout, used either for typed messages through
 * showNotification or as an upload or download progress bar through setUploadStatus and
 * setDownloadStatus. The constructor inflates the view once through getContentView and caches it,
 * so every method works on the same view. In upload mode the strip starts hidden. Tapping the
 * cancel icon sets a flag that keeps later progress updates hidden for the life of the object.
 * Fading out runs through CommonAnimation, either at once or after a delay.
 */
package com.welvirix.bar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

public class NotificationBar {
	ImageView iv_icon_left;
	ImageView iv_icon_right;
	TextView tv_message;
	TextView tv_sub_message;
	ViewGroup contentView;
	private RelativeLayout rl_top;
	private FrameLayout fl_upload_float_bar;
	private ProgressBar pb_taskprogress;
	private TextView tv_upload_status;
	private ImageView iv_cancel;
	/**
	 * Constructor flag; when true, getContentView hides the strip and its parts at the start.
	 */
	private boolean isUpload = false;
	private Context context;
	/**
	 * Set by the cancel icon and never cleared, so after a cancel both progress setters only hide
	 * the view.
	 */
	private boolean isClickCancel = false;
	/**
	 * The latest delay passed to the delayed fade; the posted runnable reads it when it fires.
	 */
	private int mSecToFade;

	public NotificationBar(Context ct, boolean isUpload) {
		super();
		this.context = ct;
		this.isUpload = isUpload;
		getContentView();
	}

	public NotificationBar(Context ct) {
		this(ct, false);
	}

	/**
	 * The first call inflates and wires the view; later calls return the cached one. The
	 * constructor calls it, so the fields are set before any other method runs.
	 */
	public View getContentView() {
		if (contentView != null) {
			return contentView;
		}
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.bar_notification, null);
		rl_top = (RelativeLayout) contentView.findViewById(R.id.rl_top);
		iv_icon_left = (ImageView) contentView.findViewById(R.id.iv_icon_left);
		iv_icon_right = (ImageView) contentView
				.findViewById(R.id.iv_icon_right);
		tv_message = (TextView) contentView.findViewById(R.id.tv_message);
		tv_sub_message = (TextView) contentView
				.findViewById(R.id.tv_sub_message);
		fl_upload_float_bar = (FrameLayout) contentView
				.findViewById(R.id.fl_upload_float_bar);
		pb_taskprogress = (ProgressBar) contentView
				.findViewById(R.id.pb_taskprogress);
		tv_upload_status = (TextView) contentView
				.findViewById(R.id.tv_upload_status);
		iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isClickCancel = true;
				contentView.setVisibility(View.GONE);

			}
		});
		FontManager.changeFonts(contentView);

		if (isUpload) {
			contentView.setVisibility(View.GONE);
			rl_top.setVisibility(View.GONE);
			tv_sub_message.setVisibility(View.GONE);
			fl_upload_float_bar.setVisibility(View.GONE);
		}
		return contentView;
	}

	/**
	 * A delay of zero or less posts nothing. When the runnable fires it checks the field, not its
	 * own delay, so a later call with 0 stops a pending fade. For example, a call with 3000
	 * followed by a call with 0 within three seconds leaves the strip visible.
	 */
	private void fadeoutNotification(int millsecond) {
		mSecToFade = millsecond;
		if (millsecond > 0) {
			contentView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mSecToFade > 0) {
						fadeoutNotification();
					}

				}
			}, millsecond);
		}
	}

	public void setUploadStatus(int percent) {
		if (isClickCancel) {
			contentView.setVisibility(View.GONE);
			return;
		}
		// 0 hides the strip, and 98 or more counts as done: it shows the done text and fades out
		// at once. Values from 1 to 97 show progress, so 45 shows the uploading text followed by
		// "(45%)".
		if (percent == 0) {
			contentView.setVisibility(View.GONE);
		} else if (percent >= 98) {
			this.tv_upload_status.setText(R.string._files_is_uploaded);
			fadeoutNotification();
		} else {
			if (pb_taskprogress != null) {
				pb_taskprogress.setProgress(percent);
				this.tv_upload_status.setText(context
						.getString(R.string.uploading)
						+ "(" + percent + "%)");
				contentView.setVisibility(View.VISIBLE);
				rl_top.setVisibility(View.GONE);
				tv_sub_message.setVisibility(View.GONE);
				fl_upload_float_bar.setVisibility(View.VISIBLE);
				// A tap on the strip opens FragmentActivty on the task screen. The listener is
				// replaced on every progress update.
				contentView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, FragmentActivty.class);
						i.putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
						context.startActivity(i);

					}
				});
			}

		}
	}

	/**
	 * Follows the same flow as setUploadStatus, but uses the download label and opens the download
	 * screen. At 98 or more it shows the same done string as upload.
	 */
	public void setDownloadStatus(int percent) {
		if (isClickCancel) {
			contentView.setVisibility(View.GONE);
			return;
		}
		if (percent == 0) {
			contentView.setVisibility(View.GONE);
		} else if (percent >= 98) {
			this.tv_upload_status.setText(R.string._files_is_uploaded);
			fadeoutNotification();
		} else {
			if (pb_taskprogress != null) {
				pb_taskprogress.setProgress(percent);
				this.tv_upload_status.setText(context
						.getString(R.string.download)
						+ "(" + percent + "%)");
				contentView.setVisibility(View.VISIBLE);
				rl_top.setVisibility(View.GONE);
				tv_sub_message.setVisibility(View.GONE);
				fl_upload_float_bar.setVisibility(View.VISIBLE);
				contentView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, FragmentActivty.class);
						i.putExtra("fragmenttype",
								FragmentActivty.TYPE_DOWNLOAD);
						context.startActivity(i);

					}
				});

			}

		}
	}

	/**
	 * Types 0, 1, 2 and 4 change the background, icon or sub message, and type 7 switches to the
	 * progress layout. Only type 7 sets the message text and schedules a fade, so other types
	 * ignore message and fadeoutMillSecond.
	 */
	public void showNotification(int type, String message,
			int fadeoutMillSecond) {
		boolean isShowUploadStatus = false;
		switch (type) {
		// Sets the sub message text but not its visibility, so it stays as an earlier call left
		// it.
		case 0:
			contentView.setBackgroundResource(R.drawable.p_bar_notification_red);
			iv_icon_left.setImageResource(R.drawable.p_bar_notification_mark);
			tv_sub_message
					.setText(context.getString(R.string.network_disconnect));
			break;
		case 1:

			contentView
					.setBackgroundResource(R.drawable.p_bar_notification_green);
			iv_icon_left.setImageResource(R.drawable.p_bar_notification_check);
			tv_sub_message.setVisibility(View.GONE);
			fl_upload_float_bar.setVisibility(View.VISIBLE);
			rl_top.setVisibility(View.GONE);
			break;
		case 2:
			contentView
					.setBackgroundResource(R.drawable.p_bar_notification_blue);
			iv_icon_left.setImageResource(R.drawable.p_bar_notification_check);
			tv_sub_message.setVisibility(View.VISIBLE);
			tv_sub_message.setText(context
					.getString(R.string.bar_notification_touch_to_check));
			// Adds the underline to the existing paint flags.
			tv_sub_message.getPaint().setFlags(
					tv_sub_message.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			break;
		case 4:
			contentView
					.setBackgroundResource(R.drawable.p_bar_notification_blue);
			iv_icon_left.setImageResource(R.drawable.p_bar_notification_mark);
			tv_sub_message.setText(context
					.getString(R.string.bar_notification_touch_to_login));
			tv_sub_message.setVisibility(View.VISIBLE);
			break;
		case 7:
			rl_top.setVisibility(View.GONE);
			tv_sub_message.setVisibility(View.GONE);
			fl_upload_float_bar.setVisibility(View.VISIBLE);
			isShowUploadStatus = true;
			break;
		default:
			break;
		}
		// Shown for every type, unknown ones included.
		contentView.setVisibility(View.VISIBLE);
		if (isShowUploadStatus) {
			tv_message.setText(message);
			fadeoutNotification(fadeoutMillSecond);
		}

	}

	public void setOnClickCloseListener(OnClickListener ls) {
		iv_icon_right.setOnClickListener(ls);
	}

	public void setOnClickListener(OnClickListener ls) {
		contentView.setOnClickListener(ls);
	}

	/**
	 * Runs the fade animation at once, unlike the private overload that waits for a delay.
	 */
	public void fadeoutNotification() {
		CommonAnimation.fadeOutInView(contentView, false);
	}

	/**
	 * Hides the strip at once without animation and does not stop a pending delayed fade.
	 */
	public void hideNotification() {
		contentView.setVisibility(View.GONE);
	}

}
