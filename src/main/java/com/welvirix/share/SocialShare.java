/*
 * Builds and launches shares of posts, links and local images through four routes: ShareSDK's
 * Platform.share with ShareParams, its OnekeyShare dialog, the Facebook SDK ShareDialog, and plain
 * ACTION_SEND intents that go either to a chooser or to one app's package. Post methods branch on
 * getAttachedObjectType (2, 6, 100 or 101). They take the link either from the host info's public
 * share URL for the post id or, for type 101, from the post's own URL. They take the picture from
 * the image file cache through getPostThumbCachePath or the channel snapshot, or as a network URL
 * from getPostShot. The only field is mPlatformActionListener, which most methods attach to the
 * Platform they look up. Each call builds its own parameters and fires once, so calls need no
 * particular order.
 */
package com.welvirix.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.drift.lib.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.model.InnerChannel;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostExtraData;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no per-share state, because each method creates a fresh ShareParams, OnekeyShare or
 * Intent, so one instance can be reused for any number of shares.
 */
public class SocialShare {

    /**
     * Listener given to most ShareSDK Platform objects looked up in this class. Each of its three
     * callbacks is empty, so completion, error and cancel results of those shares are dropped.
     */
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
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

    /**
     * Both WeChat targets use _sharePostToWeChat; only the ShareSDK platform name passed in
     * differs.
     */
    public void sharePostToWeChatMoments(Post post) {
        _sharePostToWeChat(post, WechatMoments.NAME);
    }

    public void sharePostToWeChat(Post post) {
        _sharePostToWeChat(post, Wechat.NAME);
    }

    /**
     * Opens the OnekeyShare dialog pinned to the Facebook platform name. This is separate from
     * showShareTofacebook, which uses the Facebook SDK's own ShareDialog.
     */
    public void sharePostToFaceBook(Post post, Context context) {
        showShare(post, Facebook.NAME, context);

    }

    /**
     * Fills one ShareParams according to the post's attached object type, then looks up the named
     * platform and shares. A type outside 2, 6, 100 and 101 leaves the params empty, but they are
     * still passed to share.
     */
    private void _sharePostToWeChat(Post post, String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();

        // Type 2: the content becomes the title and the text is empty. It is shared as
        // SHARE_VIDEO, with the public share page as the URL and the cached cover file as the
        // preview.
        if (post.getAttachedObjectType() == 2) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            sp.setTitle(show_text);
            sp.setText("");
            sp.setShareType(Platform.SHARE_VIDEO);
            sp.setUrl(downURL);
            sp.setImagePath(thumbPath);
        }else if(post.getAttachedObjectType() == 6){
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            sp.setText(show_text);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(thumbPath);
            sp.setComment(downURL);
        } else if (post.getAttachedObjectType() == 101) {
            String downURL = post.getUrl();
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();

            sp.setText(show_text);
            sp.setImageUrl(getPostShot(post));
            sp.setUrl(downURL);
            sp.setShareType(Platform.SHARE_VIDEO);

            // setImagePath is skipped when the cache lookup yields null, leaving the network image
            // URL as the only picture source.
            if (thumbPath != null) {
                sp.setImagePath(thumbPath);
            }

            sp.setComment(downURL);
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            // Type 100 takes its preview from the cache entry of the channel snapshot instead of
            // the cover image.
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
            String show_text = post.getContent();

            sp.setShareType(Platform.SHARE_VIDEO);
            sp.setUrl(downURL);

            sp.setImageUrl(getPostShot(post));

            if (thumbPath != null) {
                sp.setImagePath(thumbPath);
            }
            sp.setTitle(show_text);
            sp.setText("");
        }

