/*
 * Inflates one title bar, keeps references to its parts, hides the optional ones and turns clicks
 * into calls on the three listener interfaces. The middle of the bar holds one of three things:
 * plain title text, an edit field set by setEditTitle, or a pair of options set by setOptionTitle;
 * the latter two hide the title text, while setTitle shows it again without hiding them. Enter in
 * the edit field reaches the runner as a right-area click. attachTitleBar puts the bar first in
 * its container.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Wraps one inflated title bar layout and forwards clicks on its left side, title text and right
 * area to a TitleFunctionRunner as TITLE_LEFT, TITLE_TEXT or TITLE_RIGHT. A resource id of -1
 * clears the matching part.
 */
public class TitleBar {
	/**
	 * Indexes passed to TitleFunctionRunner.clickFunc by onTitleClick.
	 */
	public static final int TITLE_LEFT = 0;
	public static final int TITLE_TEXT = 1;
	public static final int TITLE_RIGHT = 2;

	/**
	 * Null until set; while null, the matching clicks or focus changes reach no one.
	 */
	TitleFunctionRunner mTitleFunctionRunner = null;
	OptionTitleFunctionRunner mOptionTitleFunctionRunner = null;
	FocusChangeListener mFocusChangeListener = null;

	private ViewGroup ll_main_bg;
	private TextView tv_title_text;
	private TextView tv_title_left;
	private ImageView iv_title_left;
	private RelativeLayout rl_title_right;
	private TextView tv_title_right;
	private ImageView iv_title_right_2;
	private TextView tv_msg_count;
	private TextView tv_cam_num;
	private ImageView iv_upload;
	private RelativeLayout rl_bar_fun_container;
	private ViewGroup rl_edit_title_bg;
	private EditText dt_title_edit;
	private ViewGroup rl_option_title_bg;
	private TextView tv_option_title_1;
	private TextView tv_option_title_2;
	private SmoothProgressBar spb_gradient;

	private Context mContext;
	private ViewGroup contentView;

	public interface TitleFunctionRunner {
		public void clickFunc(View view, int index);
	}

	public interface OptionTitleFunctionRunner {
		public void clickOption(View view, int index);
	}

	public interface FocusChangeListener {
		public void onChanged(View v, boolean hasFocus);
	}

	public TitleBar(Context ct) {
		mContext = ct;
		// Inflated without a parent; attachTitleBar supplies one.
		contentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_title, null);
		ll_main_bg = (ViewGroup) contentView.findViewById(R.id.ll_main_bg);
		tv_title_text = (TextView) contentView.findViewById(R.id.tv_title_text);
		tv_title_left = (TextView) contentView.findViewById(R.id.tv_title_left);
		iv_title_left = (ImageView) contentView.findViewById(R.id.iv_title_left);
		rl_title_right = (RelativeLayout) contentView.findViewById(R.id.rl_title_right);
		tv_title_right = (TextView) contentView.findViewById(R.id.tv_title_right);
		iv_title_right_2 = (ImageView) contentView.findViewById(R.id.iv_title_right_2);
		tv_msg_count = (TextView) contentView.findViewById(R.id.tv_msg_count);
		tv_cam_num = (TextView) contentView.findViewById(R.id.tv_cam_num);
		iv_upload = (ImageView) contentView.findViewById(R.id.iv_upload);
		rl_bar_fun_container = (RelativeLayout) contentView.findViewById(R.id.rl_bar_fun_container);
		rl_edit_title_bg = (ViewGroup) contentView.findViewById(R.id.rl_edit_title_bg);
		dt_title_edit = (EditText) contentView.findViewById(R.id.dt_title_edit);
		rl_option_title_bg = (ViewGroup) contentView.findViewById(R.id.rl_option_title_bg);
		tv_option_title_1 = (TextView) contentView.findViewById(R.id.tv_option_title_1);
		tv_option_title_2 = (TextView) contentView.findViewById(R.id.tv_option_title_2);
		spb_gradient = (SmoothProgressBar) contentView.findViewById(R.id.spb_gradient);

