/*
 * Builds a title bar from an inflated layout and offers setters that fill in and show its parts: a
 * title text, a left icon, a right text or icon area, a second right icon, a two-way option
 * switch, an editable title field, a progress strip and a number badge. The constructor inflates
 * and wires every part, and the bar appears only once attachTitleBar adds it to a parent. Clicks
 * on the left icon, title text and right area go through one listener to a TitleFunctionRunner
 * with TITLE_LEFT, TITLE_TEXT or TITLE_RIGHT. Clicks on the two options update their selected
 * state and go to an OptionTitleFunctionRunner with index 0 or 1. Either runner may be null, and
 * then a click only changes local state.
 */
package com.welvirix.bar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class NetdiskTitleBar {
	/**
	 * Index values passed to TitleFunctionRunner.clickFunc to tell which part of the bar was
	 * clicked.
	 */
	public static final int TITLE_LEFT = 0;
	public static final int TITLE_TEXT = 1;
	public static final int TITLE_RIGHT = 2;

	/**
	 * Set through setTitleBarRunner and null until then; onTitleClick skips the callback while it
	 * is null.
	 */
	TitleFunctionRunner mTitleFunctionRunner = null;
	OptionTitleFunctionRunner mOptionTitleFunctionRunner = null;

	private ViewGroup ll_main_bg;
	private ViewGroup bg;
	private TextView tv_title_text;
	private TextView tv_cam_num;
	private TextView tv_title_right;
	private EditText dt_title_edit;
	private ImageView iv_title_left;
	private RelativeLayout rl_title_right;
	private ImageView iv_title_right_2;

	private ViewGroup rl_edit_title_bg;
	private ViewGroup rl_option_title_bg;
	private TextView tv_option_title_1;
	private TextView tv_option_title_2;

	private Context mContext;
	private ViewGroup contentView;

	private SmoothProgressBar spb_gradient;

	/**
	 * Position 0 selects the first option and any other value selects the second, so 1 and -1 both
	 * select option 2. Unlike a tap, this does not notify the OptionTitleFunctionRunner.
	 */
	public void setCurOption(int curPosition) {
		if (curPosition == 0) {
			tv_option_title_1.setSelected(true);
			tv_option_title_2.setSelected(false);
		} else {
			tv_option_title_1.setSelected(false);
			tv_option_title_2.setSelected(true);
		}
	}

	/**
	 * Reads only the first option's state: 0 when it is selected, otherwise 1. initView selects
	 * the first option, so the starting value is 0.
	 */
	public int getCurOption() {
		return tv_option_title_1.isSelected() ? 0 : 1;
	}

	/**
	 * Showing requests focus first because showSoftInput opens the keyboard for the focused view.
	 * Hiding uses the field's window token, so it needs the field attached to a window.
	 */
	public void toggleEditInput(boolean bShow) {
		if (bShow) {
			dt_title_edit.requestFocus();
			InputMethodManager imm = (InputMethodManager) dt_title_edit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(dt_title_edit, InputMethodManager.SHOW_IMPLICIT);

		} else {
			InputMethodManager imm = (InputMethodManager) dt_title_edit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dt_title_edit.getWindowToken(), 0);
		}
	}

	public NetdiskTitleBar(Context ct) {
		mContext = ct;
		initView(ct);
	}

	public interface TitleFunctionRunner {
		public void clickFunc(View view, int index);
	}

	public void setOptionTitleFunctionRunner(OptionTitleFunctionRunner runner) {
		this.mOptionTitleFunctionRunner = runner;
	}

	public interface OptionTitleFunctionRunner {
		public void clickOption(View view, int index);
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		this.mTitleFunctionRunner = runner;
	}

	public void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		spb_gradient.setVisibility(View.GONE);
	}

	public void showRightIcon2() {
		iv_title_right_2.setVisibility(View.VISIBLE);
	}

	public void hideRightIcon2() {
		iv_title_right_2.setVisibility(View.GONE);
	}

	public void initRightIcon2(int resId, OnClickListener onClickListener) {
		iv_title_right_2.setImageResource(resId);
		iv_title_right_2.setOnClickListener(onClickListener);
	}

	/**
	 * Inflates with a null parent, so the root's layout params only take effect when
	 * attachTitleBar adds it. Every public setter dereferences these fields, and the constructor
	 * fills them before any setter can run.
	 */
	private void initView(Context ct) {
		contentView = (ViewGroup) LayoutInflater.from(ct).inflate(
				R.layout.netdisk_file_bar_title, null);

		ll_main_bg = (ViewGroup) contentView.findViewById(R.id.ll_main_bg);
		bg = (ViewGroup) contentView.findViewById(R.id.bg);
		tv_title_text = (TextView) contentView.findViewById(R.id.tv_title_text);
		tv_cam_num = (TextView) contentView.findViewById(R.id.tv_cam_num);
		iv_title_left = (ImageView) contentView
				.findViewById(R.id.iv_title_left);
		rl_title_right = (RelativeLayout) contentView
				.findViewById(R.id.rl_title_right);
		tv_title_right = (TextView) contentView
				.findViewById(R.id.tv_title_right);
		iv_title_right_2 = (ImageView) contentView
				.findViewById(R.id.iv_title_right_2);

		spb_gradient = (SmoothProgressBar) contentView
				.findViewById(R.id.spb_gradient);

		rl_option_title_bg = (ViewGroup) contentView
				.findViewById(R.id.rl_option_title_bg);
		tv_option_title_1 = (TextView) contentView
				.findViewById(R.id.tv_option_title_1);
		tv_option_title_2 = (TextView) contentView
				.findViewById(R.id.tv_option_title_2);

		rl_edit_title_bg = (ViewGroup) contentView
				.findViewById(R.id.rl_edit_title_bg);
		dt_title_edit = (EditText) contentView
				.findViewById(R.id.dt_title_edit);
		// Pressing Enter in the edit field acts as a tap on the right title area.
		dt_title_edit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(getClass().getName(), "onKey:" + keyCode + ","
						+ event.getAction());
				boolean consumed = false;
				// Only ACTION_DOWN is handled, so one Enter press clicks once instead of once for
				// down and once for up. The up event is left unconsumed.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// performClick runs onTitleClick for rl_title_right, so Enter reaches the
					// runner as TITLE_RIGHT, the same as a tap.
					rl_title_right.performClick();
					consumed = true;
				}
				return consumed;
			}
		});

		tv_option_title_2.setOnClickListener(onClickOptionTitle);
		tv_option_title_1.setOnClickListener(onClickOptionTitle);
		// Starts with the first option selected and the progress strip and badge hidden, matching
		// getCurOption's initial value of 0.
		tv_option_title_1.setSelected(true);
		spb_gradient.setVisibility(View.GONE);
		tv_title_text.setOnClickListener(onTitleClick);
		rl_title_right.setOnClickListener(onTitleClick);
		iv_title_left.setOnClickListener(onTitleClick);
		tv_cam_num.setVisibility(View.GONE);
		// Runs after all views are looked up, so the font change covers the whole inflated tree.
		FontManager.changeFonts(contentView);
	}

	/**
	 * Shared by both options. It sets the selection first and then notifies the runner: 0 for the
	 * first option, 1 for the second.
	 */
	private OnClickListener onClickOptionTitle = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_option_title_2) {
				// R.id.tv_option_title_2
				tv_option_title_1.setSelected(false);
				tv_option_title_2.setSelected(true);
				if (mOptionTitleFunctionRunner != null) {
					mOptionTitleFunctionRunner.clickOption(v, 1);
				}
			} else if (id == R.id.tv_option_title_1) {
				// R.id.tv_option_title_1
				tv_option_title_1.setSelected(true);
				tv_option_title_2.setSelected(false);
				if (mOptionTitleFunctionRunner != null) {
					mOptionTitleFunctionRunner.clickOption(v, 0);
				}
			}

		}
	};

	/**
	 * Maps the clicked view's id to TITLE_LEFT, TITLE_TEXT or TITLE_RIGHT. Clicks from any other
	 * view are ignored.
	 */
	private OnClickListener onTitleClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.iv_title_left) {

				if (mTitleFunctionRunner != null) {
					mTitleFunctionRunner.clickFunc(v, TITLE_LEFT);
				}
			} else if (id == R.id.tv_title_text) {
				if (mTitleFunctionRunner != null) {
					mTitleFunctionRunner.clickFunc(v, TITLE_TEXT);
				}
			} else if (id == R.id.rl_title_right) {
				if (mTitleFunctionRunner != null) {
					mTitleFunctionRunner.clickFunc(v, TITLE_RIGHT);
				}
			}
		}
	};

	public View getRightTitle() {
		return rl_title_right;
	}

	/**
	 * Inserts the bar as the first child of the given group. A view can have only one parent, so a
	 * second attach while it is still attached makes addView throw.
	 */
	public void attachTitleBar(ViewGroup viewgroup) {
		viewgroup.addView(contentView, 0);
	}

	/**
	 * The argument is passed to setBackgroundColor, so it must be a color value, not a resource
	 * id.
	 */
	public void setMainBackgroundColor(int resId) {
		ll_main_bg.setBackgroundColor(resId);
	}

	public void setBGBackgroundColor(int resId) {
		bg.setBackgroundColor(resId);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setMainBackgroundBitmap(Bitmap bitmap) {
		// setBackground exists only from API 16, so older versions fall back to the deprecated
		// setBackgroundDrawable. The annotations silence the matching lint warnings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ll_main_bg
					.setBackground(new BitmapDrawable(mContext.getResources(),
							bitmap));
		} else {
			ll_main_bg
					.setBackgroundDrawable(new BitmapDrawable(mContext
							.getResources(), bitmap));
		}
	}

	public void setBackgroundColor(int resId) {
		contentView.setBackgroundColor(resId);
	}

	public void setLeftIconRes(int resId) {
		iv_title_left.setImageResource(resId);
	}

	/**
	 * Clears the text so that only the background image shows.
	 */
	public void setRightIconRes(int resId) {
		tv_title_right.setText("");

		tv_title_right.setBackgroundResource(resId);
	}

	public void setRightEnable(boolean bEnable) {
		tv_title_right.setEnabled(bEnable);
	}

	/**
	 * Resets the background to R.color.trans0, so an icon set earlier by setRightIconRes does not
	 * remain behind the text.
	 */
	public void setRightText(int resId) {
		tv_title_right.setText(resId);
		tv_title_right.setBackgroundResource(R.color.trans0);
	}

	/**
	 * Sets the background, a white text color, the text and the padding. The last number is used
	 * for left and right and the one before it for top and bottom, so (…, 4, 10) gives padding 10,
	 * 4, 10, 4.
	 */
	public void setRightText(String resId, int backgroup_resId,
			int paddingTnB_bottom, int padLnR_right) {

		tv_title_right.setBackgroundResource(backgroup_resId);
		tv_title_right.setTextColor(mContext.getResources().getColor(
				R.color.white));
		tv_title_right.setText(resId);
		tv_title_right.setPadding(padLnR_right, paddingTnB_bottom,
				padLnR_right, paddingTnB_bottom);

	}

	public void setRightText(int resId, int bg_resId) {
		tv_title_right.setText(resId);
		tv_title_right.setBackgroundResource(bg_resId);
	}

	public void setOptionTitle(int optionLeft_Rid, int optionRight_Rid) {
		tv_option_title_1.setText(optionLeft_Rid);
		tv_option_title_2.setText(optionRight_Rid);
		rl_option_title_bg.setVisibility(View.VISIBLE);
	}

	public String getEditTitle() {
		return dt_title_edit.getText().toString();
	}

	/**
	 * The edit area becomes visible only through the setEditTitle overloads.
	 */
	public void setEditTitle(int resId, int hintId) {
		dt_title_edit.setText(resId);
		dt_title_edit.setHint(hintId);
		rl_edit_title_bg.setVisibility(View.VISIBLE);
	}

	public void setEditTitle(String resId) {
		dt_title_edit.setText(resId);
		rl_edit_title_bg.setVisibility(View.VISIBLE);
	}

	public void setTitle(int resId) {
		tv_title_text.setText(resId);
		tv_title_text.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		tv_title_text.setText(title);
		tv_title_text.setVisibility(View.VISIBLE);
	}

	/**
	 * Resolves the string through the application instance and then uses the String overload.
	 */
	public void setTitle(int resId, boolean bPulldownMenu) {
		setTitle(WelvirixApp.getInstance().getString(resId), bPulldownMenu);
		tv_title_text.setVisibility(View.VISIBLE);
	}

	/**
	 * When false, removes all compound drawables from the title text, including any that the
	 * layout puts there. When true, leaves them as they are.
	 */
	public void setTitle(String title, boolean bPulldownMenu) {
		setTitle(title);
		if (!bPulldownMenu) {
			tv_title_text.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Zero hides the badge. Any other value, negative included, is shown as text, so 3 shows "3".
	 */
	public void setCamNum(int number) {
		if (number == 0) {
			tv_cam_num.setVisibility(View.GONE);
		} else {
			tv_cam_num.setText("" + number);
			tv_cam_num.setVisibility(View.VISIBLE);
		}

	}

}
