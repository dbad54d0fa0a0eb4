/*
 * Shows camera media entries (HTMLFile) one per page in a photo-viewing dialog and offers per-item
 * actions through an EditionBar. Each page's image is bound through the app ImageLoader under the
 * key from getCacheId, and the edit and share actions reuse that key to find the cached file.
 * setMenuActions builds the action list for the current item, and mFuncRunner dispatches taps to
 * deletion, download, or a launched activity. Social sharing runs through ShareItemClickListener,
 * which may first reconnect Wi-Fi through the NetworkController given to setNetworkController
 * before calling _share. The loading dialog dlg is shared state, closed by closeLoading, onStart
 * and onStop.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.ambarella.remotecam.RemoteCam;
import com.drift.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MomentsActivity;
import com.welvirix.activity.PhotoPrettyActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.activity.QuickPrettyActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Supplies the page views and the action menu to PhotoViewBaseDialog; removeItem, called after a
 * delete, is not defined in this class.
 */
public class HTMLFileViewDialog1 extends PhotoViewBaseDialog<HTMLFile> {
    private static final String TAG = HTMLFileViewDialog1.class.getSimpleName();

    /**
     * Action ids handed to EditionBar.addAction and switched on in clickFunc, so every value must
     * stay distinct.
     */
    private static final int EDIT_DELETE = 0;
    private static final int EDIT_PUBLISH = 1;
    private static final int EDIT_DOWNLOAD = 2;
    private static final int EDIT_RENAME = 3;
    private static final int EDIT_SHARE = 4;
    private static final int EDIT_CUT = 5;
    private static final int EDIT_IMAGE_SHARE = 6;
    private static final int EDIT_IMAGE_EDIT = 7;

    /**
     * Taken from the WelvirixApp singleton in the constructor and used by the delete action to
     * remove the file on the camera side as well.
     */
    RemoteCam mRemoteCam;

    /**
     * Created per dialog; the delete action tells it which path to remove.
     */
    BossController mBoss;

    Activity mContext;

    /**
     * Set through setCamSSID and compared for exact equality with scan results in connectCam.
     */
    private String cam_ssid;

    private CamData mCamdata;

    /**
     * Read once in the constructor, so changing the "autologin" preference later does not change
     * the menus of a dialog that is already open.
     */
    private boolean isAutoLogin;

    /**
     * Must be set through setNetworkController before a share needs to reconnect Wi-Fi, because
     * ShareItemClickListener dereferences it without a null check.
     */
    protected NetworkController mNetStatusReceiver;

    private Handler mHandler;
    /**
     * Keeps the Activity because the dialogs, toasts and startActivity calls below need an
     * Activity context.
     */
    public HTMLFileViewDialog1(Activity context) {
        super(context);
        mBoss = new BossController();
        mContext = context;

        isAutoLogin = PreferenceUtil.getBoolean("autologin", false);
        mCamdata = WelvirixApp.getInstance().getCamdata();
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
    }

    public void setNetworkController(NetworkController mNetStatusReceiver) {
        this.mNetStatusReceiver = mNetStatusReceiver;
    }

