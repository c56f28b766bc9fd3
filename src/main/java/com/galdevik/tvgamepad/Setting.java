/*
 * Settings activity with two D-pad toggles: one finds and connects Bluetooth gamepads, the other
 * switches the system input method to or from this package's Input service. onCreate registers
 * SettingBluetoothReceiver for discovery, bond, adapter, HID and ACL events, then requests the HID
 * host profile proxy, which is stored in inputDevice. Connecting runs through startConnect, which
 * shows a progress dialog with a 30-second timeout message and enables Bluetooth or starts
 * discovery. connectDevice bonds or connects each candidate, and refreshConnectState counts
 * connected gamepads and closes the dialog. Package-level static methods that take the activity as
 * an argument reach its private state from the listener, receiver and handler objects it creates.
 */
package com.galdevik.tvgamepad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Setting extends Activity {
	
	/**
	 * Set to this in onCreate; used as the owner of dialogs and for receiver registration.
	 */
	Context context;

	ImageView connectImage;
	TextView statusText;

	ImageView jostickImage;
	TextView jostickText;

	BluetoothAdapter bluetoothAdapter;
	/**
	 * HID host proxy; checkGamepadConnected, getConnectedGamepads and unpairIfDisconnected check
	 * it for null and then report nothing connected.
	 */
	BluetoothHidHost inputDevice;

	private boolean wasBluetoothEnabled = false;

	AlertDialog choiceDialog;
	InputMethodManager inputMethodManager;
	ProgressDialog progressDialog;

	/**
	 * Reset to false each time showProgress opens a new dialog.
	 */
	boolean connectCancelled = false;

	boolean initialized = false;
	/**
	 * Set by startConnect and cleared by clearScanRequested; refreshConnectState only closes the
	 * progress dialog while it is true.
	 */
	boolean scanRequested =false; 

	/**
	 * Rebuilt from scratch by each checkGamepadConnected call.
	 */
	List<String> connectedAddresses = new ArrayList<String>();

	/**
	 * refreshConnectState dismisses the progress dialog only once this address appears among the
	 * connected gamepads.
	 */
	String gamepadAddress = null;

	
	private String defaultDeviceName = "Bluetooth Game Pad";

	private BroadcastReceiver stateReceiver = new SettingBluetoothReceiver(this);
	
	final void cancelScan(){
		if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
	}

	// 连接进度框仍在显示时重新开始扫描
	static void resumeDiscovery(Setting setting) {
		// Restarts scanning only while the progress dialog is showing, so discovery is not
		// restarted once the dialog has closed.
		if (setting.bluetoothAdapter != null && !setting.bluetoothAdapter.isDiscovering() && setting.progressDialog != null
				&& setting.progressDialog.isShowing()) {
			setting.bluetoothAdapter.startDiscovery();
		}
	}

	final void enableBluetooth() {
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
	}

	static AlertDialog clearChoiceDialog(Setting setting) {
		setting.choiceDialog = null;
		// Always returns null.
		return null;
	}

	private boolean pendingToggle = false;

	// 连接超时处理
	Handler timeoutHandler = new TimeoutHandler(this);

	@SuppressLint("NewApi")
	final void initBluetooth() {

		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// getDefaultAdapter returns null without Bluetooth hardware; inputDevice then stays null.
		if (bluetoothAdapter == null) {
			return;
		}
		wasBluetoothEnabled = bluetoothAdapter.isEnabled();
		// The proxy arrives asynchronously through BluetoothServiceListener, not as a return
		// value.
		bluetoothAdapter.getProfileProxy(Setting.this, new BluetoothServiceListener(this), BluetoothProfile.HID_HOST);

	}
	
	/**
	 * If the current default IME is not this package's Input, it is returned unchanged and nothing
	 * is switched. Otherwise the first enabled IME with a different id, in list order, becomes
	 * current and its id is returned, e.g. enabled [Input, X, Y] selects X; if only Input is
	 * enabled, null is returned.
	 */
	public static String switchToOtherInputMethod(Context context,final InputMethodManager inputMethodManager){
		String defaultIme = return_default_SoftInputMethod(context.getContentResolver());//获取当前系统默认的输入法
        
        if("com.galdevik.tvgamepad/.Input".equals(defaultIme)){
	        String systemdefaultIM = null;
	        
        	List<InputMethodInfo> enabledIMlist = inputMethodManager.getEnabledInputMethodList();
        	Iterator<InputMethodInfo> iter = enabledIMlist.iterator();
        	while (iter.hasNext()) {
        		InputMethodInfo element = iter.next();
        		if(!element.getId().equals("com.galdevik.tvgamepad/.Input")){
        			systemdefaultIM = element.getId();//缺省输入法
        			break;//找到默认输入法后退出循环操作
        		}
			}
        	
        	
        	if(systemdefaultIM!=null){
        		inputMethodManager.setInputMethod(null, systemdefaultIM);
        	}
        	// 没有其他输入法时返回 null
        	return systemdefaultIM;
        }
        
        return defaultIme;
	}
	
	 /** 
     * 返回系统默认的输入法 
     */  
    private static String return_default_SoftInputMethod(ContentResolver resolver){  
        return Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD);  
    }  

	private void connectDevice(BluetoothDevice device, boolean removeOld) {

		new StringBuilder("[boundOrConnect] ").append(device.getName());

		// With removeOld true only gamepad-class devices proceed; with false any device does.
		if (!removeOld || isGamepad(device)) {

			// Discovery is cancelled before bonding or connecting.
			bluetoothAdapter.cancelDiscovery();

			int connectState = inputDevice.getConnectionState(device);

			// Devices already connected or connecting are left alone.
			if (connectState != BluetoothHidHost.STATE_CONNECTED && connectState != BluetoothHidHost.STATE_CONNECTING) {

				int state = device.getBondState();
				// An unbonded device gets createBond through reflection; a bonded one gets a HID
				// connect. A device that is still bonding is left alone.
				if (state == BluetoothDevice.BOND_NONE) {

					try {
						if (device != null) {
							device.getClass().getMethod("createBond").invoke(device);
						}

					} catch (Exception e) {

						e.printStackTrace();
					}
				} else if (state == BluetoothDevice.BOND_BONDED) {
					if (inputDevice != null) {
						inputDevice.connect(device);
					}
				}
			} else {
				new StringBuilder("[boundOrConnect] device connected:").append(device.getName()).append(" addr:")
						.append(device.getAddress());
			}

		}

	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("NewApi")
	private static boolean isGamepad(BluetoothDevice device) {
		boolean isGamepad = false;
		if (null != device) {
			BluetoothClass clazz = device.getBluetoothClass();
			// A missing BluetoothClass counts as class 0, which is never a gamepad; only an exact
			// device class of 0x5c8 matches.
			int deviceClass = null == clazz ? 0 : clazz.getDeviceClass();
			// 设备类 0x5c8 视为手柄
			isGamepad = deviceClass == 0x5c8;
			new StringBuilder("isGamePad:").append(isGamepad).append(" device name:").append(device.getName())
					.append(" addr:").append(device.getAddress()).append(" deviceClass:").append(deviceClass);
		}
		return isGamepad;
	}

	static boolean unpairGamepad(Setting setting, BluetoothDevice device) {
		return setting.unpairIfDisconnected(device);
	}

	static void showDisconnectDialog(Setting setting) {
		// Item 0 disconnects all gamepads and item 1 continues connecting; the choice index goes
		// to DialogClickListener.
		CharSequence[] items = {"断开所有手柄", "继续连接手柄"};
		setting.choiceDialog = new AlertDialog.Builder(setting.context, android.R.style.Theme_Holo_Panel)
				.setTitle("请选择操作").setNegativeButton("取消", new SettingDismissListener(setting))
				.setSingleChoiceItems(items, -1, new DialogClickListener(setting)).show();
	}

	static void connectFoundDevice(Setting setting, BluetoothDevice device) {
		setting.connectDevice(device, false);
	}

	static void updateProgressMessage(Setting setting, String message) {
		// The message is ignored when no dialog is showing.
		if (setting.progressDialog != null && setting.progressDialog.isShowing()) {
			setting.progressDialog.setMessage(message);
		}
	}

	private void showProgress(String message) {

		// Closes any earlier dialog so only one progress dialog exists.
		dismissProgress();

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminateDrawable(null);

		SpannableString  mSpanStr = new SpannableString ("连接手柄");
		// Title scaled to 80% and tinted with the given ARGB colour.
		mSpanStr.setSpan(new RelativeSizeSpan(0.8f), 0, mSpanStr.length(), 0);
		mSpanStr.setSpan(new ForegroundColorSpan(0xffc9c9c9), 0, mSpanStr.length(), 0);
		progressDialog.setTitle(mSpanStr);
		progressDialog.setMessage(message);
		progressDialog.setOnCancelListener(new DialogCancelListener(this));
		progressDialog.setOnDismissListener(new ProgressDismissListener(this));
		progressDialog.show();

		// Removing before posting restarts the 30-second window instead of queuing a second
		// timeout.
		timeoutHandler.removeMessages(1);
		timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
		
		connectCancelled = false;

	}

	final boolean checkGamepadConnected() {

		// Cleared first so the list holds only this call's result; with no proxy it stays empty.
		connectedAddresses.clear();

		if (inputDevice == null) {
			return false;
		}

		List<BluetoothDevice> devices = inputDevice.getConnectedDevices();
		for (BluetoothDevice b : devices) {

			if (isGamepad(b)) {

				new StringBuilder("[checkGamepadConnected] Already connecte to:").append(b.getName())
						.append(" mac addr:").append(b.getAddress());

				connectedAddresses.add(b.getAddress());

			}

		}

		if (connectedAddresses.size() > 0) {
			new StringBuilder("[checkGamepadConnected] connected devices num:").append(connectedAddresses.size());
			return true;
		}

		return false;

	}

	/**
	 * True when a bonded device had removeBond attempted (even if the reflective call threw) or
	 * the device is still bonding; false when it is connected or connecting, is not bonded, or
	 * there is no proxy.
	 */
	private boolean unpairIfDisconnected(BluetoothDevice device) {

		if (inputDevice != null) {

			int connectState = inputDevice.getConnectionState(device);

			if (connectState != BluetoothHidHost.STATE_CONNECTED && connectState != BluetoothHidHost.STATE_CONNECTING) {

				int state = device.getBondState();
				if (state == BluetoothDevice.BOND_BONDED) {

					try {
						if (device != null) {
							device.getClass().getMethod("removeBond").invoke(device);
						}

					} catch (Exception e) {

						e.printStackTrace();
					}
					return true;
				} else if (state == BluetoothDevice.BOND_BONDING) {
					return true;
				} else {
					new StringBuilder("[unpairIfDisconnected] boundState:").append(state);
				}
			} else {
				new StringBuilder("[unpairIfDisconnected] device connected:").append(device.getName()).append(" addr:")
						.append(device.getAddress());
			}
		}

		return false;
	}

	/**
	 * True only when a showing dialog was dismissed; a dialog that is not showing stays in the
	 * field.
	 */
	final boolean dismissProgress() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	final List<BluetoothDevice> getConnectedGamepads() {

		// null means no proxy, as opposed to an empty list when no gamepad is connected.
		if (inputDevice == null) {
			return null;
		}
		List<BluetoothDevice> connectedDevices = inputDevice.getConnectedDevices();
		List<BluetoothDevice> gamepads = new ArrayList<BluetoothDevice>();

		for (BluetoothDevice d : connectedDevices) {

			if (isGamepad(d)) {

				new StringBuilder("get connected device ").append(d.getName()).append(" addr:").append(d.getAddress());

				gamepads.add(d);
			}
		}

		return gamepads;
	}

	/**
	 * Without a proxy, a missing adapter gives a toast; otherwise the progress dialog opens and
	 * Bluetooth is enabled. With a proxy and the adapter already on, discovery is cancelled and
	 * restarted so a scan already running starts over.
	 */
	static void startConnect(Setting setting) {
		if (setting.inputDevice == null) {
			if (setting.bluetoothAdapter == null) {
				setting.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			if (setting.bluetoothAdapter == null) {
				setting.showToast("错误：该设备不支持蓝牙！");
			} else {
				setting.scanRequested = true;
				setting.showProgress("正在初始化...                            ");
				setting.enableBluetooth();
			}
		} else {
			setting.scanRequested = true;
			if (setting.bluetoothAdapter == null) {
				setting.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			if (setting.bluetoothAdapter == null) {
				setting.showToast("错误：设备不支持蓝牙！");
			} else if (!setting.bluetoothAdapter.isEnabled()) {
				setting.showProgress("正在初始化...                            ");
				setting.enableBluetooth();
			} else {
				setting.bluetoothAdapter.cancelDiscovery();
				setting.bluetoothAdapter.startDiscovery();
				setting.showProgress("请打开手柄电源，激活配对状态");
			}
		}
	}

	static void connectIfGamepad(Setting setting, BluetoothDevice device) {
		setting.connectDevice(device, true);
	}

	static void toast(Setting setting, String msg) {
		setting.showToast(msg);
	}

	static void refreshConnectState(Setting setting) {
		if (setting.checkGamepadConnected()) {
			// A connected gamepad cancels the pending timeout.
			setting.timeoutHandler.removeMessages(1);
			setting.statusText.setText("已连接" + setting.connectedAddresses.size() + "个手柄");
			setting.connectImage.setImageResource(R.drawable.activity_setting_button_on);
			// Closes the dialog only for a scan this screen requested, while the dialog is showing
			// and gamepadAddress is connected.
			if (setting.scanRequested && setting.progressDialog != null && setting.progressDialog.isShowing()
					&& setting.connectedAddresses.contains(setting.gamepadAddress)) {
				setting.dismissProgress();
			}
		} else {
			setting.statusText.setText("手柄未连接");
			setting.connectImage.setImageResource(R.drawable.activity_setting_button_off);
		}
	}

	/**
	 * Removes the bond of every bonded gamepad-class device whether or not it is connected, then
	 * stops discovery; the reflective method is looked up once per call.
	 */
	static void disconnectGamepads(Setting setting) {
		if (setting.bluetoothAdapter != null) {
			Set<BluetoothDevice> bondedDevices = setting.bluetoothAdapter.getBondedDevices();
			if (bondedDevices.size() > 0) {
				Method removeBond;
				try {
					removeBond = BluetoothDevice.class.getMethod("removeBond");
				} catch (Exception e) {
					e.printStackTrace();
					removeBond = null;
				}
				for (BluetoothDevice device : bondedDevices) {
					if (isGamepad(device)) {
						try {
							removeBond.invoke(device);
						} catch (Exception e) {
							e.printStackTrace();
						}
						new StringBuilder("[disconnectGamepad] remove bond,device:").append(device.getName())
								.append(" addr:").append(device.getAddress()).append(" result:false");
					}
				}
			}
			setting.cancelScan();
		}
	}

	// 解除所有未连接手柄的配对
	static void removeAllGamepadBonded(Setting setting) {
		if (setting.bluetoothAdapter != null) {
			Set<BluetoothDevice> bondedDevices = setting.bluetoothAdapter.getBondedDevices();
			new StringBuilder("[removeAllGamepadBonded] bondedDevices size:").append(bondedDevices.size());
			if (bondedDevices.size() > 0) {
				Method removeBond;
				try {
					removeBond = BluetoothDevice.class.getMethod("removeBond");
				} catch (Exception e) {
					e.printStackTrace();
					removeBond = null;
				}
				List<BluetoothDevice> gamepads = setting.getConnectedGamepads();
				for (BluetoothDevice device : bondedDevices) {
					// Connected gamepads keep their bond; with no proxy, gamepads is null and
					// nothing is removed.
					if (gamepads != null && !gamepads.contains(device) && isGamepad(device)) {
						try {
							removeBond.invoke(device);
						} catch (Exception e) {
							e.printStackTrace();
						}
						new StringBuilder("[cancelAllGamepadBounded] remove bond,device:").append(device.getName())
								.append(" addr:").append(device.getAddress()).append(" result:false");
					}
				}
			}
		}
	}

	static boolean clearScanRequested(Setting setting) {
		setting.scanRequested = false;
		// Always returns false.
		return false;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final boolean switchOffGamepadInput(Context context){
		boolean flag = true;
		
		inputMethodManager.switchToLastInputMethod(null);
		//获取当前默认输入法
		String otherIme = Setting.switchToOtherInputMethod(context, inputMethodManager);
        if(otherIme==null){
        	showToast("失败：只有手柄设置输入法！");
        	flag = false;
        }
        
        return flag;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		//设置窗口属性为WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
	            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		context = this;
		
	
		setContentView(R.layout.activity_setting);

		connectImage = (ImageView) findViewById(R.id.item_connect);
		connectImage.setFocusable(true);
		connectImage.setClickable(true);
		connectImage.setImageResource(R.drawable.activity_setting_button_off);
		
		
		statusText = (TextView) findViewById(R.id.text_connect);
		
		connectImage.setOnClickListener(new SettingClickListener(this));
		connectImage.setOnLongClickListener(new BluetoothSettingsLongClickListener(this));
		connectImage.setOnKeyListener(new DpadCenterKeyListener(this));

		// D-pad focus starts on the connect toggle.
		connectImage.requestFocus();
		
		
		// 绑定广播接收的事件
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

		// Registered before initBluetooth and unregistered in onDestroy.
		context.registerReceiver(stateReceiver, filter);
		
		initBluetooth();
		
		
		if(inputMethodManager == null){
			inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		jostickImage = (ImageView) findViewById(R.id.item_jostick);
		jostickImage.setFocusable(true);
		jostickImage.setClickable(true);
		jostickImage.setImageResource(R.drawable.activity_setting_button_off);
		
		jostickText = (TextView) findViewById(R.id.text_jostick);
		
		jostickImage.setOnClickListener(new SettingToggleListener(this));
		jostickImage.setOnKeyListener(new DpadCenterKeyListener(this));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops a pending timeout so it cannot fire after the activity is gone.
		timeoutHandler.removeMessages(1);

		// Exceptions, such as unregistering a receiver that is not registered, are swallowed so
		// teardown finishes.
		try{

			if (stateReceiver != null) {
				context.unregisterReceiver(stateReceiver);
			}
			
			if (inputDevice != null) {
				if (bluetoothAdapter != null) {
					// Releases the HID host proxy obtained in initBluetooth.
					bluetoothAdapter.closeProfileProxy(BluetoothProfile.HID_HOST, inputDevice);
				}
			}

		} catch (Exception e) {}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	private long lastPressTime = 0;
	
	@Override
	protected void onResume() {
		super.onResume();

		// Re-read on every resume so the toggle shows IME changes made elsewhere, such as through
		// the provider's update commands or system settings.
		String curSoftInputMethod = Settings.Secure.getString(getContentResolver(), "default_input_method");
		
		if("com.galdevik.tvgamepad/.Input".equals(curSoftInputMethod)){
			jostickText.setText("手柄设置已开启");
			jostickImage.setImageResource(R.drawable.activity_setting_button_on);
		}else{
			jostickText.setText("手柄设置已关闭");
			jostickImage.setImageResource(R.drawable.activity_setting_button_off);
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Discovery is not stopped on its own, so it is cancelled when the screen is no longer
		// visible.
		if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
	}
	

	
	
}