        // The listener is set before share so that the platform reports to it.
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(mPlatformActionListener);
        plat.share(sp);


    }

    /**
     * QZone and QQ use the same parameter builder; only the platform name differs.
     */
    public void sharePostToQZone(Context context, Post post) {
        _sharePostToQQPlatform(context, post, QZone.NAME);

    }

    public void sharePostToQQ(Context context, Post post) {

        _sharePostToQQPlatform(context, post, QQ.NAME);

    }

    /**
     * Returns a network image URL for the post. Type 100 uses the channel's snapshot value as is.
     * Other types use the public URL of the biggest thumbnail, or a fixed default image when there
     * is none.
     */
    private String getPostShot(Post postInfo) {
        String snapshot = "";
        if (postInfo.getAttachedObjectType() == 100) {
            InnerChannel channel = postInfo.getChannel();
            snapshot = channel.getSnapshot();
        } else {
            PostExtraData extraData = postInfo.getExtraData();
            thumbnail thumb = null;
            // Either a null extraData or a null thumbnail list skips getBiggestThumbnail; thumb
            // then stays null and the default image is used.
            if (extraData != null && extraData.getThumbnailList() != null) {
                thumb = extraData.getBiggestThumbnail();
            }
            if (thumb != null) {
                // The URL is built from the host info, the post's attached object reference id and
                // the chosen thumbnail's type.
                snapshot = NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(), postInfo.getAttachedObjectReferenceId(), thumb.getType());
            } else {
                snapshot = "http://www.vendor-portal.example/public/good/img/home/brand.jpg";
            }
        }

        return snapshot;
    }

    /**
     * Every handled type gets the same set of fields: the content as title, the link as title URL,
     * a single-space text, a network image URL from getPostShot, and the app name as site. Types
     * differ only in where the link comes from.
     */
    private void _sharePostToQQPlatform(Context context, Post post, String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();

        // Types 2 and 6 share identical params here, unlike the WeChat path, which treats them
        // differently.
        if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            sp.setTitle(show_text);
            sp.setTitleUrl(downURL);
            // The text is a single space, not an empty string.
            sp.setText(" ");
            sp.setImageUrl(getPostShot(post));
            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("http://www.vendor-site.example");
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
            String show_text = post.getContent();
            sp.setTitle(show_text);
            sp.setTitleUrl(downURL);
            sp.setText(" ");
            // The QQ platforms receive only a network image URL; the cached local paths computed
            // above are not put into the params.
            sp.setImageUrl(getPostShot(post));

            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("http://www.vendor-site.example");

        } else if (post.getAttachedObjectType() == 101) {
            // Type 101 links to the post's own URL.
            String downURL = post.getUrl();
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();

            sp.setTitle(show_text);
            sp.setTitleUrl(downURL);

            sp.setText(" ");

            sp.setImageUrl(getPostShot(post));

            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("http://www.vendor-site.example");

        }

        Platform qzone = ShareSDK.getPlatform(platform);
        qzone.setPlatformActionListener(mPlatformActionListener);
        qzone.share(sp);
    }

    /**
     * Weibo gets a single text field: the post content immediately followed by the link, with no
     * separator. The picture is sent as a local file path.
     */
    public void sharePostToWeibo(Context context, Post post) {
        Platform.ShareParams sp = new Platform.ShareParams();

        if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            sp.setText(show_text + downURL);
            sp.setImagePath(thumbPath);
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
            String show_text = post.getContent();
            sp.setText(show_text + downURL);
            sp.setImagePath(thumbPath);
        } else if (post.getAttachedObjectType() == 101) {
            String downURL = post.getUrl();
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            sp.setText(show_text + downURL);
            sp.setImagePath(thumbPath);

        }

        // The platform is always SinaWeibo; the context parameter is not consulted.
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        sinaWeibo.share(sp);

    }

    /**
     * Sends "content link" plus the picture through the system chooser. Types outside 2, 6, 100
     * and 101 start nothing.
     */
    public void sharePostToSystem(Context context, Post post) {
        if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            _systemShare(context, show_text + " " + downURL, thumbPath);
        } else if (post.getAttachedObjectType() == 101) {
            String downURL = post.getUrl();
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();

            _systemShare(context, show_text + " " + downURL, thumbPath);

        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
            String show_text = post.getContent();

            _systemShare(context, show_text + " " + downURL, thumbPath);
        }

    }

    /**
     * Sends the post to the app whose package or activity name contains type, through
     * initShareIntent. The text is capped for short-message targets.
     */
    public void sharePostToSystemTwitter(Context context, Post post, String type) {
        if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent() + " " + downURL;
            // For example, 120 characters of content plus a space plus a 30-character link makes
            // 151, which is at least 140, so only the link is sent. A 139-character result keeps
            // the content.
            if (show_text.length() >= 140) { // too long: share the link alone

                show_text = downURL;
            }
            // The fallback picture is a web address, not a file. initShareIntent therefore finds
            // no file there and attaches no stream, but it still pins the matched package.
            if (thumbPath == null) {
                thumbPath = "http://www.vendor-portal.example/public/good/img/home/brand.jpg";
            }
            // type must be lowercase to match anything, since only the package and activity names
            // are lowercased before the contains check.
            initShareIntent(context, type, show_text, thumbPath);
        } else if (post.getAttachedObjectType() == 101) {

            String downURL = post.getUrl();
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent() + " " + downURL;
            if (show_text.length() >= 140) { // too long: share the link alone

                show_text = downURL;
            }
            if (thumbPath == null) {
                thumbPath = "http://www.vendor-portal.example/public/good/img/home/brand.jpg";
            }
            initShareIntent(context, type, show_text, thumbPath);

        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
            String show_text = post.getContent() + " " + downURL;

            if (show_text.length() >= 140) { // too long: share the link alone

                show_text = downURL;
            }
            if (thumbPath == null) {
                thumbPath = "http://www.vendor-portal.example/public/good/img/home/brand.jpg";
            }
            initShareIntent(context, type, show_text, thumbPath);
        }

    }

    /**
     * Like sharePostToSystemTwitter, but with no length cap and no default picture. Only types 2,
     * 6 and 100 start anything; type 101 and others return silently.
     */
    public void sharePostToSystemByType(Context context, Post post, String type) {
        if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();

            initShareIntent(context, type, show_text + " " + downURL, thumbPath);
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
            String show_text = post.getContent();

            initShareIntent(context, type, show_text + " " + downURL, thumbPath);
        }

    }

    /**
     * Maps the post's cover image URL to its path in the image file cache. The callers in this
     * class check the result for null in some branches.
     */
    private String getPostThumbCachePath(Post postInfo) {
        String url;

        postInfo.getCoverImage();
        url = GoproDrawableFileCache
                .getFileCachePath(postInfo.getCoverImageUrl());

        return url;
    }

    /**
     * On a Wi-Fi network whose SSID StringUtil2.isWelvirixCamSSid accepts, sharing is refused with
     * the choose_wifi_internet hint. Otherwise cacheId is resolved to its local cache path first.
     */
    public void systemShare(Activity context, String cacheId) {
        if (!StringUtil2.isWelvirixCamSSid(NetworkUtil
                .getCurrentWifiSSID(context))) {
            String link = GoproDrawableFileCache
                    .getFileCachePath(cacheId);
            // The text is empty, so the chooser carries only the image. _systemShare resolves link
            // through the cache again only when it is not already an existing file.
            _systemShare(context, "", link);
        } else {
            AlertDialogHelper.showWelvirixHintDialog(context,
                    R.string.choose_wifi_internet);
        }

    }

    public void systemShareLink(Context context, String link) {

        _systemShare(context, link, null);

    }

    /**
     * Same Wi-Fi gate as systemShare, but imgPath is passed unchanged. _systemShare uses it
     * directly when it is an existing file, and otherwise looks it up in the image cache.
     */
    public void systemMomentShare(Activity context, String imgPath) {
        if (!StringUtil2.isWelvirixCamSSid(NetworkUtil
                .getCurrentWifiSSID(context))) {

            _systemShare(context, "", imgPath);
        } else {
            AlertDialogHelper.showWelvirixHintDialog(context,
                    R.string.choose_wifi_internet);
        }

    }

    /**
     * Opens the system chooser for ACTION_SEND. When a picture can be found the share carries it
     * as an image stream; otherwise it is text only.
     */
    private void _systemShare(Context context, String shareContent,
                              String imgPath) {
        Intent localIntent = new Intent(Intent.ACTION_SEND);
        // The picture: a file, or the image cache's copy of one (a moment's frame).
        String img = imgPath == null || new File(imgPath).isFile() ? imgPath : GoproDrawableFileCache.getFileCachePath(imgPath);
        if (img != null) {
            localIntent.setType("image/*");
            localIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(img)));
        } else {
            localIntent.setType("text/*");
        }

        localIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.share));
        localIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity. The URI
        // flags grant the receiving app access to the attached URI.
        localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title comes from the choose_share_app string resource.
        context.startActivity(Intent.createChooser(localIntent,
                context.getString(R.string.choose_share_app)));
    }

    /**
     * Finds the first app able to receive an image/jpeg ACTION_SEND whose lowercased package or
     * activity name contains type, fills the intent for it, and opens a chooser. If nothing
     * matches, nothing is started.
     */
    public void initShareIntent(Context ctx, String type, String shareContent,
                                String imgPath) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        // image/jpeg is set before the query, so only activities that accept JPEG sends are listed
        // as candidates.
        share.setType("image/jpeg");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = ctx.getPackageManager()
                .queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // The search stops at the first match (see the break below); later matches are
                // ignored. For example, type "twitter" matches any package whose name contains
                // "twitter".
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT,
                            ctx.getString(R.string.share));
                    share.putExtra(Intent.EXTRA_TEXT, shareContent + " ");

                    // With a non-empty imgPath the intent is pinned to the matched package even
                    // when no file exists at that path. In that case it keeps the image/jpeg type
                    // but has no stream.
                    if (imgPath != null && !imgPath.equals("")) {
                        File f = new File(imgPath);
                        if (f != null && f.exists() && f.isFile()) {
                            File dir = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(dir + "/shareImg.jpg");
                            share.setType("image/*");
                            Uri u = Uri.fromFile(f);

                            share.putExtra(Intent.EXTRA_STREAM, u);
                        }
                        share.setPackage(info.activityInfo.packageName);
                        found = true;
                    } else {
                        share.setType("text/*");
                        found = true;
                    }

                    break;
                }
            }
            // An empty query result skips this block entirely, so both no candidates and no match
            // end without any UI.
            if (!found) {
                return;
            }
            // The chooser title is the literal "Select", not a string resource.
            ctx.startActivity(Intent.createChooser(share, "Select"));
        }
    }


    /**
     * Uses the Facebook SDK ShareDialog. Type 6 shares the cached cover as a photo; types 2 and
     * 100 share a link card. Any other type registers the callback but shows nothing. The
     * registered callbacks are empty.
     */
    public void showShareTofacebook(Post post, Activity context, CallbackManager callbackManager) {
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(
                CallbackManager.Factory.create(),
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });

        if (post.getAttachedObjectType() == 6) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            // decodeFile yields null when the cached file cannot be decoded, and the photo is then
            // built from that null bitmap.
            Bitmap image = BitmapFactory.decodeFile(thumbPath);
            SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
            ArrayList<SharePhoto> photos = new ArrayList<>();
            photos.add(sharePhoto);
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().setPhotos(photos).build();
            CallbackManager callbackManager2 = CallbackManager.Factory.create();
            shareDialog.show(sharePhotoContent);
        } else if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 100) {
            // The link card uses the public share page as the URL, the content as the description
            // and the post title as the title.
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(downURL))
                    .setContentDescription(post.getContent())
                    .setContentTitle(post.getTitle())
                    .build();
            shareDialog.show(content);
        }

    }

    /**
     * Shows a OnekeyShare dialog. Types 2 and 100 send "content\nlink" with a cached picture; type
     * 6 sends the content with the cached cover only. Other types leave text and image unset.
     */
    private void showShare(Post post, String platform, Context context) {

        OnekeyShare oks = new OnekeyShare();

        if (post.getAttachedObjectType() == 2) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            oks.setText(show_text + "\n" + downURL);
            oks.setImagePath(thumbPath);
        } else if (post.getAttachedObjectType() == 6) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            oks.setText(show_text);
            oks.setImagePath(thumbPath);
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post
                    .getChannel().getSnapshot());
            String show_text = post.getContent();
            oks.setText(show_text + "\n" + downURL);
            oks.setImagePath(thumbPath);
        }

        // The dialog is not silent, uses the classic theme, and is optionally pinned to one
        // platform.
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        // A null platform leaves the dialog unpinned.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // 触发操作显示分享
        oks.show(context);

    }

    /**
     * Shares one local image to a named ShareSDK platform and reports to the caller's listener
     * instead of mPlatformActionListener. Title and text start empty, and a platform not listed
     * below is shared with only those empty fields.
     */
    public void shareWifiDirectMomentsToPlatForm(Context context, String link, String platform, PlatformActionListener platformActionListener) {
        String body = "";

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("");
        sp.setText("");
        // The link is replaced by its image cache path before branching, so every branch works
        // with that local path.
        link = GoproDrawableFileCache.getFileCachePath(link);
        // platform must not be null, because equals is called on it.
        if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(link);
        } else if (platform.equals(QZone.NAME)) {
            // QZone also gets fixed title, title URL, text and site URL, and receives the cached
            // path as both image URL and image path.
            sp.setTitle("http://www.vendor-site.example");
            sp.setTitleUrl("http://www.vendor-site.example");
            sp.setText("http://www.vendor-site.example");
            sp.setImageUrl(link);
            sp.setImagePath(link);
            sp.setSite(link);
            sp.setSiteUrl("http://www.vendor-site.example");
        } else if (platform.equals(SinaWeibo.NAME)) {
            sp.setText(body);
            sp.setImagePath(link);
        } else if (platform.equals(Facebook.NAME)) {
            sp.setText(body);
            sp.setImagePath(link);
        } else if (platform.equals(Twitter.NAME)) {
            sp.setText(body);
            sp.setImagePath(link);
        } else if (platform.equals(Instagram.NAME)) {
            sp.setText(body);
            sp.setImagePath(link);
        } else if (platform.equals(WhatsApp.NAME)) {
            sp.setText(body);
            sp.setImagePath(link);
        }
        // The caller-supplied listener receives this share's results.
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(platformActionListener);
        // 执行图文分享
        plat.share(sp);
    }

    /**
     * Shares an invitation link. It uses fixed title and text literals and takes the logged-in
     * user's public avatar URL as the picture. Platforms other than WeChat, QZone and Weibo get
     * only the title and text.
     */
    public void shareLinkToPlatForm(Context context, String link, String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Requires a logged-in session: getLoginInfo() is dereferenced to read the user id.
        String headUri = HeadPortraitUtil.getPublicURL(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() + "", "");
        sp.setTitle("\u5feb\u6765\u6ce8\u518c\u62bd\u5956\u4e86\uff01");
        sp.setText("\u8d76\u5feb\u70b9\u51fb\u6ce8\u518c\u5e76\u4e0b\u8f7dCamShare App\u770b\u9177\u70ab\u89c6\u9891\u62bd\u60ca\u559c\u5927\u5956\u54af");
        if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
            // WeChat targets get a SHARE_WEBPAGE card with the link as its URL and the avatar as
            // its image.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setImageUrl(headUri);
            sp.setUrl(link);
        } else if (platform.equals(QZone.NAME)) {
            sp.setTitleUrl(link);
            sp.setImageUrl(headUri);
            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("http://www.vendor-site.example");
        } else if (platform.equals(SinaWeibo.NAME)) {
            // Weibo carries the link inside its text: the same fixed text, then a newline, then
            // the link.
            sp.setText("\u8d76\u5feb\u70b9\u51fb\u6ce8\u518c\u5e76\u4e0b\u8f7dCamShare App\u770b\u9177\u70ab\u89c6\u9891\u62bd\u60ca\u559c\u5927\u5956\u54af\n" + link);
            sp.setImageUrl(headUri);
        }
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(mPlatformActionListener);
        // 执行图文分享
        plat.share(sp);
    }

    /**
     * Same as the three-argument shareLinkToPlatForm, but des is used as the text (and, on WeChat,
     * as the title) in place of the fixed literals.
     */
    public void shareLinkToPlatForm(Context context, String link, String des, String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        String headUri = HeadPortraitUtil.getPublicURL(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() + "", "");
        // The title defaults to empty. Only the WeChat branch replaces it with des, and QZone
        // keeps it empty.
        sp.setTitle("");
        sp.setText(des);
        if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
            sp.setTitle(des);
            sp.setText(des);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setImageUrl(headUri);
            sp.setUrl(link);
        } else if (platform.equals(QZone.NAME)) {
            sp.setTitleUrl(link);
            sp.setImageUrl(headUri);
            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("http://www.vendor-site.example");
        } else if (platform.equals(SinaWeibo.NAME)) {
            sp.setText(des + "\n" + link);
            sp.setImageUrl(headUri);
        }
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(mPlatformActionListener);
        // 执行图文分享
        plat.share(sp);
    }

    /**
     * Same as the four-argument shareLinkToPlatForm, except that the picture is a thumbnail on the
     * netdisk API rather than the user's avatar.
     */
    public void shareLinkToPlatForm1(Context context, String link, String thumbnailUrl, String des, String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();

        // The image URL is plain concatenation: a base "B/" and thumbnailUrl "t/1.jpg" give
        // "B/t/1.jpg". The separator must therefore come from one of the two parts.
        String headUri = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + thumbnailUrl;
        sp.setTitle("");
        sp.setText(des);

        if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
            sp.setTitle(des);
            sp.setText(des);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setImageUrl(headUri);
            sp.setUrl(link);
        } else if (platform.equals(QZone.NAME)) {
            sp.setTitleUrl(link);
            sp.setImageUrl(headUri);
            sp.setSite(context.getString(R.string.app_name));
            sp.setSiteUrl("http://www.vendor-site.example");
        } else if (platform.equals(SinaWeibo.NAME)) {
            sp.setText(des + "\n" + link);
            sp.setImageUrl(headUri);
        }
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        plat.share(sp);
    }


    /**
     * Shows a OnekeyShare dialog pinned to Twitter. Types 2 and 100 put content and link into the
     * text; type 6 sends content only. The picture is always a cached local path.
     */
    public void sharePostToTwitter(Context context, Post post) {

        OnekeyShare oks = new OnekeyShare();

        if (post.getAttachedObjectType() == 2) {

            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            // Type 2 text is "content link " with a trailing space. The type 100 branch below
            // joins content and link with no space between them.
            oks.setText(show_text + " " + downURL + " ");
            oks.setImagePath(thumbPath);
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post
                    .getChannel().getSnapshot());
            String show_text = post.getContent();
            oks.setText(show_text + downURL + " ");
            oks.setImagePath(thumbPath);
        } else if (post.getAttachedObjectType() == 6) {

            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            oks.setText(show_text);
            oks.setImagePath(thumbPath);

        }
        // The Twitter platform is looked up only to attach the shared listener; the dialog itself
        // is pinned through setPlatform.
        Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
        twitter.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        oks.setSilent(false);


        oks.setTheme(OnekeyShareTheme.CLASSIC);

        if (twitter != null) {
            oks.setPlatform(Twitter.NAME);
        }
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // 触发操作显示分享
        oks.show(context);
    }

    /**
     * Type 2 goes through a OnekeyShare dialog pinned to Instagram, using the cover's network URL.
     * Types 100 and 6 send an ACTION_SEND straight to the Instagram app and return.
     */
    public void sharePostToIns(Context context, Post post) {
        OnekeyShare oks = new OnekeyShare();
        if (post.getAttachedObjectType() == 2) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = post.getCoverImageUrl();
            String show_text = post.getContent();
            oks.setText(show_text + " " + downURL);
            oks.setImageUrl(thumbPath);
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = post.getChannel().getSnapshot();

            String show_text = post.getContent();

            oks.setText(downURL + show_text);
            oks.setImageUrl(thumbPath);

            // startActivity here is not wrapped, so if the Instagram app is missing,
            // ActivityNotFoundException reaches the caller.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, show_text
                    + " " + downURL);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("file://" + thumbPath);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage("com.instagram.android");
            context.startActivity(share);
            return;
        } else if (post.getAttachedObjectType() == 6) {

            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            oks.setText(show_text);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            Uri uri = Uri.parse("file://" + thumbPath);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, show_text);
            // This intent has only the read grant and no FLAG_ACTIVITY_NEW_TASK, so starting it
            // depends on context being an Activity.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.instagram.android");
            context.startActivity(share);
            return;

        }
        // Reached only for type 2 and for types this method does not handle; the latter show the
        // dialog with no text or image set.
        Platform twitter = ShareSDK.getPlatform(Instagram.NAME);
        twitter.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        if (twitter != null) {
            oks.setPlatform(Instagram.NAME);
        }
        oks.setDialogMode();
        oks.show(context);

    }

    /**
     * For each handled type this first tries a direct ACTION_SEND to the WhatsApp app. OnekeyShare
     * is filled before the attempt, so if WhatsApp is missing the catch falls through to the
     * ShareSDK dialog with the same text and picture.
     */
    public void sharePostToWhatsApp(Context context, Post post) {
        OnekeyShare oks = new OnekeyShare();
        if (post.getAttachedObjectType() == 2) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            oks.setText(show_text + " " + downURL);
            oks.setImagePath(thumbPath);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/*");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_TEXT, show_text + " " + downURL);
            Uri uri = Uri.parse("file://" + thumbPath);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage("com.whatsapp");
            // ActivityNotFoundException means no WhatsApp activity handled the intent; the empty
            // catch lets control continue to the dialog after the branches.
            try {
                context.startActivity(share);
                return;
            } catch (ActivityNotFoundException ex) {
                // fall back to the ShareSDK dialog below
            }
        } else if (post.getAttachedObjectType() == 100) {
            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());

            String show_text = post.getContent();
            oks.setText(show_text + " " + downURL);
            oks.setImagePath(thumbPath);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/*");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_TEXT, show_text + " " + downURL);
            Uri uri = Uri.parse("file://" + thumbPath);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage("com.whatsapp");
            try {
                context.startActivity(share);
                return;
            } catch (ActivityNotFoundException ex) {
                // fall back to the ShareSDK dialog below
            }
        } else if (post.getAttachedObjectType() == 6) {

            String downURL = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
            String thumbPath = getPostThumbCachePath(post);
            String show_text = post.getContent();
            oks.setText(show_text + " " + downURL);
            oks.setImagePath(thumbPath);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/*");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For type 6 the intent text is the content alone, while the fallback dialog text also
            // includes the link.
            share.putExtra(Intent.EXTRA_TEXT, show_text);
            Uri uri = Uri.parse("file://" + thumbPath);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage("com.whatsapp");
            try {
                context.startActivity(share);
                return;
            } catch (ActivityNotFoundException ex) {
                // fall back to the ShareSDK dialog below
            }
        }
        // The fallback dialog is shown without setPlatform, theme or dialog mode, unlike the other
        // OnekeyShare paths. Types this method does not handle also end here, with an empty
        // dialog.
        Platform twitter = ShareSDK.getPlatform(WhatsApp.NAME);
        twitter.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
        oks.setSilent(false);
        oks.show(context);
    }

    /**
     * Shares the image file at path according to pos. Cases 4 and 5 open the same OnekeyShare
     * dialog, 6 goes to the Instagram app and 7 to the WhatsApp app. Any other pos only looks up
     * the platform and does nothing. The platformActionListener argument is not attached; case 4
     * and 5 use mPlatformActionListener.
     */
    public void shareLocalImageToPla(Context context, int pos, String path, String platform, PlatformActionListener platformActionListener) {
        OnekeyShare oks = new OnekeyShare();

        // ShareSDK.getPlatform runs before the switch for every pos, including 6, 7 and unknown
        // values.
        Platform pla = ShareSDK.getPlatform(platform);

        switch (pos) {

            // The text is empty so that only the image is shared. A null platform leaves the
            // dialog unpinned.
            case 4:
                pla.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
                oks.setText("");
                oks.setImagePath(path);
                oks.setSilent(false);

                oks.setTheme(OnekeyShareTheme.CLASSIC);

                if (platform != null) {
                    oks.setPlatform(platform);
                }
                oks.setDialogMode();
                oks.disableSSOWhenAuthorize();
                // 触发操作显示分享
                oks.show(context);


                break;
            case 5:
                pla.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
                oks.setImagePath(path);
                oks.setSilent(false);
                oks.setText("");
                oks.setTheme(OnekeyShareTheme.CLASSIC);

                if (platform != null) {
                    oks.setPlatform(platform);
                }
                oks.setDialogMode();
                oks.disableSSOWhenAuthorize();
                // 触发操作显示分享
                oks.show(context);
                break;
            // A missing Instagram app is swallowed silently, with no fallback dialog. This intent
            // also has no FLAG_ACTIVITY_NEW_TASK.
            case 6: {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                Uri uri = Uri.parse("file://" + path);
                share.putExtra(Intent.EXTRA_STREAM, uri);

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setPackage("com.instagram.android");
                try {
                    context.startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    // the target app is not installed
                }

                break;
            }
            // Case 7 adds FLAG_ACTIVITY_NEW_TASK, so any context can start it; a missing WhatsApp
            // app is swallowed silently.
            case 7:

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse("file://" + path);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.whatsapp");
                try {
                    context.startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    // the target app is not installed
                }

                break;
        }

    }
}
