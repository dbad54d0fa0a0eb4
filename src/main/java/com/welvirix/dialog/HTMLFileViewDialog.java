/*
 * Full-screen pager dialog that shows camera files (HTMLFile) as photos or video thumbnails and
 * wires an EditionBar of actions to each page. instantiateItemView binds each page's picture
 * through the app ImageLoader under the key from getCacheId, and getCachePath turns that same key
 * into the local file that the edit and share actions read. setMenuActions picks the actions per
 * file and hands them to one EditionRunner, which calls back into this dialog's fields and
 * helpers. Tapping a page fills the app-wide CamData list, and dismiss clears it.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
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
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.activity.WifiDirectFilesNewActivity1;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HTMLFileViewDialog extends PhotoViewBaseDialog<HTMLFile> {

    /**
     * Action ids passed to EditionBar.addAction and handed back as titleOption to
     * EditionRunner.clickFunc, whose switch uses the same numbers as literals.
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
     * Set through setNetworkController; ShareOptionClickListener uses it to reconnect Wi-Fi before
     * sharing, so it must be set before that path runs.
     */
    protected NetworkController mNetStatusReceiver;
    /**
     * App-wide camera connection; the delete action in EditionRunner removes files on the camera
     * through it.
     */
    RemoteCam mRemoteCam;

    /**
     * Created per dialog; the delete action also calls its deleteFileFromHtml with the same
     * camera-relative path.
     */
    BossController mBoss;

    /**
     * Kept as an Activity for runOnUiThread, isFinishing and startActivity.
     */
    Activity mContext;

    private static final String TAG = "HTMLFileViewDialog";

    /**
     * Loading dialog shared with EditionRunner and ShareOptionClickListener, each of which
     * replaces it when a share starts; only the latest instance can be dismissed through this
     * field.
     */
    WelvirixLoadingDialog dlg;

    /**
     * Set by setCamSSID and compared against scanned networks in connectCam.
     */
    private String cam_ssid;

    /**
     * Read once in the constructor, so changing the autologin preference later does not alter an
     * open dialog's video edit action.
     */
    private boolean isAutoLogin;

    private CamData mCamdata;

    public HTMLFileViewDialog(Activity context) {
        super(context);
        mContext = context;
        mBoss = new BossController();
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
     * Does nothing if no loading dialog was ever created.
     */
    public void closeLoading() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @Override
    protected void setMenuActions(EditionBar editionBar, HTMLFile data) {
        // Clears the previous page's actions before adding this file's; each id passed becomes the
        // titleOption EditionRunner switches on.
        editionBar.resetActions();
        editionBar.setCurObj(data);
        editionBar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);
        editionBar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);

        // Type 0 is treated as video here and in instantiateItemView; video edit needs both a
        // small file URL and autologin, while share is always offered.
        if (data.getType() == 0) {
            //视频
            if (data.getSamllFileUrl() != null && isAutoLogin) {
                editionBar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit, EDIT_CUT);
            }
            editionBar.addAction(R.drawable.sl_file_action_release, R.string.share, EDIT_SHARE);
        } else {
            //图片
            if (data.getList() == null || data.getList().size() <= 1) {
                editionBar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit, EDIT_IMAGE_EDIT);
                editionBar.addAction(R.drawable.sl_file_action_release, R.string.share, EDIT_IMAGE_SHARE);
            }
        }

        editionBar.setFuncRunner(mFuncRunner);

    }

    /**
     * Builds the key the image loader caches a page's picture under. For video it picks the
     * thumbnail URL, else the small file URL, else the big one, and records whether it fell back
     * past the thumbnail; e.g. thumbnail "v.jpg", size 100 and create time 7 give
     * "v.jpg_false.1007". For other types org_url stays null, so the key reads "null_" followed by
     * size, create time and ".png".
     */
    final String getCacheId(HTMLFile value) {
        String org_url = null;
        boolean orgIsFromMeta = false;
        if (value.getType() == 0) {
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
        return (value.getType() == 0) ? org_url + "_" + orgIsFromMeta + "." + value.getSize() + value.getCreateTime() : org_url + "_" + value.getSize() + value.getCreateTime() + ".png";
    }


    final String getCachePath(HTMLFile file) {
        // Maps that key to its path in GoproDrawableFileCache, so edit and share read what the
        // pager bound under the same id.
        String targetFile = GoproDrawableFileCache.getFileCachePath(getCacheId(file));
        return targetFile;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any loading dialog left over from an earlier share is closed whenever this dialog starts
        // or stops.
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
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
        final ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
        final ImageView filelisttag = (ImageView) view.findViewById(R.id.iv_filelist_photo_tag);
        final ImageView iv_media_loading = (ImageView) view.findViewById(R.id.iv_media_loading);

        // The spinner stays hidden until the loader reports LOADING.
        iv_media_loading.setVisibility(View.GONE);

        // For video the URL choice mirrors getCacheId; for photos the small file is preferred over
        // the big one.
        String org_url = null;
        boolean isSmallImage = false;
        if (value.getType() == 0) {
            if (!StringUtil.isNon(value.getThmUrl())) {
                org_url = value.getThmUrl();
            } else if (!StringUtil.isNon(value.getSamllFileUrl())) {
                org_url = value.getSamllFileUrl();
            } else {
                org_url = value.getBigFileUrl();
            }
        } else if (value.getType() == 1) {
            if (!StringUtil.isNon(value.getSamllFileUrl())) {
                org_url = value.getSamllFileUrl();
                isSmallImage = false;
            } else {
                org_url = value.getBigFileUrl();
                // isSmallImage is true only when falling back to the big file; the flag goes
                // straight to ImageLoader.bind.
                isSmallImage = true;
            }
        }

        String t1 = value.getBigFileUrl() + "_true." + value.getSize();

        // Videos get a play overlay and no zoom; photos zoom and have no overlay.
        if (value.getType() == 0) {
            iv_play.setVisibility(View.VISIBLE);
            iv_play.setOnClickListener(new OnClickPlayListener(value));
            photoView.setZoomable(false);
        } else if (value.getType() == 1) {
            iv_play.setVisibility(View.GONE);
            photoView.setZoomable(true);
        }
        // Binding under getCacheId(value) keeps this page's cache entry aligned with getCachePath.
        WelvirixApp.getInstance().getImageLoader().bind(
                photoView, org_url,
                R.drawable.shape_rect_trans0, getCacheId(value), isSmallImage,
                new ImageLoader.BindStateListener() {
                    @Override
                    public void bindState(ImageLoader.BindResult bindResult) {
                        if (bindResult == ImageLoader.BindResult.LOADING) {
                            // The guard keeps repeated LOADING callbacks from restarting the
                            // rotation.
                            if (iv_media_loading.getAnimation() == null) {
                                iv_media_loading.startAnimation(anim());
                            }
                            iv_media_loading.setVisibility(View.VISIBLE);
                        } else {
                            // Any result other than LOADING ends the load; the compression hint
                            // toast appears only until this preference flag is stored.
                            boolean isFirstToShowCompressHint = PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT", false);
                            if (!isFirstToShowCompressHint) {
                                Toast.makeText(mContext, R.string.wifi_direct_cam_image_compress_hint, Toast.LENGTH_SHORT).show();
                                PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT", true);
                            }

                            iv_media_loading.setVisibility(View.GONE);

                            // Burst photos show a tag that opens the file list with just the
                            // burst's frames.
                            if (value.getType() == 1 && value.getList() != null && value.getList().size() > 1) {
                                filelisttag.setVisibility(View.VISIBLE);
                                filelisttag.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // CamData is app-wide state that
                                        // WifiDirectFilesNewActivity1 is opened after; the reuse
                                        // flag is set together with the list.
                                        mCamdata.setList(value.getList());
                                        mCamdata.setReuseList(true);

                                        Intent intent = new Intent(getContext(), WifiDirectFilesNewActivity1.class);
                                        intent.putExtra("photoType", value.getPhotoType());
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                            iv_media_loading.clearAnimation();
                        }
                    }
                });

        photoView.setVisibility(View.VISIBLE);

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Tapping any page opens the file list; the list is replaced only when the file
                // has one, otherwise the earlier CamData list stays and only the reuse flag is
                // set.
                if (value.getList() != null)
                    mCamdata.setList(value.getList());
                mCamdata.setReuseList(true);

                Intent intent = new Intent(getContext(), WifiDirectFilesNewActivity1.class);
                intent.putExtra("photoType", value.getPhotoType());
                getContext().startActivity(intent);
            }
        });

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return view;

    }

    /**
     * Set by dismiss and by EditionRunner.clickBack.
     */
    boolean isFinish = false;


    @Override
    public void dismiss() {
        // Resets the app-wide CamData list before the base dismiss so no burst list is left behind
        // by this dialog.
        isFinish = true;
        mCamdata.setReuseList(true);
        mCamdata.setList(null);
        super.dismiss();
    }


    /**
     * Initialized during construction, after the base constructor returns; setMenuActions hands
     * this one instance to every page's bar.
     */
    EditionBar.EditionFunctionRunner mFuncRunner = new EditionRunner(this);

    private class OnClickPlayListener implements View.OnClickListener {

        HTMLFile mFile;

        public OnClickPlayListener(HTMLFile file) {
            mFile = file;
        }

        @Override
        public void onClick(View v) {

            // Plays the local copy when the download folder already holds a file named by
            // generateSaveFileName; otherwise the file object goes to the player.
            String downloadFilepath = FileUtil.getDownloadPath() + "/" + mFile.generateSaveFileName();

            File file = new File(downloadFilepath);
            if (file.exists() && file.isFile()) {
                Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
                intent.putExtra("localobject", downloadFilepath);
                getContext().startActivity(intent);
            } else {
                Log.e(TAG, "kc test: mFile.getSamllFileUrl() is " + mFile.getSamllFileUrl() + " mFile.getVideoResolutionString() is " + mFile.getVideoResolutionString());
                String currentSsid = NetworkUtil.getCurrentWifiSSID(getContext());
                // On a network whose SSID contains "GHOST 4K", a 4K video without a small file URL
                // is refused with a hint instead of being played.
                if (currentSsid != null && currentSsid.contains("GHOST 4K") && mFile.getSamllFileUrl() == null && mFile.getVideoResolutionString().contains("4K")) {
                    AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail, R.string.Video_Resolution_Not_Support);
                } else {
                    Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
                    intent.putExtra("htmlfileobject", mFile);
                    getContext().startActivity(intent);
                }
            }
        }
    }

    /**
     * Passed to every platform share in _share; its callbacks are empty, so success, error and
     * cancel produce no feedback here.
     */
    PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {

        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                               HashMap<String, Object> arg2) {
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {

        }
    };

    //连接相机
    private boolean connectCam() {
        // Returns true once cam_ssid appears in the scan results, after sending the user to Wi-Fi
        // settings with a prompt; it does not connect by itself. Returns false when the SSID is
        // not visible, including when cam_ssid was never set.
        boolean connectSuccess = true;

        for (ScanResult r : NetworkUtil.getScanedWifi(mContext)) {
            if (r.SSID.equals(cam_ssid)) {
                mContext.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                Toast.makeText(mContext, R.string.choose_wifi_cam, Toast.LENGTH_LONG).show();
                AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.choose_wifi_cam);
                return connectSuccess;
            }
        }
        connectSuccess = false;
        return connectSuccess;
    }

    private Animation anim() {
        // Pivots on the view's center and turns one full circle per 1000 ms at linear speed,
        // repeating until clearAnimation is called.
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        return mRotateAnimation;
    }


    /**
     * Passes the cache id, not a file path, to SocialShare.systemShare.
     */
    public void shareTosystem(String cacheId) {
        SocialShare ss = new SocialShare();
        ss.systemShare(mContext, cacheId);
    }

    /**
     * pos selects the platform: 0 WeChat Moments, 1 WeChat, 2 QZone, 3 Sina Weibo, 4 Twitter, 5
     * Facebook, 6 WhatsApp; any other value shares nothing.
     */
    final void _share(String path, int pos) {
        switch (pos) {
            case 0:
                SocialShare ss1 = new SocialShare();
                ss1.shareWifiDirectMomentsToPlatForm(mContext, path, WechatMoments.NAME, mPlatformActionListener);
                break;
            case 1:
                SocialShare ss2 = new SocialShare();
                ss2.shareWifiDirectMomentsToPlatForm(mContext, path, Wechat.NAME, mPlatformActionListener);
                break;
            case 2:
                SocialShare ss3 = new SocialShare();
                ss3.shareWifiDirectMomentsToPlatForm(mContext, path, QZone.NAME, mPlatformActionListener);
                break;
            case 3:
                SocialShare ss4 = new SocialShare();
                ss4.shareWifiDirectMomentsToPlatForm(mContext, path, SinaWeibo.NAME, mPlatformActionListener);
                break;
            case 4:
                SocialShare ss5 = new SocialShare();
                ss5.shareWifiDirectMomentsToPlatForm(mContext, path, Twitter.NAME, mPlatformActionListener);
                break;
            case 5:
                SocialShare ss6 = new SocialShare();
                ss6.shareWifiDirectMomentsToPlatForm(mContext, path, Facebook.NAME, mPlatformActionListener);
                break;
            case 6:
                SocialShare ss7 = new SocialShare();
                ss7.shareWifiDirectMomentsToPlatForm(mContext, path, WhatsApp.NAME, mPlatformActionListener);

                break;
            default:
                break;
        }
    }


}
