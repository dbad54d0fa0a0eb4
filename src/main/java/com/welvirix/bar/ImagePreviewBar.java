/*
 * Builds and drives the top bar of an image preview. It inflates or reuses a layout with back,
 * image and more buttons, sizes the preview area to 16:9 of the screen width, and loads the post's
 * cover into the image. A post handed in through setBaseInfo before getView is stored and bound
 * once the view exists. Back and image taps go to an optional OnClickFunc. The more button opens a
 * bottom menu whose options depend on whether the signed-in user wrote the post, and the menu
 * passes choices to a VedioMenuSelectListener.
 */
package com.welvirix.bar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.model.CoverImage;
import com.midenor.netdisk.model.Post;

public class ImagePreviewBar implements View.OnClickListener {
	private Context mContext;
	private View mConvertView;
	
	private ImageView iv_back;
	private ImageView iv_shot;
	private ImageView iv_more;
	private ViewGroup rl_preview_bg;
	
	/**
	 * Post shown by the bar; the more menu also reads it to choose its options and to fill in a
	 * report.
	 */
	private Post mPost;
	private OnClickFunc mOnClickFunc;
	public void setOnClickFunc(OnClickFunc onclickFunc){
		this.mOnClickFunc = onclickFunc;
	}
	public ImagePreviewBar(Context context) {
		this.mContext = context;
	}