    public void setCamSSID(String cam_ssid) {
        this.cam_ssid = cam_ssid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Safe to call before any loading dialog exists, since dlg stays null until a share action
     * creates one.
     */
    public void closeLoading() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @Override
    protected void setMenuActions(EditionBar editionBar, HTMLFile data) {
        editionBar.resetActions();
        editionBar.setCurObj(data);
        editionBar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);

        editionBar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);
        if (data.getType()==0){
            if (data.getSamllFileUrl() != null && isAutoLogin) {
                editionBar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit,
                        EDIT_CUT);
            }
        }else{
            editionBar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit,
                    EDIT_IMAGE_EDIT);
            editionBar.addAction(R.drawable.sl_file_action_release, R.string.share,
                    EDIT_IMAGE_SHARE);
        }
        editionBar.setFuncRunner(mFuncRunner);
    }

    /**
     * Each share action replaces this reference, so only the most recent loading dialog can be
     * dismissed through it.
     */
    WelvirixLoadingDialog dlg;
    boolean isFinish = false;
    EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {
        @SuppressWarnings("unchecked")
        @Override
        public void clickFunc(View v, int titleOption, Object obj) {
            final HTMLFile data = (HTMLFile) obj;
            // Wraps the single item in a list so the download loop below can handle it the same
            // way as a batch.
            List<HTMLFile> list = new ArrayList<HTMLFile>();
            list.add(data);
            switch (titleOption) {

                case EDIT_DELETE:
                    AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint,
                            R.string.sure_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The greedy pattern strips everything up to and including the
                                    // last "/DCIM/", so a URL ending in "/DCIM/100MEDIA/A.MP4"
                                    // yields "100MEDIA/A.MP4", the relative path both delete calls
                                    // take.
                                    String deletePath = data.getBigFileUrl().replaceAll(
                                            ".*/DCIM/", "");
                                    // Deletion is sent to both controllers without waiting for a
                                    // result; the page is then removed and success is shown at
                                    // once.
                                    mBoss.deleteFileFromHtml(deletePath);
                                    mRemoteCam.deleteFile(deletePath);
                                    removeItem(data);
                                    AlertDialogHelper.showWelvirixHintDialog(mContext,
                                            R.drawable.p_icon_success, R.string.success);

                                }
                            });
                    break;
                case EDIT_DOWNLOAD:

                    // Only queues the download, then opens the download list fragment so the user
                    // can watch its progress.
                    for (HTMLFile file : list) {
                        TaskUtil.downloadHTMLFile(getContext(), file);
                    }
                    Intent i = new Intent(mContext, FragmentActivty.class);
                    i.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
                    mContext.startActivity(i);
                    AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success,
                    R.string.added_download_task);
                    break;
                case EDIT_SHARE:
                    // The loading dialog stays up until closeLoading, onStart or onStop dismisses
                    // it, or until the user cancels it.
                    dlg = new WelvirixLoadingDialog(mContext, R.string.loading);
                    dlg.setCancelable(true);
                    dlg.show();
                    final Intent intent = new Intent(getContext(), MomentsActivity.class);
                    // The whole HTMLFile is passed as an extra, so the receiving activity reads it
                    // back under the "htmlfileobject" key.
                    intent.putExtra("htmlfileobject", data);
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mContext.startActivity(intent);
                        }

                    });
                    break;
                case EDIT_CUT:
                    // setMenuActions adds this action only when the small-file URL is non-null, so
                    // the URL sent here is set.
                    String url = data.getSamllFileUrl();
                    Intent quickIntent = new Intent(mContext, QuickPrettyActivity.class);
                    quickIntent.putExtra("EXTRA_URL", url);
                    getContext().startActivity(quickIntent);
                    break;
                case EDIT_IMAGE_SHARE:
                    // Passes the cache id rather than a file path; SocialShare.systemShare
                    // resolves it.
                    shareTosystem(getCacheId(data));
                    break;
                case EDIT_IMAGE_EDIT:
                    // Points the editor at the cached copy, which exists only if this page's image
                    // has already been loaded under the same cache id.
                    String url_p = getCachePath(data);
                    Intent i_pretty = new Intent(getContext(), PhotoPrettyActivity.class);
                    i_pretty.putExtra("localobject", url_p);
                    getContext().startActivity(i_pretty);

                    break;


                default:
                    break;
            }
        }

        @Override
        public void clickBack(View v) {
            // Marks the dialog finished before dismissing; dismiss sets the same flag, so either
            // exit path leaves it true.
            isFinish = true;
            HTMLFileViewDialog1.this.dismiss();
        }

        @Override
        public void clickRightTopButton(View v, Object obj) {
        }
    };

    /**
     * Must produce the same key that instantiateItemView passes to the image loader, or
     * getCachePath would miss the cached file. A video picks thumbnail, then small file, then big
     * file, with the flag false only for the thumbnail. For example, thumbnail "t.jpg", size 100
     * and creation time "T" give "t.jpg_false.100T". For other types org_url stays null, so the
     * key becomes "null_100T.png".
     */
    final String getCacheId(HTMLFile value) {
        String org_url = null;
        boolean orgIsFromMeta = false;
        if (value.getType() == 0) {// video
            if (!StringUtil.isNon(value.getThmUrl())) {
                org_url = value.getThmUrl();
                orgIsFromMeta = false;
            } else if (!StringUtil.isNon(value.getSamllFileUrl())) {
                org_url = value.getSamllFileUrl();
                orgIsFromMeta = true;
            } else {
                org_url = value.getBigFileUrl();
                orgIsFromMeta = true;

            }
        }
        // Size and creation time follow a string operand, so they are concatenated as text, not
        // added as numbers.
        return value.getType() == 0 ? org_url + "_" + orgIsFromMeta + "." + value.getSize() + value.getCreateTime() : org_url + "_" + value.getSize() + value.getCreateTime() + ".png";
    }

    final String getCachePath(HTMLFile file) {
        // Maps the cache id to a file path through the image cache, so callers get a path only for
        // keys that were actually stored.
        return GoproDrawableFileCache.getFileCachePath(getCacheId(file));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (dlg != null) {
            dlg.dismiss();
        }

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @Override
    protected View instantiateItemView(ViewGroup container, final HTMLFile value) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, null);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
        ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
        ImageView iv_photo_tag = (ImageView) view.findViewById(R.id.iv_filelist_photo_tag);
        final ImageView iv_media_loading = (ImageView) view.findViewById(R.id.iv_media_loading);

        // The spinner starts hidden and is shown only when the loader reports LOADING.
        iv_media_loading.setVisibility(View.GONE);

        String org_url = null;
        boolean isSmallImage = false;
        if (value.getType() == 0) {// video
            if (!StringUtil.isNon(value.getThmUrl())) {
                org_url = value.getThmUrl();
            } else if (!StringUtil.isNon(value.getSamllFileUrl())) {
                org_url = value.getSamllFileUrl();
            } else {
                org_url = value.getBigFileUrl();
            }

            iv_play.setVisibility(View.VISIBLE);
            iv_play.setOnClickListener(new OnClickPlayListener(value));


            photoView.setZoomable(false);
        } else if (value.getType() == 1) {// image
            if (!StringUtil.isNon(value.getSamllFileUrl())) {
                org_url = value.getSamllFileUrl();
            } else {
                org_url = value.getBigFileUrl();
                isSmallImage = true;
            }


            String sizeKey = value.getBigFileUrl() + "_true." + value.getSize();

            iv_play.setVisibility(View.GONE);
            photoView.setZoomable(true);
        }
        // Binds with getCacheId(value) as the cache key so the edit and share actions can later
        // find the same cached file.
        WelvirixApp.getInstance()
                .getImageLoader()
                .bind(photoView, org_url, R.drawable.shape_rect_trans0, getCacheId(value),
                        isSmallImage, new ImageLoader.BindStateListener() {

                    @Override
                    public void bindState(ImageLoader.BindResult bindResult) {
                        // Starts the rotation only when none is attached, so repeated LOADING
                        // reports do not restart the spinner.
                        if (bindResult == ImageLoader.BindResult.LOADING) {
                            if (iv_media_loading.getAnimation() == null) {
                                iv_media_loading.startAnimation(anim());
                            }
                            iv_media_loading.setVisibility(View.VISIBLE);
                        } else {
                            // the compression hint is shown only once
                            if (!PreferenceUtil.getBoolean(
                                    "FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT",
                                    false)) {
                                Toast.makeText(mContext,
                                        R.string.wifi_direct_cam_image_compress_hint,
                                        Toast.LENGTH_SHORT
                                ).show();
                                PreferenceUtil.putBoolean(
                                        "FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT",
                                        true);
                            }
                            iv_media_loading.setVisibility(View.GONE);
                            iv_media_loading.clearAnimation();
                        }
                    }

                });

        photoView.setVisibility(View.VISIBLE);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
            }
        });
        // Adds the page at full size to the pager container and returns it, as the pager expects
        // from an item view.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    /**
     * Plays a local copy when one exists and streams otherwise. One combination of network and
     * file is refused, as checked in onClick.
     */
    private class OnClickPlayListener implements View.OnClickListener {

        HTMLFile mFile;

        public OnClickPlayListener(HTMLFile file) {
            mFile = file;
        }

        @Override
        public void onClick(View v) {
            Log.e(TAG, "come to onClick");
            // Builds the path the download task would have saved to, so a video that was already
            // downloaded plays from storage without using the network.
            String downloadFilepath = FileUtil.getDownloadPath() + "/"
                    + mFile.generateSaveFileName();
            File file = new File(downloadFilepath);
            if (file.exists() && file.isFile()) {
                Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
                intent.putExtra("localobject", downloadFilepath);
                getContext().startActivity(intent);
            } else {
                Log.e(TAG, "kc test: mFile.getSamllFileUrl() is " + mFile.getSamllFileUrl() + " mFile.getVideoResolutionString() is " + mFile.getVideoResolutionString());
                String currentSsid = NetworkUtil.getCurrentWifiSSID(getContext());
                // When the current SSID contains the checked literal, the video has no small-file
                // URL and its resolution string contains "4K", playback is refused with a hint;
                // otherwise the HTMLFile is handed to the player to stream. The null check on
                // currentSsid keeps contains from running on null when Wi-Fi is off.
                if (currentSsid != null && currentSsid.contains("GHOST 4K")
                        && mFile.getSamllFileUrl() == null
                        && mFile.getVideoResolutionString().contains("4K")) {
                    AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail, R.string.Video_Resolution_Not_Support);
                } else {
                    Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
                    intent.putExtra("htmlfileobject", mFile);
                    getContext().startActivity(intent);
                }
            }

        }

    }

    @Override
    public void dismiss() {
        isFinish = true;
        super.dismiss();
    }

    // Opens the Wi-Fi settings when the camera network is in range
    private boolean connectCam() {
        // Matches on exact SSID equality. A null cam_ssid matches nothing, so the method returns
        // false and opens no settings screen.
        boolean found = false;
        for (ScanResult item : NetworkUtil.getScanedWifi(mContext)) {
            if (item.SSID.equals(cam_ssid)) {
                found = true;
                break;
            }
        }
        if (found) {
            mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            Toast.makeText(mContext, R.string.choose_wifi_cam, Toast.LENGTH_LONG).show();
            AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.choose_wifi_cam);
        }
        return found;
    }

    private Animation anim() {
        // Spins once per second about the view's center. The linear interpolator keeps the speed
        // constant, and the infinite restart repeats until clearAnimation is called in bindState.
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        return mRotateAnimation;
    }


    public void shareTosystem(String cacheId) {
        // Passes a cache id, the same form EDIT_IMAGE_SHARE uses, to the system share sheet.
        SocialShare ss = new SocialShare();
        ss.systemShare(mContext, cacheId);


    }

    // Shares the cached file, switching back from the camera Wi-Fi first when needed
    class ShareItemClickListener implements InviteFriendDialog.DiaLogClickFun {

        /**
         * Holds the outer dialog explicitly so the callbacks can reach its fields and _share.
         */
        final HTMLFile data;
        final HTMLFileViewDialog1 dialog;


        ShareItemClickListener(HTMLFileViewDialog1 dialog, HTMLFile file) {

            this.dialog = dialog;
            this.data = file;


        }

        @Override
        public void onClick(final int pos) {


            // Replaces the dialog's shared dlg, so onStart, onStop or closeLoading will also close
            // this one.
            dialog.dlg = new WelvirixLoadingDialog(dialog.mContext, R.string.loading);
            dialog.dlg.setCancelable(true);
            dialog.dlg.show();


            // The Wi-Fi saved at login is the network to return to when the phone is on the
            // camera's network.
            final String lastWifi = PreferenceUtil.getString("lastWifiInLogin");
            // On a Wi-Fi that is not a camera SSID the share can reach the internet, so it
            // proceeds at once. With no Wi-Fi or on a camera network, the phone first reconnects
            // to lastWifi and shares only on success.
            if (NetworkUtil.getCurrentWifiSSID(dialog.mContext) != null &&
                    !StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(dialog.mContext))) {
                dialog._share(dialog.getCachePath(data), pos);
            } else {
                dialog.mNetStatusReceiver
                        .addConnectConfiguredWiFiTask(
                                1,
                                lastWifi, "",
                                new NetworkController.OnModifyNetworkListener() {
                                    @Override
                                    public void onModifyNetwork(ErrCode errorCode,
                                                                NetworkStatus status) {
                                        // Skips the dismiss once the Activity is finishing,
                                        // because a dialog cannot be dismissed against a window
                                        // that is going away.
                                        if (!dialog.mContext.isFinishing() && dialog.dlg != null) {
                                            dialog.dlg.dismiss();
                                        }
                                        // On failure a warning dialog is shown instead; its
                                        // settings button opens the system Wi-Fi settings, and its
                                        // password button does nothing.
                                        if (errorCode == ErrCode.SUCCESS) {
                                            dialog._share(dialog.getCachePath(data), pos);
                                        } else {
                                            AlertDialogHelper.showWelvirixConnectCamFailedDialog(
                                                    dialog.mContext,
                                                    R.drawable.p_icon_warning,
                                                    dialog.mContext.getResources().getString(
                                                            R.string.connect_camera_fail_dialog_hint),
                                                    0, new WelvirixConnectCamFailedDialog.OnBtnClick() {

                                                        @Override
                                                        public void onSettings() {
                                                            Intent intent = new Intent(
                                                                    Settings.ACTION_WIFI_SETTINGS);
                                                            dialog.mContext.startActivity(intent);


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

    /**
     * Maps the share-menu position to a ShareSDK platform name: 0 and 1 are the two WeChat
     * targets, then QZone, Weibo, Twitter, Facebook and WhatsApp. Positions outside 0 to 6 share
     * nothing. Every case uses a new SocialShare and reports to mPlatformActionListener.
     */
    final void _share(String path, int pos) {
        switch (pos) {
            case 0:// moments
                SocialShare ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(mContext, path, WechatMoments.NAME, mPlatformActionListener);
                break;
            case 1:// wechat
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(mContext, path, Wechat.NAME, mPlatformActionListener);
                break;
            case 2:// qzone
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(mContext, path, QZone.NAME, mPlatformActionListener);
                break;
            case 3:// weibo
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(mContext, path, SinaWeibo.NAME, mPlatformActionListener);
                break;
            case 4:// twitter
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(mContext, path, Twitter.NAME, mPlatformActionListener);
                break;
            case 5:// facebook
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(mContext, path, Facebook.NAME, mPlatformActionListener);
                break;
            case 6:// whatsapp
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(mContext, path, WhatsApp.NAME, mPlatformActionListener);
                break;
            default:
                break;
        }
    }

    /**
     * All three callbacks are empty, so a share's error, completion or cancellation produces no
     * feedback in this dialog.
     */
    PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
        }
    };
}
