/*
 * Shows the logged-in user's profile and lets the user rename the account, change the password,
 * view the avatar full screen, or replace it with a camera shot or a picture from a gallery
 * picker. onCreateView inflates the layout, bindViews wires clicks and hides rows by login type
 * and locale, and initData fills the rows from the cloud controller's login info, then asks the
 * netdisk controller for gender and mobile number in the background. Avatar replacement runs
 * SelectPhotoSource, then a camera or picker activity, then onActivityResult, then PhotoCutDialog,
 * whose dismissal reloads the portrait. mShootPicPath carries the camera output path across that
 * round trip and across instance-state saves.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.activity.SelectImageOfLocalFileActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.dialog.PublicFileViewDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.UserInformation;
import com.mncloud.android.common.MD5;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentModifyUserInfo extends BaseFragment implements View.OnClickListener {

	private View contentView;
	private LinearLayout ll_user_bar;
	private ImageView iv_user_icon;
	private ListItem li_username;
	private ListItem li_e_mail;
	private ListItem li_gender;
	private ListItem li_telephone;
	private ListItem li_change_pwd;
	private ImageView arraw;
	private TextView tv_item_title;
	/**
	 * Login info read in initData; click handlers assume it is non-null, so clicks only make sense
	 * after onCreateView.
	 */
	private UserInfo mUserInfo = null;
	/**
	 * Full-screen portrait viewer; kept so a second tap can dismiss the previous viewer before
	 * opening a new one.
	 */
	private PublicFileViewDialog mPhotoViewBar;

	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;

	private NetDiskController mNetdisk;
	/**
	 * Index picked in the photo-source dialog; -1 means the user has not touched the list yet.
	 */
	private int mSelId;
	/**
	 * Absolute path the camera app was told to write to; onActivityResult reads it back once the
	 * camera returns.
	 */
	private String mShootPicPath;
	
	/**
	 * Profile details from queryPublicUserInfo; stays null until that callback succeeds.
	 */
	private UserInformation mUserInformation ;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the camera path after the fragment is recreated during a camera round trip; an
		// existing value is kept so a still-live instance is not overwritten.
		if (savedInstanceState != null && mShootPicPath == null) {
			mShootPicPath = savedInstanceState.getString("shoot_pic_path");
		}
		contentView = inflater.inflate(
				R.layout.fragment_layout_modify_userinfo, container, false);
		// bindViews must run first, because initData writes into the list items it looks up.
		bindViews();
		initData();
		return contentView;
	}

	private void initData() {
		mUserInfo = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		li_username.setmRightText(mUserInfo.getUsername());
		li_e_mail.setmRightText(mUserInfo.getEmail());
		
		// The user id is turned into a string by concatenating it with an empty string; the avatar
		// hash selects the portrait version.
		String portraitUrl = HeadPortraitUtil.getPublicURL(""+mUserInfo.getUserId(),
				mUserInfo.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader()
		.bind(null, iv_user_icon, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		// Applied after bind so that a locally cached newer portrait replaces whatever the loader
		// shows.
		HeadPortraitUtil.loadLatestCache(iv_user_icon, ""+mUserInfo.getUserId());
		
		// The reply arrives later in onGetUserInfo, which fills the gender and telephone rows.
		mNetdisk.queryPublicUserInfo(""+mUserInfo.getUserId(), onGetUserInfo);
	}

	private void bindViews() {
		 ll_user_bar = (LinearLayout) contentView.findViewById(R.id.ll_user_bar);
		 iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
		 li_username = (ListItem) contentView.findViewById(R.id.li_username);
		 li_e_mail = (ListItem) contentView.findViewById(R.id.li_e_mail);
		li_telephone = (ListItem) contentView.findViewById(R.id.li_telephone);
		li_gender = (ListItem) contentView.findViewById(R.id.li_gender);
		 li_change_pwd = (ListItem) contentView
				.findViewById(R.id.li_change_pwd);

		ll_user_bar.setOnClickListener(this);
		iv_user_icon.setOnClickListener(this);
		li_e_mail.setOnClickListener(this);
		li_gender.setOnClickListener(this);
		li_change_pwd.setOnClickListener(this);
		// iv_user_icon is registered twice; the second call only replaces the same listener.
		iv_user_icon.setOnClickListener(this);
		li_username.setOnClickListener(this);
		
		// Gender is always hidden here, even though onGetUserInfo still fills in its text.
		li_gender.setVisibility(View.GONE);
		// Accounts that signed in through a third party get no password row.
		if (PreferenceUtil.getBoolean("thirdpartlogin", false))
			li_change_pwd.setVisibility(View.GONE);
		
		// Only one contact row is shown: telephone in a Chinese environment, e-mail elsewhere.
		if (WelvirixApp.isInChinesEnvir()) {
			li_e_mail.setVisibility(View.GONE);
		} else {
			li_telephone.setVisibility(View.GONE);
		}
	}
	
	
	public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {
		
		@Override
		public void onGetUserInfoMessageListener(int errCode, UserInformation userInfo) {
			// errCode 1 is success; any other code leaves the rows unchanged.
			if(errCode == 1){
				mUserInformation = userInfo;
				int sexual;
				// A gender value of 1 shows female; every other value, including 0, shows male.
				if(mUserInformation.gender==1)
					sexual = R.string.female;
				else{
					sexual = R.string.male;
				}
				li_gender.setmRightText(getString(sexual));
				li_telephone.setmRightText(mUserInformation.mobile_number);
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreateView can restore the pending camera path if the process or fragment is
		// rebuilt while the camera is open.
		outState.putString("shoot_pic_path", mShootPicPath);
	}

	@Override
	void refreshListData() {

	}

	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.li_change_pwd) {
			changePassword();
		} else if (id == R.id.li_e_mail| id == R.id.li_gender|id == R.id.li_telephone) {
			
		} else if (id == R.id.li_username) {
			changeUserName();
		} else if (id == R.id.iv_user_icon) {
			// The portrait viewer opens only for a named account that already has an avatar hash;
			// otherwise the tap is ignored.
			if (!mUserInfo.getUsername().equals("anonymous")
					&& mUserInfo.getAvatarPicHash() != null) {
				if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
					mPhotoViewBar.dismiss();
				}
				mPhotoViewBar = new PublicFileViewDialog(getActivity());
				mPhotoViewBar.show();
				List<String> files = new ArrayList<String>();
				String portraitUrl = HeadPortraitUtil.getPublicURL(""+mUserInfo.getUserId(),
						mUserInfo.getAvatarPicHash())+"&user_head_icon";
				files.add(portraitUrl);
				mPhotoViewBar.playPhotos(files, 0);
			}
		}else if(id == R.id.ll_user_bar){
			SelectPhotoSource();
		}
	}
	
	public void changeUserName(){
		// The old name is captured before the dialog so LoginUtil can rename the stored login
		// entry after the server accepts the change.
		final String oldUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
		AlertDialogHelper.showInputDialog(getActivity(), R.string.modify_username, R.string.modify_username, oldUserName, new OnChangeTextListener(){
			public void onChangeText(final String newUsername) {
				// The loading dialog is hidden on every reply, whether it succeeds or fails.
				showLoadingDialog(R.string.loading);
				mNetdisk.setUsername(newUsername, new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						hideLoadingDialog();
						if (errCode == 1) {
							LoginUtil.modifyLoginUserName(oldUserName, newUsername);
							li_username.setmRightText(newUsername);
						} else {
							AlertDialogHelper.showCloudError(getActivity(), errCode);
						}
					}
				});
			}
		});
	}

	private void showUploadPicDialog(String filePath){
		String pic_path = filePath;
		PhotoCutDialog photoCut = new PhotoCutDialog(getActivity(),  pic_path);
		Window anim_window = photoCut.getWindow();
		anim_window.setWindowAnimations(R.style.CustomDialog);
		photoCut.show();
		photoCut.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// The dismissed dialog is cast back to reach the bitmap it produced.
				PhotoCutDialog photoCut = (PhotoCutDialog) (arg0);
				
				// A null bitmap means the crop was cancelled or failed, so the portrait is left
				// alone.
				if (photoCut.getBitmp() != null) {
					// The avatar hash is read from the controller again rather than from
					// mUserInfo, then the portrait is rebound and the local cache applied, as in
					// initData.
					String portraitUrl = HeadPortraitUtil.getPublicURL(""+mUserInfo.getUserId(),
							WelvirixApp.getInstance().getCloudController().getLoginInfo().getAvatarPicHash());
					WelvirixApp.getInstance().getImageLoader()
					.bind(null, iv_user_icon, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
					HeadPortraitUtil.loadLatestCache(iv_user_icon, ""+mUserInfo.getUserId());
				}

			}
		});
	}

	private CloudController.OnUserModiPwdListener OnModifyUserPwd = new CloudController.OnUserModiPwdListener() {

		@Override
		public void onUserModiPwd(int errCode) {
			// errCode 1 is success; any other code is shown as a password error.
			if (errCode == 1)
				alertMessage(R.string.modi_sucess);
			else
				alertMessage(R.string.pwd_error);
		}
	};

	private void changePassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View textEntryView = factory.inflate(
				R.layout.dialog_password, null);
		builder.setTitle(R.string.modi_pwd);
		builder.setView(textEntryView);

		builder.setPositiveButton(R.string.enter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						EditText oldpwd = (EditText) textEntryView
								.findViewById(R.id.edit_oldpwd);
						EditText newpwd = (EditText) textEntryView
								.findViewById(R.id.edit_newpwd);
						EditText enterpwd = (EditText) textEntryView
								.findViewById(R.id.edit_enterpwd);

						String oldPwdText = oldpwd.getText().toString();
						String newPwdText = newpwd.getText().toString();
						String enterpwdText = enterpwd.getText().toString();

						// The new password must be 6 to 32 characters long and match the
						// confirmation; failing either shows a hint and skips the request, while
						// the old password is not checked locally.
						if (newPwdText.length() < 6
								|| newPwdText.length() > 32) {
							alertMessage(R.string.password_len_hint);
							return;
						}
						if (!newPwdText.equals(enterpwdText)) {
							alertMessage(R.string.password_not_same);
							return;
						}

						ToModifyPassword(oldPwdText, newPwdText);
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}

	private void ToModifyPassword(String old_pwd, String new_pwd) {

		// Both passwords go through MD5.Encode16 before they are sent; the reply is handled by
		// OnModifyUserPwd.
		WelvirixApp.getInstance().getCloudController()
				.ModifyUserPwd(MD5.Encode16(old_pwd),MD5.Encode16(new_pwd), OnModifyUserPwd);
	}

	private void SelectPhotoSource() {
		String[] mItems = {
				getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_local_pic)
		};
		// Reset on every opening, so an earlier choice does not carry over.
		mSelId = -1;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.sele_pic_source);
		// Item 0, the camera, is preselected.
		builder.setSingleChoiceItems(mItems, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mSelId = whichButton;
					}
				});

		// The confirm text sits on the negative button and cancel on the positive one.
		builder.setNegativeButton(R.string.enter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming without touching the list leaves mSelId at -1, and choosing
						// item 0 sets it to 0; both take the camera. Only item 1 opens the
						// gallery.
						if (mSelId <= 0)
							getPicFromCamera();
						else
							getPicFromGallery();
					}
				});

		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		builder.create().show();
	}

	protected void getPicFromGallery() {
		Intent getAlbum = new Intent(getActivity(), SelectImageOfLocalFileActivity.class);
		startActivityForResult(getAlbum, REQUEST_PIC_FROM_GALLERY);
	}

	protected void getPicFromCamera() {
		// 启动相机应用程序

		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// The photo goes into a "dlion" folder on external storage, created on first use, named by
		// a yyyyMMddHHmmss timestamp plus ".jpg", so shots taken in the same second share a name.
		String strImgPath = Environment.getExternalStorageDirectory()
				.toString() + "/dlion/";
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
				.format(new Date(System.currentTimeMillis())) + ".jpg";
		System.out.println(fileName);
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;
		// Stored before the camera starts, so the path survives onSaveInstanceState while the
		// camera app is in front.
		mShootPicPath = strImgPath;

		Uri uri = Uri.fromFile(out);

		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra("android.intent.extra.videoQuality", 1);

		startActivityForResult(imageCaptureIntent, REQUEST_PIC_FROM_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 程序返回
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				try {
					// The picker returns the file path in the "Image" extra; any exception, such
					// as null data, is caught and no crop dialog appears.
					showUploadPicDialog(data.getStringExtra("Image"));

				} catch (Exception e) {
				}
			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				// The camera returns no path itself, so the path chosen in getPicFromCamera is
				// used.
				showUploadPicDialog(mShootPicPath);
			}
		}
	}

}