	/**
	 * Reuses convertView when one is given, otherwise inflates a fresh layout with no parent.
	 * Rebinding the stored post here covers a setBaseInfo call made before any view existed.
	 */
	public View getView(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_image_preview, null);
		}

		initVideoInfoBar(convertView);
		setBaseInfo(mPost);
		
		return convertView;
	}

	/**
	 * Caches the views and sets mConvertView, which setBaseInfo needs before it can bind anything;
	 * this object handles clicks for all three buttons.
	 */
	private void initVideoInfoBar(View view) {
		this.mConvertView = view;
		
		this.iv_back = (ImageView) view.findViewById(R.id.iv_back);
		this.iv_more = (ImageView) view.findViewById(R.id.iv_more);
		this.iv_shot = (ImageView)view.findViewById(R.id.iv_shot);
		this.rl_preview_bg = (ViewGroup)view.findViewById(R.id.rl_preview_bg);
		
		this.iv_back.setOnClickListener(this);
		this.iv_shot.setOnClickListener(this);
		this.iv_more.setOnClickListener(this);
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
		int screenWidth = wm.getDefaultDisplay().getWidth();
		
		// 预览区域保持16:9
		ViewGroup.LayoutParams param = rl_preview_bg.getLayoutParams();
		// Integer math rounds down: a 1080-pixel-wide screen gives 1080*9/16 = 9720/16 = 607. The
		// existing LayoutParams object is changed in place.
		param.height  = (screenWidth*9)/16;
	}
	
	public void setBaseInfo(Post item){
		this.mPost = item;
		
		// The post is stored before this check, so a missing view only delays binding until
		// getView runs.
		if(item == null || this.mConvertView == null)
			return;
		
		this.iv_shot.setBackgroundResource(R.color.black);
		String shotUrl = null; 
		
		CoverImage temp = item.getCoverImage();
		// Only a cover with a nonzero height supplies a URL; with no cover or height zero, bind
		// receives a null URL along with the placeholder drawable.
		if ((null != temp) && (0 != temp.getHeight())){
			shotUrl = item.getCoverImageUrl();
		}
		
		WelvirixApp.getInstance().getImageLoader()
				.bind(null, iv_shot, shotUrl, R.drawable.shape_rect_trans0, -1, -1, shotUrl, false, true);
	}

	@Override
	public void onClick(View v) {
		// Back and image taps are dropped when no OnClickFunc is set; the more button opens its
		// menu without any callback.
		int id = v.getId();
		if (id == R.id.iv_back) {
			if(mOnClickFunc != null){
				mOnClickFunc.onClickBack(iv_back);
			}
		} else if (id == R.id.iv_shot) {
			if(mOnClickFunc != null){
				mOnClickFunc.onClickImage(iv_shot);
			}
		} else if (id == R.id.iv_more) {
			showDialog();
		}
	}
	
	private void showDialog() {
		// With no post there is nothing to act on, so the menu does not open.
		if (mPost == null)
			return;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_more, null);
		// 使用自定义的Dialog
		final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// findviewbyid
		Button tv_report = (Button) view.findViewById(R.id.tv_report);
		Button tv_unfollow = (Button) view.findViewById(R.id.tv_unfollow);
		Button tv_delete = (Button) view.findViewById(R.id.tv_delete);
		Button cancel = (Button) view.findViewById(R.id.tv_cancel);

		CloudController cContoller = WelvirixApp.getInstance().getCloudController();

		int myUid = cContoller.getLoginInfo().getUserId();
		// The author sees only delete; anyone else sees report, plus unfollow when the post marks
		// the writer as a friend.
		if (myUid == mPost.getWriterId()) {
			tv_delete.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.GONE);
			tv_unfollow.setVisibility(View.GONE);
		} else {
			tv_delete.setVisibility(View.GONE);
			tv_report.setVisibility(View.VISIBLE);
			// 是否显示取消关注按钮
			boolean isUnfollowVisivle = mPost.isWriterMyFriend();
			if (isUnfollowVisivle)
				tv_unfollow.setVisibility(View.VISIBLE);
			else
				tv_unfollow.setVisibility(View.GONE);
		}

		// 举报
		tv_report.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();

				// mContext must be a BaseActivity here and throughout the menu, or these casts
				// throw ClassCastException.
				AlertDialogHelper.showInputDialog((BaseActivity) mContext, R.string.report, R.string.why_you_report_it,
						"", new OnChangeTextListener() {

							@Override
							public void onChangeText(String newText) {
								// 向服务器提交举报

								if ("".equals(newText)) {
									// An empty reason is rejected locally and nothing is sent.
									AlertDialogHelper.showWelvirixFailDialog((BaseActivity) mContext,
											R.string.commit_info_warn);
								} else {
									Post tmpPost = ImagePreviewBar.this.mPost;
									CloudController cContoller = WelvirixApp.getInstance().getCloudController();
									// Sends the writer id as a decimal string with the attached
									// reference and the reason; code 1 shows the success hint, and
									// any other code goes to the cloud-error dialog.
									cContoller.userTousu("" + tmpPost.getWriterId(),
											tmpPost.getAttachedObjectReferenceId(), newText,
											new CloudController.OnCommonResListener() {

												@Override
												public void onCommonRes(int code) {
													// 结果反馈处理
													if (code == 1) {
														AlertDialogHelper.showWelvirixHintDialog((BaseActivity) mContext,
																R.drawable.p_icon_success,
																R.string.report_post_success);
													} else {
														AlertDialogHelper.showCloudError((BaseActivity) mContext,
																code);
													}
												}
											});
								}
							}
						});

				// Runs as soon as the input dialog opens, before a reason is submitted. This
				// handler and the other menu handlers call the listener without a null check, so
				// setOnVedioMenuClickLs must be called first.
				mVedioMenuSelectListener.onReportClick();
			}
		});

		// 取消关注
		tv_unfollow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				// 取消关注
				mVedioMenuSelectListener.onUnfollowClick();
			}
		});
		// 删除
		tv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				mVedioMenuSelectListener.onDeleteClick();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// Video more view
	private VedioMenuSelectListener mVedioMenuSelectListener;

	public void setOnVedioMenuClickLs(VedioMenuSelectListener ls) {
		this.mVedioMenuSelectListener = ls;
	}

	public interface OnClickFunc{
		void onClickBack(View v);
		void onClickImage(View v);
	}
}
