/*
 * Builds the share entries of a QuickEditDialog and turns the chosen action id back into a call on
 * a new SocialShare. addShareFilterMenu picks the set of entries from the device language.
 * dealShareFilterMenu is then called with the id of the tapped ActionItem, so both methods must
 * use the same EDIT_MENU_* constants. Before three of the share targets are opened, isPkgInstalled
 * asks the PackageManager whether the matching app package is present. If it is absent, a toast is
 * shown instead.
 */
package com.welvirix.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.drift.lib.R;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.view.component.ActionItem;
import com.midenor.netdisk.model.Post;

import java.util.Locale;

public class SocialShareUtil
{
	// share
	public static final int EDIT_MENU_QQ = 14;
	public static final int EDIT_MENU_QZONE = 15;
	public static final int EDIT_MENU_WECHAT = 16;
	public static final int EDIT_MENU_WECHATMOMENT = 17;
	public static final int EDIT_MENU_WEIBO = 18;
	/**
	 * The ids from here on are private, so code outside this class reaches their entries only
	 * through addShareFilterMenu and dealShareFilterMenu. All ids from 14 to 27 are distinct, so
	 * each one matches at most one case in the switch.
	 */
	private static final int EDIT_MENU_SHARE = 19;
	private static final int EDIT_MENU_FACEBOOK = 20;
	private static final int EDIT_MENU_TWITTER = 21;
	private static final int EDIT_MENU_INS = 22;
	private static final int EDIT_MENU_WHATSAPP = 23;
	private static final int EDIT_MENU_YOUTUBE = 24;
	private static final int EDIT_MENU_VINE = 25;
	private static final int EDIT_MENU_SNAPCHAT = 26;
	private static final int EDIT_MENU_DRIFT = 27;

	/**
	 * Add share menu
	 * 
	 * @param filterMenu
	 */
	public static void addShareFilterMenu(QuickEditDialog filterMenu)
	{
		// The dialog's own context supplies every string and drawable, so the caller hands over
		// only the dialog.
		Context context = filterMenu.getContext();
		// Only the language code of the configured locale is compared with Chinese, so every
		// Chinese region variant gets the first set and every other language gets the second. For
		// example, a zh_TW locale yields "zh" and gets the five entries below.
		if (Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage()))
		{
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_WECHATMOMENT, context.getString(R.string.wechatmoments), context.getResources().getDrawable(R.drawable.sl_edit_wechatmoment)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_WECHAT, context.getString(R.string.wechat), context.getResources().getDrawable(
				R.drawable.sl_edit_wechat)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_QQ, context.getString(R.string.qq), context.getResources().getDrawable(
					R.drawable.sl_edit_qq)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_QZONE, context.getString(R.string.qzone), context.getResources().getDrawable(R.drawable.sl_edit_qzone)));
			// The set ends with the generic EDIT_MENU_SHARE entry, which dealShareFilterMenu sends
			// to sharePostToSystem.
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_SHARE, context.getString(R.string.more), context.getResources().getDrawable(
				R.drawable.sl_edit_share)));
		}
		else
		{
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_FACEBOOK, context.getString(R.string.facebook), context.getResources()
				.getDrawable(R.drawable.p_edit_facebook_nor)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_TWITTER, context.getString(R.string.twitter), context.getResources()
				.getDrawable(R.drawable.p_edit_twitter_nor)));
			// The dialog's item is cast to Post, so this branch needs the dialog to carry a Post.
			// Attached object type 2 or 100 leaves out the EDIT_MENU_INS entry, which gives four
			// entries instead of five.
			if(((Post) filterMenu.getItem()).getAttachedObjectType() != 2 && ((Post) filterMenu.getItem()).getAttachedObjectType() != 100)
			{
				filterMenu.addActionItem(new ActionItem(EDIT_MENU_INS, context.getString(R.string.instagram), context.getResources()
					.getDrawable(R.drawable.p_edit_insta_nor)));
			}
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_WHATSAPP, context.getString(R.string.whatsapp), context.getResources()
				.getDrawable(R.drawable.p_edit_whatsapp_nor)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_SHARE, context.getString(R.string.more), context.getResources().getDrawable(
				R.drawable.sl_edit_share)));
		}
	}
	
	/**
	 * deal share menu
	 * 
	 * @return true if the action was handled
	 */
	public static boolean dealShareFilterMenu(Activity context, int actionId, Post item)
	{
		// The flag starts true, so every matched case reports the action as handled. Only the
		// default case clears it.
		boolean isShare = true;
		switch (actionId)
		{
			case EDIT_MENU_WECHATMOMENT:
				new SocialShare().sharePostToWeChatMoments(item);
				break;
			case EDIT_MENU_WECHAT:
				new SocialShare().sharePostToWeChat(item);
				break;
			case EDIT_MENU_WEIBO:
				new SocialShare().sharePostToWeibo(context, item);
				break;
			case EDIT_MENU_QQ:
				new SocialShare().sharePostToQQ(context, item);
				break;
			case EDIT_MENU_QZONE:
				new SocialShare().sharePostToQZone(context, item);
				break;
			case EDIT_MENU_SHARE:
				new SocialShare().sharePostToSystem(context, item);
				break;
			case EDIT_MENU_FACEBOOK:
				new SocialShare().showShareTofacebook(item, context, null);
				break;
			case EDIT_MENU_TWITTER:
				// The package name checked here is the same one passed to
				// sharePostToSystemTwitter, so the share goes to the app that was just confirmed.
				if(!isPkgInstalled(context, "com.twitter.android"))
				{
					Toast.makeText(context, "Twitter does not seem to be installed on this device", Toast.LENGTH_SHORT).show();
					// Returning straight after the toast tells the caller the action was not
					// handled, and no SocialShare is created.
					return false;
				}
				new SocialShare().sharePostToSystemTwitter(context, item, "com.twitter.android");
				break;
			case EDIT_MENU_INS:
				if(!isPkgInstalled(context, "com.instagram.android"))
				{
					Toast.makeText(context, "Instagram  does not seem to be installed on this device", Toast.LENGTH_SHORT).show();
					return false;
				}
				new SocialShare().sharePostToIns(context, item);
				break;
			case EDIT_MENU_WHATSAPP:
				if(!isPkgInstalled(context, "com.whatsapp"))
				{
					Toast.makeText(context, "Whatsapp does not seem to be installed on this device", Toast.LENGTH_SHORT).show();
					return false;
				}
				new SocialShare().sharePostToWhatsApp(context, item);
				break;
			default:
				isShare = false;
		}
		return isShare;
	}

	/**
	 * Returns true when getPackageInfo finds the package with no flags. A NameNotFoundException is
	 * caught and turned into false, so a missing package gives false rather than an exception.
	 */
	public static boolean isPkgInstalled(Context ctx, String pkgName)
	{
		PackageInfo packageInfo;
		try
		{
			packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
