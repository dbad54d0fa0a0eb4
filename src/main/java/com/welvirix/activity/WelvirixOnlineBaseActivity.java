/*
 * Base for screens that need a signed-in cloud account. onCreate takes the shared cloud and
 * net-disk controllers from WelvirixApp. Each onResume wires notification bars into the container
 * if one was set, finishes the screen when the login user name is empty, and registers the offline
 * listener that onPause removes. Subclasses supply the container through setNotificationContainer
 * and may add their own load listener, which this class forwards. Taps on a notification bar are
 * routed by notify type to Wi-Fi settings, a post's playback screen or the login screen.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NotificationBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;

import java.util.List;

public class WelvirixOnlineBaseActivity extends BaseActivity {

	protected CloudController mCloud = null;
	protected NetDiskController mNetdisk = null;

	/**
	 * Optional subclass hook; when null, load events are handled only here.
	 */
	private NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener;

	public void setOnLoadNotificationListener(NotificationManager.OnLoadNotificationListener ls) {
		mOnLoadNotificationListener = ls;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The container is checked on every resume, so one set after the first resume takes effect
		// on the next resume.
		if (NotificationContainer != null) {
			NotificationManager mNotificationManager = NotificationManager
					.getInstance(getActivity().getApplicationContext());
			// The manager is obtained and registered with the application context rather than with
			// this activity.
			mNotificationManager.register(getActivity()
					.getApplicationContext());
			mNotificationManager
					.setNotificationBarContaioner(NotificationContainer);
			mNotificationManager
					.setOnLoadNotificationListener(new NotificationManager.OnLoadNotificationListener() {

						@Override
						public void onLoadNotifyBar(NotificationBar notifyBar,
								NotifyData nd) {
							nd.getNotify_type();
							// Forwards the load event to the subclass hook when one was set.
							if (mOnLoadNotificationListener != null) {
								mOnLoadNotificationListener.onLoadNotifyBar(
										notifyBar, nd);
							}

						}

					});

			mNotificationManager
					.setOnClickNotifyBarListener(new NotificationManager.OnClickNotifyBarListener() {

						@Override
						public void onClickNotifyBar(NotificationBar notifyBar,
								NotifyData nd) {
							switch (nd.getNotify_type()) {
							// Type 0 opens the system Wi-Fi settings.
							case 0: {
								Intent wifiSettingsIntent = new Intent(
										android.provider.Settings.ACTION_WIFI_SETTINGS);
								startActivity(wifiSettingsIntent);
								break;
							}
							case 2: {
								// Type 2 carries a post id in the extra; parseLong throws
								// NumberFormatException if the extra is not a decimal number.
								long postid = Long.parseLong(nd.getExtra());
								final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
										getActivity(),
										com.drift.lib.R.string.loading);
								dlg.show();
								WelvirixApp
										.getInstance()
										.getNetdiskController().refreshMyPostList(postid,new NetDiskController.OnFetchPostListListener() {

											@Override
											public void onFetchPostList(
													int errorcode,
													List<Post> postlist,
													int total) {
												// The loading dialog is dismissed first, whatever
												// the result.
												dlg.dismiss();
												// Code 1 is success. An empty list means the post no
												// longer exists; otherwise only the first post is
												// opened.
												if(errorcode==1){
													if(postlist.size()==0){
														AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.post_not_exist);
													}else{
														Post value = postlist.get(0);
														Intent intent = new Intent(getActivity(),
																PlaybackPostActivity.class);
														// putExtra with an object requires Post to be
														// Serializable or Parcelable.
														intent.putExtra("postobject", value);
														startActivity(intent);
														getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
													}
												}else{
													AlertDialogHelper.showCloudError(getActivity(), errorcode);
												}
											}
										});

								break;
							}
							case 4: {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								// Opens the login screen with "intoMode" set to "Main".
								intent.putExtra("intoMode", "Main");
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
								break;
							}
							// Any other type, such as 1 or 3, is ignored.
							default:
								break;
							}

						}

					});
			// Loading starts only after both listeners are in place.
			mNotificationManager.loadNotifications();
		}
		// An empty user name is treated as signed out. finish does not stop the rest of onResume,
		// so the offline listener is still registered and is removed again in onPause.
		if (mCloud.getLoginInfo().getUsername().length() == 0) {
			this.finish();
		}
		// Paired with unregOfflineListener in onPause, so the listener is active only while this
		// screen is in the foreground.
		ActivityUtil.regOfflineListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityUtil.unregOfflineListener();

	}

	/**
	 * Set by subclasses; null skips all notification setup in onResume.
	 */
	private ViewGroup NotificationContainer;

	public void setNotificationContainer(ViewGroup vg) {
		NotificationContainer = vg;
	}

}
