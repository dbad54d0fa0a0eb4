/*
 * Guides the user through Bluetooth pairing with a camera: it switches Bluetooth on, scans for
 * devices whose name contains "GHOST_4K", lists them in a dialog and has the shared RemoteCam
 * connect to the chosen address on a background thread. Results from RemoteCam callbacks and from
 * delayed timeout messages all go through myHandler, which updates dialogs and toasts on the main
 * thread. A search timeout of 60 s and a connect timeout of 50 s or 70 s are delayed messages that
 * a success or a match removes before they fire. The scan button is enabled only by a message
 * posted two seconds after onCreate. On success it opens WifiSSIDandPWActivity, and leaving the
 * screen disconnects and turns Bluetooth off.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.lib.R;
import com.welvirix.adapter.BTListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.LoadingDialog;

public class BlueToothConnectActivity extends BaseActivity implements
		View.OnClickListener,IChannelListener,RemoteCam.SendMsg,LoadingDialog.DismissListener{

	
	public static final String TAG = "BlueToothConnectActivity";
	
	/**
	 * Values for Message.what handled by myHandler; onCreate also posts the literal 100, which
	 * enables the scan button.
	 */
	private static final int FAILCONNECT =1;
	private static final int CONNECTSUSSESS =2;
	private static final int TRYANGAIN =3;
	private static final int JUMPNEXT =4;
	private static final int CONNECTBT =5;
	private static final int DISSEARCH =6;
	private static final int DISCONNECT =7;
	
	private RemoteCam mRemoteCam;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set to 2 in onCreate and passed to RemoteCam.setConnectivity before any scan.
	 */
	private int mConnectivityType;
	
	// for scan bluetooth device 
	private BTListAdapter mListAdapter;	
	
	private AlertDialog dialog;
	/**
	 * Progress dialog shown while connecting; its dismiss listener is this activity, so dismissing
	 * it with cancelled true runs cancel(), which drops the link.
	 */
	private LoadingDialog dialog_conendect;
	/**
	 * Created only in showBTDevice when the list is empty, and closed by the DISSEARCH timeout or
	 * by showTheDevice.
	 */
	private LoadingDialog dialog_load;
	/**
	 * Set from the tapped list row before the connect thread starts; connectBT does nothing while
	 * it is null.
	 */
	private String mBTDeviceAddr;
	private BTTask btTask;
	private boolean isConnect =false;
	boolean isSelect = false;
	private Thread thread;
	private TextView tv_back;
	private TextView tv_close;
	/**
	 * Gates the FAILCONNECT and CONNECTSUSSESS branches; it starts true and this class never
	 * reassigns it.
	 */
	boolean aBoolean = true;
	private TextView tv;
	private TextView tv_des1;
	private TextView tv_des2;
	private TextView tv_des3;
	BlueToothConnectActivity activity;
	// whether scanBTReceiver is currently registered
	private boolean isReceiverRegistered = false;
	
	/**
	 * Returns a new, unstarted thread, and the caller must start it. A Thread can be started only
	 * once, so each connect attempt needs a fresh one.
	 */
	private Thread getThread(){
		if(thread != null)
		{
		  thread.interrupt();
		}
		thread = new Thread(new QueueRunnable());
		return thread;
	}
	
	// 子线程
	class QueueRunnable implements Runnable
	{
		@Override
		public void run()
		{
			connectBT();
		}
	};
	
	/**
	 * Removing DISCONNECT keeps the connect watchdog from later turning Bluetooth off and showing
	 * a failure toast after the user has already cancelled.
	 */
	@Override
	public void cancel(boolean cancelled) {
		if(cancelled){
			Log.d(TAG, "关闭蓝牙");
			mRemoteCam.disConnectBt();
			myHandler.removeMessages(DISCONNECT);
		}
	}
	/**
	 * Runs connectBT off the main thread; onPause cancels it while it is RUNNING. The Boolean
	 * result is always null.
	 */
	public class BTTask extends AsyncTask<Void, Integer,Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params) {
			connectBT();
			return null;
		}
	}
	
	/**
	 * Called for every matching ACTION_FOUND, and builds the picker only while the adapter has
	 * fewer than two rows, so later finds refresh the list already shown instead of opening
	 * another dialog.
	 */
	public void showTheDevice(){
		if (mListAdapter.getCount()<2) {
			dialog_load.close();
			dialog = new AlertDialog.Builder(getActivity())
			.setTitle("Camera List")
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling this picker closes the whole activity, unlike the picker in
					// showBTDevice, which only dismisses itself.
					isSelect = true;
					dialog.dismiss();
					finish();

				}
			})
			.setAdapter(mListAdapter, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Discovery is stopped before connecting because, with Android Bluetooth, an
					// ongoing scan slows a connection attempt.
					stopScan();
					mBTDeviceAddr = mListAdapter.getDevice(which).getAddress();	
					
					dialog_conendect = new LoadingDialog(getActivity(), getResources().getString(R.string.connect_bt));
					dialog_conendect.setDismissListener(activity);
					Thread mThread = getThread();
					mThread.start();
					dialog_conendect.show();
					
					Message message = new Message();
					message.what = DISCONNECT;
					// Connect watchdog: unless CONNECTSUSSESS or cancel() removes it within 50 s,
					// DISCONNECT turns Bluetooth off and clears the list.
					myHandler.sendMessageDelayed(message, 50000);
					
					dialog.dismiss();
				}})
			.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} 
	}

	/**
	 * Created on the main thread during construction, so it uses the main looper; background
	 * callbacks post here so UI work runs on that thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILCONNECT:
			{
				if(aBoolean){
					dialog_conendect.close();
					turnOffBluetooth();
					Toast.makeText(getActivity(),
							getResources().getString(R.string.no_connect_ghost_bt),Toast.LENGTH_SHORT).show();
					// Drops every pending message, including the connect watchdog and, if still
					// pending, the search timeout.
					myHandler.removeCallbacksAndMessages(null);
				}
			}
				break;
			case CONNECTSUSSESS:
				if(aBoolean){
					isConnect = true;
					dialog_conendect.close();
					dialog.dismiss();
					// The watchdog must go before the screen changes, or it would turn Bluetooth
					// off under the new connection.
					myHandler.removeMessages(DISCONNECT);
					dialog.dismiss();
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
					// The 500 ms delay leaves the success hint on screen briefly before
					// WifiSSIDandPWActivity opens.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							Intent intent = new Intent(getActivity(),WifiSSIDandPWActivity.class);
							startActivity(intent);
						}
					}, 500);
				}
				break;
			// Fires 60 s after showBTDevice started waiting unless the receiver removed it on a
			// matching find.
			case DISSEARCH:
			{
				dialog_load.close();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.no_search_bt),Toast.LENGTH_SHORT).show();
			}
				break;
			case JUMPNEXT:
				Intent intent = new Intent(getActivity(),WifiSSIDandPWActivity.class);
				startActivity(intent);
				break;
			case DISCONNECT:
			{
					turnOffBluetooth();
					dialog_conendect.close();
					Toast.makeText(getActivity(),
							getResources().getString(R.string.no_connect_ghost_bt),Toast.LENGTH_SHORT).show();
					// Clearing the list lets the next scan start from an empty picker.
					mListAdapter.clear();
			}
				break;
			// Posted 2000 ms after onCreate, so the scan button stays disabled for the first two
			// seconds after openBlueTooth.
			case 100:
			{
				tv.setEnabled(true);
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	private BroadcastReceiver scanBTReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_FOUND))
			{
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(device != null && device.getName() != null)
                {
				  // The match is a case-sensitive substring test, so "GHOST_4K-1234" passes and
				  // "ghost_4k" does not.
				  if (device.getName().contains("GHOST_4K")) {
					  // A matching find cancels the "nothing found" timeout.
					  myHandler.removeMessages(DISSEARCH);
					  mListAdapter.addDevice(device);
					  mListAdapter.notifyDataSetChanged();
					  showTheDevice();
				   }
				}
				    Log.d(TAG, device.getName()+":");
					
			}else if(action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
			{
				Log.i(TAG, "wa, 设备扫描开始啦...");

			}else if(action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
			{				
				Log.i(TAG, "ok, 设备扫描终于结束了，好累...");
				
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bluetooth_connnect);
		// Kept as a field so the anonymous dialog listeners can hand this activity to
		// LoadingDialog as its dismiss listener.
		activity = (BlueToothConnectActivity) getActivity();
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		// Registers onChannelEvent and sendMsgId; onDestroy unregisters, so callbacks stop once
		// the activity is gone.
		mRemoteCam.addListener(this);
		mConnectivityType = 2;
		mRemoteCam.setConnectivity(mConnectivityType);

		// for bluetooth device
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		stopScan();
		
		tv = (TextView) findViewById(R.id.tv_title4);
		tv.setEnabled(false);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_close = (TextView) findViewById(R.id.tv_close);
		
		if (WelvirixApp.isInChinesEnvir()) {
			initDes_cn();

		} else {
			initDes();
		}
		
		tv.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_close.setOnClickListener(this);
		
		openBlueTooth();
		
		Message message = new Message();
		message.what =100;
		myHandler.sendMessageDelayed(message, 2000);
		
		// The list adapter is built once per instance of this activity.
		if (mListAdapter==null) {
			mListAdapter = new BTListAdapter(activity);
		}
		
	}
	
	boolean isfirstScan = false;	
	
	private void initDes(){
		                  
		tv_des1 = (TextView) findViewById(R.id.tv_title1);
		tv_des2 = (TextView) findViewById(R.id.tv_title2);
		tv_des3 = (TextView) findViewById(R.id.tv_title3);
		// The drawable resource id is embedded as the img src, and the ImageGetter turns it back
		// into an int with Integer.parseInt.
		String sText1 = "1.Power on your Ghost 4K,and press <img src=" + R.drawable.menu2 +" /> to navigate to the settings menu. ";
		String sText2 = "2.Press <img src=" + R.drawable.menu1 +" /> to scroll to the \"BT Mode\" option.";
		String sText3 = "3.Once the BT Mode option is highlighted,press the <img src=" + R.drawable.menu2 +" /> to switch to App mode.";

		Html.ImageGetter imgGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				int rId = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(rId);
				// A top of -5 with a bottom at the intrinsic height makes the bounds five pixels
				// taller than the image, extending above the text line.
				drawable.setBounds(0, -5, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		tv_des1.setText(Html.fromHtml(sText1, imgGetter, null));
		tv_des2.setText(Html.fromHtml(sText2, imgGetter, null));
		tv_des3.setText(Html.fromHtml(sText3, imgGetter, null));
		
	}
	/**
	 * Same layout as initDes with Chinese text; WelvirixApp.isInChinesEnvir picks between them in
	 * onCreate.
	 */
	private void initDes_cn(){
		tv_des1 = (TextView) findViewById(R.id.tv_title1);
		tv_des2 = (TextView) findViewById(R.id.tv_title2);
		tv_des3 = (TextView) findViewById(R.id.tv_title3);
		String sText1 = "1.打开相机，通过 <img src=" + R.drawable.menu2 +" /> 按钮切换到设置模式.";
		String sText2 = "2.通过 <img src=" + R.drawable.menu1 +" /> 按钮切换到\"蓝牙模式\"选项 .";
		String sText3 = "3.当切换到\"蓝牙模式\"时，按击 <img src=" + R.drawable.menu2 +" /> 按钮 打开 \"App\" 模式.";

		Html.ImageGetter imgGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				int rId = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(rId);
				drawable.setBounds(0, -5, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		tv_des1.setText(Html.fromHtml(sText1, imgGetter, null));
		tv_des2.setText(Html.fromHtml(sText2, imgGetter, null));
		tv_des3.setText(Html.fromHtml(sText3, imgGetter, null));
		
	}
	/**
	 * BluetoothAdapter.enable only starts switching on, so the adapter may still be off when this
	 * returns.
	 */
	private void openBlueTooth() {
		if (!isBluetoothEnabled()) {
			turnOnBluetooth();
		}
	}
	
	/**
	 * Called right after the list is cleared and discovery starts, so the count is normally 0 and
	 * the loading branch runs, waiting up to 60 s for the receiver.
	 */
	private void showBTDevice() {
		if (mListAdapter.getCount()==0) {
			isSelect = true;
			Message m = new Message();
			m.what = DISSEARCH;
			myHandler.sendMessageDelayed(m, 60000);
			dialog_load = new LoadingDialog(getActivity(),  getResources().getString(R.string.search_bt));
			dialog_load.show();
		} else {
			myHandler.removeMessages(DISSEARCH);
			isSelect = false;
			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.cameralist))
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setAdapter(mListAdapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stopScan();
							mBTDeviceAddr = mListAdapter.getDevice(which).getAddress();
							
							dialog_conendect = new LoadingDialog(getActivity(), getResources().getString(R.string.connect_bt));
							dialog_conendect.setDismissListener(activity);
							Thread mThread = getThread();
							mThread.start();
							dialog_conendect.show();
							
							Message message = new Message();
							message.what = DISCONNECT;
							// This picker's connect watchdog is 70 s, against 50 s in
							// showTheDevice.
							myHandler.sendMessageDelayed(message, 70000);
							
							dialog.dismiss();
						}
					}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_title4){
			if (isBluetoothEnabled()) {
				mListAdapter.clear();
				startScanBT();
				showBTDevice();
			}else {
				openBlueTooth();
				// When Bluetooth is off, a tap only requests enabling; the user must tap again
				// once it is on to scan.
				Toast.makeText(getActivity(), getResources().getString(R.string.bt_no_open), Toast.LENGTH_LONG).show();
			}
		}else if(v.getId()==R.id.tv_close){
			turnOffBluetooth();
			finish();
		}else if(v.getId()==R.id.tv_back){
			turnOffBluetooth();
			onBackPressed();
		}
	}
	/**
	 * These static helpers return false when the device has no Bluetooth adapter; for enable and
	 * disable, true only means the change started.
	 */
	public static boolean turnOffBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			boolean disableSuccess = bluetoothAdapter.disable();
			return disableSuccess;
		} else { 
			return false;
		}
	}
	public static boolean isBluetoothEnabled() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			boolean enabled = bluetoothAdapter.isEnabled();
			return enabled;
		} else {			
			return false;
		}
	}
	public static boolean turnOnBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			boolean enableSuccess = bluetoothAdapter.enable();
			return enableSuccess;
		} else {
			return false;
		}
	}
	private void resetRemoteCamera(){
		mRemoteCam.reset();
	}	

	/**
	 * Only signal 4119 reacts; it posts what 0, which no case in myHandler matches, so the message
	 * reaches default.
	 */
	@Override
	public void onChannelEvent(int rval, int singal, Object user, String... args) {
		switch (singal) {
		case 4119:
		{
			Message msg = new Message();
			msg.what =0;
			myHandler.sendMessage(msg);
			break;
		}
		default:
			break;
		}
		
	}

	/**
	 * Maps RemoteCam results to handler messages: 132 posts FAILCONNECT and 136 posts
	 * CONNECTSUSSESS; other ids are ignored.
	 */
	@Override
	public void sendMsgId(int msgId, int rval) {
		switch (msgId) {
		case 132:
		{
			Message msg1 = new Message();
			msg1.what =FAILCONNECT;
			myHandler.sendMessage(msg1);
			break;
		}
		case 136:
		{
			Message msg2 = new Message();
			msg2.what =CONNECTSUSSESS;
			myHandler.sendMessage(msg2);
			break;
		}
		default:
			break;
		}
		
	}

	/**
	 * Removing all messages means no timeout fires while another screen, such as
	 * WifiSSIDandPWActivity, is in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(btTask !=null && btTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			btTask.cancel(true);
		}
		mListAdapter.clear();
		stopScan();
		myHandler.removeCallbacksAndMessages(null);
	};
	
	/**
	 * Runs on a QueueRunnable thread or in BTTask. It resets RemoteCam, gives it the address and
	 * the preference values, then connectToRemote; the outcome arrives later through sendMsgId.
	 */
	public void connectBT(){
		dialog.dismiss();
		if (mBTDeviceAddr != null) {
			
			Log.d(TAG,mBTDeviceAddr+":::");
			resetRemoteCamera();
			mRemoteCam.setBtDeviceAddr(mBTDeviceAddr);
			SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The timeout is stored as a string: a stored "30" gives 30, a missing key gives 20,
			// and non-numeric text makes Integer.parseInt throw NumberFormatException.
			mRemoteCam.ble_connection_timeout = Integer.parseInt(mySharedPreferences.getString("ble_connection_retry_timeout", "20")) ;
			mRemoteCam.gatt_autoConnect_flag = mySharedPreferences.getBoolean("ble_gatt_auto_reconnect_checkbox",false);
			mRemoteCam.connectToRemote();
		}
	}
	
	
	/**
	 * The null check covers devices where getDefaultAdapter returned null.
	 */
	private void stopScan() {
		Log.d(TAG, "stopScan");		
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}
	}
	
	@Override
	public void onBackPressed() {
		mRemoteCam.disConnectBt();
		super.onBackPressed();
	}
	
	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so the
	 * flag guards it; Bluetooth is switched off last.
	 */
	@Override 
	protected void onDestroy() { 
		mRemoteCam.disConnectBt();
		super.onDestroy(); 
		mRemoteCam.unregistListener(this);
		if (isReceiverRegistered) {
			unregisterReceiver(scanBTReceiver);
			isReceiverRegistered = false;
		}
		stopScan();
		turnOffBluetooth();
	}
	
    
	/**
	 * startDiscovery is asynchronous: finds arrive later as ACTION_FOUND broadcasts to
	 * scanBTReceiver. A false return is only logged, and showBTDevice still posts its search
	 * timeout.
	 */
	public void startScanBT()
	{

			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			// Registered on the first scan tap only. onDestroy unregisters it once.
			if (!isReceiverRegistered) {
				this.registerReceiver(scanBTReceiver, filter);
				isReceiverRegistered = true;
			}

			if (mBluetoothAdapter.startDiscovery())
			{
				Log.i(TAG, " 扫描蓝牙进程开启成功... ");
			}
			else
			{
				Log.e(TAG, " 扫描蓝牙进程开启失败... ");
			}
		
	}

	
}