		// Enter in the edit field acts as a tap on the right area.
		dt_title_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event acts, so one press fires one click, and returning true
				// keeps the newline out of the field; the key-up and other keys go on to the field
				// as usual.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					rl_title_right.performClick();
					return true;
				}
				return false;
			}
		});
		// The field's own focus changes go to mFocusChangeListener when one is set.
		dt_title_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mFocusChangeListener != null) {
					mFocusChangeListener.onChanged(v, hasFocus);
				}
			}
		});
		tv_option_title_1.setOnClickListener(onClickOptionTitle);
		tv_option_title_2.setOnClickListener(onClickOptionTitle);
		// Starts in the state that setCurOption(0) would give.
		tv_option_title_1.setSelected(true);
		iv_title_left.setOnClickListener(onTitleClick);
		tv_title_left.setOnClickListener(onTitleClick);
		tv_title_text.setOnClickListener(onTitleClick);
		rl_title_right.setOnClickListener(onTitleClick);
		// Progress bar, both badges and the upload icon stay hidden until their own setters show
		// them.
		spb_gradient.setVisibility(View.GONE);
		tv_msg_count.setVisibility(View.GONE);
		tv_cam_num.setVisibility(View.GONE);
		iv_upload.setVisibility(View.GONE);
		FontManager.changeFonts(contentView);
	}

	private OnClickListener onClickOptionTitle = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view but the second option maps to 0. The selection is updated before the runner
			// is called, and also when no runner is set.
			int index = v.getId() == R.id.tv_option_title_2 ? 1 : 0;
			setCurOption(index);
			if (mOptionTitleFunctionRunner != null) {
				mOptionTitleFunctionRunner.clickOption(v, index);
			}
		}
	};

	private OnClickListener onTitleClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTitleFunctionRunner == null) {
				return;
			}
			int id = v.getId();
			// The left icon and left text both count as TITLE_LEFT; views with other ids are
			// ignored.
			if (id == R.id.iv_title_left || id == R.id.tv_title_left) {
				mTitleFunctionRunner.clickFunc(v, TITLE_LEFT);
			} else if (id == R.id.tv_title_text) {
				mTitleFunctionRunner.clickFunc(v, TITLE_TEXT);
			} else if (id == R.id.rl_title_right) {
				mTitleFunctionRunner.clickFunc(v, TITLE_RIGHT);
			}
		}
	};

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		this.mTitleFunctionRunner = runner;
	}

	public void setOptionTitleFunctionRunner(OptionTitleFunctionRunner runner) {
		this.mOptionTitleFunctionRunner = runner;
	}

	public void setFocusChangeListener(FocusChangeListener ls) {
		this.mFocusChangeListener = ls;
	}

	public void attachTitleBar(ViewGroup viewgroup) {
		viewgroup.addView(contentView, 0);
	}

	/**
	 * Gives callers the container so they can add their own views to it.
	 */
	public ViewGroup getBar_fun_container() {
		return rl_bar_fun_container;
	}

	public View getRightTitle() {
		return rl_title_right;
	}

	/**
	 * Any nonzero value selects the second option: 1 and 5 both do.
	 */
	public void setCurOption(int curPosition) {
		tv_option_title_1.setSelected(curPosition == 0);
		tv_option_title_2.setSelected(curPosition != 0);
	}

	/**
	 * Both ids are string resources; the option pair takes the title text's place.
	 */
	public void setOptionTitle(int optionLeft_Rid, int optionRight_Rid) {
		tv_option_title_1.setText(optionLeft_Rid);
		tv_option_title_2.setText(optionRight_Rid);
		rl_option_title_bg.setVisibility(View.VISIBLE);
		tv_title_text.setVisibility(View.GONE);
	}

	public void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		spb_gradient.setVisibility(View.GONE);
	}

	/**
	 * Also makes the icon's parent frame visible.
	 */
	public void initRightIcon2(int resId, OnClickListener onClickListener) {
		iv_title_right_2.setImageResource(resId);
		iv_title_right_2.setOnClickListener(onClickListener);
		((View) iv_title_right_2.getParent()).setVisibility(View.VISIBLE);
	}

	public void setOnClickUploadIcon(OnClickListener onClickListener) {
		iv_upload.setOnClickListener(onClickListener);
	}

	public void showUploadIcon() {
		iv_upload.setVisibility(View.VISIBLE);
	}

	public void hideUploadIcon() {
		iv_upload.setVisibility(View.GONE);
	}

	public void arrowStartAnimation(int animRes) {
		// The animation plays on the upload icon; clearAnimation stops it.
		iv_upload.startAnimation(AnimationUtils.loadAnimation(mContext, animRes));
	}

	public void clearAnimation() {
		iv_upload.clearAnimation();
	}

	public void setMainBackgroundDwd(int resId) {
		// -1 maps to 0, which removes the background.
		ll_main_bg.setBackgroundResource(resId == -1 ? 0 : resId);
	}

	public void setTitleBarBgColor(int colorRes) {
		// Takes a resource id, while setBackgroundColor takes a colour value; both set the same
		// view, so the later call wins.
		contentView.setBackgroundResource(colorRes);
	}

	public void setBackgroundColor(int color) {
		contentView.setBackgroundColor(color);
	}

	public void setTitleTextColor(int color) {
		tv_title_text.setTextColor(color);
	}

	/**
	 * -1 hides the whole frame; any other id sets the icon and shows the frame.
	 */
	public void setLeftIconRes(int resId) {
		// The icon's frame holds its placeholder word too, so the frame shows and hides with it.
		if (resId == -1) {
			((View) iv_title_left.getParent()).setVisibility(View.GONE);
		} else {
			iv_title_left.setImageResource(resId);
			((View) iv_title_left.getParent()).setVisibility(View.VISIBLE);
			// The word says what the icon does; a transparent icon shows no button, so no word.
			TextView word = (TextView) ((ViewGroup) iv_title_left.getParent()).getChildAt(1);
			// The frame's second child must be the TextView label. The search icon gets the search
			// word; every other icon gets back.
			word.setText(resId == R.drawable.p_search_search_icon ? R.string.search : R.string.back);
			word.setVisibility(resId == R.color.trans0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * -1 hides the left text; a colorRes of -1 keeps the current colour.
	 */
	public void setLefttext(int textRes, int colorRes) {
		if (textRes == -1) {
			tv_title_left.setVisibility(View.GONE);
			return;
		}
		tv_title_left.setText(textRes);
		if (colorRes != -1) {
			tv_title_left.setTextColor(mContext.getResources().getColor(colorRes));
		}
		tv_title_left.setVisibility(View.VISIBLE);
	}

	public void setRightIconRes(int resId) {
		// The word says what the icon does, as on the left button; other icons show alone.
		tv_title_right.setText(resId == R.drawable.sl_message ? mContext.getString(R.string.title_message) : "");
		// The text is set before the background, so -1 leaves empty text and no background.
		tv_title_right.setBackgroundResource(resId == -1 ? 0 : resId);
	}

	/**
	 * Disables both the text and its clickable frame.
	 */
	public void setRightEnable(boolean bEnable) {
		tv_title_right.setEnabled(bEnable);
		rl_title_right.setEnabled(bEnable);
	}

	public void setRightText(int resId) {
		tv_title_right.setText(resId);
		// A transparent background replaces any icon set by setRightIconRes, so only the text
		// shows.
		tv_title_right.setBackgroundResource(R.color.trans0);
	}

	public void setRightText(int resId, int colorRes, int bgRes) {
		tv_title_right.setText(resId);
		// colorRes is a colour resource, resolved through the context.
		tv_title_right.setTextColor(mContext.getResources().getColor(colorRes));
		tv_title_right.setBackgroundResource(bgRes);
	}

	/**
	 * Background selector, text colour and padding (horizontal, vertical in px) of the right text.
	 */
	public void setRightIconSelAndCorAndPad(int bgRes, int colorRes, int padLnR, int padTnB) {
		tv_title_right.setBackgroundResource(bgRes);
		tv_title_right.setTextColor(mContext.getResources().getColor(colorRes));
		// Example: padLnR 20 and padTnB 8 give 20 px left and right and 8 px top and bottom.
		tv_title_right.setPadding(padLnR, padTnB, padLnR, padTnB);
	}

	public void setMessageCount(int count) {
		// Zero or a negative count hides the badge; 5 shows 5.
		if (count > 0) {
			tv_msg_count.setText("" + count);
			tv_msg_count.setVisibility(View.VISIBLE);
		} else {
			tv_msg_count.setVisibility(View.GONE);
		}
	}

	public void setCamNum(int number) {
		// Only 0 hides the number; any other value, negative ones too, is shown as written.
		if (number == 0) {
			tv_cam_num.setVisibility(View.GONE);
		} else {
			tv_cam_num.setText("" + number);
			tv_cam_num.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(int resId) {
		// Resolves the string through the application instance, not the bar's context.
		setTitle(WelvirixApp.getInstance().getString(resId));
	}

	public void setTitle(String title) {
		tv_title_text.setText(title);
		tv_title_text.setVisibility(View.VISIBLE);
	}

	public void setTitle(int resId, int color) {
		setTitle(resId);
		// color is a colour value, not a resource id as in setLefttext.
		tv_title_text.setTextColor(color);
	}

	public void setTitle(int resId, boolean bPulldownMenu) {
		setTitle(WelvirixApp.getInstance().getString(resId), bPulldownMenu);
	}

	public void setTitle(String title, boolean bPulldownMenu) {
		setTitle(title);
		// The layout's arrow drawable stays only when a pulldown menu is wanted.
		if (!bPulldownMenu) {
			// Clears all four drawables; a later call with true does not bring the arrow back.
			tv_title_text.setCompoundDrawables(null, null, null, null);
		}
	}

	public EditText getEditText() {
		return dt_title_edit;
	}

	public String getEditTitle() {
		return dt_title_edit.getText().toString();
	}

	public void setEditTitle(int resId, int hintId) {
		// resId and hintId are string resources; the field replaces the title text.
		dt_title_edit.setText(resId);
		dt_title_edit.setHint(hintId);
		rl_edit_title_bg.setVisibility(View.VISIBLE);
		tv_title_text.setVisibility(View.GONE);
	}

	public void setEditTitle(String text) {
		dt_title_edit.setText(text);
		rl_edit_title_bg.setVisibility(View.VISIBLE);
		tv_title_text.setVisibility(View.GONE);
	}

	public void toggleEditInput(boolean bShow) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (bShow) {
			// Focus is requested first so the keyboard targets this field.
			dt_title_edit.requestFocus();
			imm.showSoftInput(dt_title_edit, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding goes through the field's window token with no flags.
			imm.hideSoftInputFromWindow(dt_title_edit.getWindowToken(), 0);
		}
	}
}
