/*
 * Lets the user pick a live camera model and routes to the next setup screen. onCreate asks for
 * Bluetooth to be switched on, binds the layout views, then builds the title bar. initView gives
 * tap handlers to three camera tiles and three instruction links. The X1 and Compass tiles store
 * the choice under LIVE_CAMERA_NEW and open SelectNetworkActivity, passing on the camera type and
 * the incoming EXTRA_IS_FROM_SYNCFILE flag. The GHOST 4K tile goes to BlueToothConnectActivity,
 * but only when Bluetooth is on. Instruction links open a bundled HTML page chosen by camera type
 * and display language.
 */
package com.welvirix.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drift.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;

import java.util.Locale;

public class SelectCameraActivity extends BaseActivity {
	public static String TAG = SelectCameraActivity.class.getSimpleName();

	protected CloudController mCloud = null;
	private String intentdata = "";

	private ViewGroup ll_content3;
	private ViewGroup ll_content4;
	private TextView howUpgrade3;
	private TextView howUpgrade4;
	private TextView howUpgrade5;
	
	

	private TitleBar mTitleBar;
	private ViewGroup ll_compass_bg;
	private ViewGroup ll_x1_bg;
	private ViewGroup ll_4K_bg;
	private ViewGroup rl_title_container;
	private ViewGroup ll_content5; 
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_camera_new);

		// Bluetooth is requested at start-up, before any tile is tapped; the GHOST 4K handler
		// repeats the request because Bluetooth may have been switched off since.
		openBlueTooth();
		initView();
		initTitleBar();
	}

	/**
	 * Must run before initTitleBar, which attaches the bar to rl_title_container found here.
	 */
	private void initView() {
		
		rl_title_container=(ViewGroup) findViewById(R.id.rl_title_container);
		ll_content5=(ViewGroup) findViewById(R.id.iv_ll_5);
		ll_content3 = (ViewGroup) findViewById(R.id.iv_ll_3);
		ll_content4 = (ViewGroup) findViewById(R.id.iv_ll_4);
		howUpgrade3 = (TextView) findViewById(R.id.tv_how_upgrade3);
		howUpgrade4 = (TextView) findViewById(R.id.tv_how_upgrade4);
		howUpgrade5 = (TextView) findViewById(R.id.tv_how_upgrade5);
		ll_compass_bg = (ViewGroup) findViewById(R.id.ll_compass_bg);
		ll_x1_bg = (ViewGroup) findViewById(R.id.ll_X1_bg);
		ll_4K_bg=(ViewGroup) findViewById(R.id.ll_ghost_4K_bg);
		// The forwarded flag defaults to false when the caller did not set it. finish() drops this
		// picker from the back stack, and overridePendingTransition called right after it sets the
		// slide-left animation for that exit.
		ll_content3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "X1");
				Intent jump = new Intent(getActivity(), SelectNetworkActivity.class);
				jump.putExtra("EXTRA_IS_FROM_SYNCFILE",
						getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
				jump.putExtra("EXTRA_CAMERA_TYPE", "X1");
				startActivity(jump);
				finish();
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			}
		});
		ll_content4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "Compass");
				Intent jump = new Intent(getActivity(), SelectNetworkActivity.class);
				jump.putExtra("EXTRA_CAMERA_TYPE", "Compass");
				jump.putExtra("EXTRA_IS_FROM_SYNCFILE",
						getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
				startActivity(jump);
				finish();
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			}
		});
		// enable() only starts switching the adapter on, asynchronously. So when Bluetooth was
		// off, the isBluetoothEnabled check just after can still see false and show the toast
		// instead of navigating. No extras are passed on this path.
		ll_content5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST 4K");
				openBlueTooth();
				if (isBluetoothEnabled()) {
					Intent jump = new Intent(getActivity(), BlueToothConnectActivity.class);
					startActivity(jump);
					finish();
					overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
				}else {
					Toast.makeText(getActivity(), getResources().getString(R.string.bt_no_open), Toast.LENGTH_LONG)
							.show();
				}
				
			}
		});
		// Instruction links open a page on top and leave this screen open, unlike the tiles.
		ll_4K_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("GHOST 4K");

			}
		});
		ll_compass_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("Compass");

			}
		});
		
		ll_x1_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("X1");

			}
		});
		
	}
	/**
	 * Each Bluetooth helper returns false when getDefaultAdapter yields null, which is the case on
	 * a device without Bluetooth.
	 */
	private void openBlueTooth() {
		if (!isBluetoothEnabled()) {
			turnOnBluetooth();
		}
	}
	 public static boolean turnOffBluetooth() {
	        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null) {
	            return bluetoothAdapter.disable();
	        }
	        return false;
	    }

	    /**
	     * Returns enable()'s result, which says whether switching on was started, not that the
	     * adapter is already on.
	     */
	    public static boolean turnOnBluetooth() {
	        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null) {
	            return bluetoothAdapter.enable();
	        }
	        return false;
	    }

	    public static boolean isBluetoothEnabled() {
	        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null) {
	            return bluetoothAdapter.isEnabled();
	        }
	        return false;
	    }

	/**
	 * The Chinese page is chosen when the display language equals Locale.CHINESE's code "zh",
	 * otherwise the -en variant. For example, zh_TW with "Compass" gets
	 * camera_upgrade_instruction-compass.html, and en_US with "X1" gets
	 * camera_upgrade_instruction_x1-en.html. Any other type, including "GHOST 4K", falls to the
	 * compass page.
	 */
	public void intentInstruct(String type) {
		Intent intent = new Intent(getActivity(), MenuRightCamSettingSetUrlItem.class);
		Locale curLoc = Locale.CHINESE;
		String host = "";
		if (curLoc.getLanguage().equals(getActivity().getResources().getConfiguration().locale.getLanguage())) {
			if(type.equals("Compass")) {
				host = "file:///android_asset/camera_upgrade_instruction-compass.html";
			}else if (type.equals("X1")) {
				host = "file:///android_asset/camera_upgrade_instruction_x1.html";
			}else {
				host = "file:///android_asset/camera_upgrade_instruction-compass.html";
			}
			
		} else {
			if(type.equals("Compass")) {
				host = "file:///android_asset/camera_upgrade_instruction-compass-en.html";
			}else if (type.equals("X1")) {
				host = "file:///android_asset/camera_upgrade_instruction_x1-en.html";
			}else {
				host = "file:///android_asset/camera_upgrade_instruction-compass-en.html";
			}
		}
		// The chosen path, the value 1 and the localized instruction title go to
		// MenuRightCamSettingSetUrlItem under the keys URL, bgColor and TITLE.
		intent.putExtra("URL", host);
		intent.putExtra("bgColor", 1);
		intent.putExtra("TITLE", getActivity().getString(R.string.instruction));
		startActivity(intent);
	}

	/**
	 * The left arrow closes the screen with a slide-out-right exit; every other option is ignored.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Text and icons are set before the bar is attached to rl_title_container, then runner is
	 * installed so bar taps reach it.
	 */
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_live_camera, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);

		mTitleBar.attachTitleBar(rl_title_container);

		mTitleBar.setTitleBarRunner(runner);
	}
}
