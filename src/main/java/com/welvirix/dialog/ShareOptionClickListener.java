/*
 * Handles a share-platform choice from InviteFriendDialog for one file. It shows a loading dialog,
 * then shares the cached image at once if the phone is on a Wi-Fi network that is not a camera
 * network. Otherwise it first asks NetworkController to reconnect to the Wi-Fi saved under
 * "lastWifiInLogin" and shares only if that succeeds. The chosen position reaches
 * HTMLFileViewDialog._share unchanged.
 */
package com.welvirix.dialog;

import android.content.Intent;

import com.drift.lib.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;

class ShareOptionClickListener implements InviteFriendDialog.DiaLogClickFun {
    /**
     * Owning runner; all dialog state is reached through runner.htmlDialog.
     */
    final EditionRunner runner;
    final HTMLFile data;

    ShareOptionClickListener(EditionRunner runner, HTMLFile file) {
        this.runner = runner;
        data = file;
    }

    @Override
    public void onClick(final int pos) {
        // Replaces the dialog's shared loading dialog; on the direct-share path it stays open
        // until the owning dialog's closeLoading, onStart or onStop dismisses it.
        runner.htmlDialog.dlg = new WelvirixLoadingDialog(runner.htmlDialog.mContext, R.string.loading);
        runner.htmlDialog.dlg.setCancelable(true);
        runner.htmlDialog.dlg.show();
        String lastWifi = PreferenceUtil.getString("lastWifiInLogin");
        // A null SSID, meaning no current Wi-Fi, is handled like a camera network and takes the
        // reconnect path.
        if (NetworkUtil.getCurrentWifiSSID(runner.htmlDialog.mContext) != null && !StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(runner.htmlDialog.mContext))) {
            runner.htmlDialog._share(runner.htmlDialog.getCachePath(data), pos);
        } else {
            // mNetStatusReceiver must have been set through setNetworkController, or this call
            // throws a NullPointerException.
            runner.htmlDialog.mNetStatusReceiver.addConnectConfiguredWiFiTask(
                    1,
                    lastWifi, "", new NetworkController.OnModifyNetworkListener() {

                        @Override
                        public void onModifyNetwork(ErrCode errorCode,
                                                    NetworkStatus status) {
                            // Skips the dismiss when the Activity is finishing, since the loading
                            // dialog's window may already be gone.
                            if (!runner.htmlDialog.mContext.isFinishing() && runner.htmlDialog.dlg != null) {
                                runner.htmlDialog.dlg.dismiss();
                            }
                            // Only SUCCESS leads to sharing; every other error code shows the
                            // connect-failed dialog, whose settings button opens system Wi-Fi
                            // settings.
                            if (errorCode == ErrCode.SUCCESS) {
                                runner.htmlDialog._share(runner.htmlDialog.getCachePath(data), pos);
                            } else {
                                AlertDialogHelper.showWelvirixConnectCamFailedDialog(runner.htmlDialog.mContext, R.drawable.p_icon_warning,
                                        runner.htmlDialog.mContext.getResources().getString(R.string.connect_camera_fail_dialog_hint), 0, new WelvirixConnectCamFailedDialog.OnBtnClick() {
                                            @Override
                                            public void onSettings() {
                                                Intent intent = new Intent(
                                                        "android.settings.WIFI_SETTINGS");
                                                runner.htmlDialog.mContext.startActivity(intent);
                                            }

                                            @Override
                                            public void onPwdBtn() {
                                            }
                                        });


                            }
                        }
                    });
        }
    }
}
