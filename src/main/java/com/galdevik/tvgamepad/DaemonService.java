/*
 * Background service that requests a Bluetooth HID host profile proxy and, through
 * checkGamepadConnected, selects this package's input method while a connected HID device matches
 * one of two device classes, switching to another enabled method otherwise. onCreate asks for the
 * proxy with a BluetoothProfileListener; onDestroy unregisters gamepadMonitor and closes the proxy
 * held in inputDevice. Unless a start intent carried the boolean extra "finish", onDestroy starts
 * the service again.
 */
package com.galdevik.tvgamepad;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Iterator;
import java.util.List;

public class DaemonService extends Service {
	Context context;
	Handler handler;
	private BluetoothAdapter bluetoothAdapter;
	BluetoothHidHost inputDevice;
	BluetoothReceiver gamepadMonitor;
	/**
	 * Static, so other classes can read it; true before onCreate and again after onDestroy.
	 */
	public static boolean destroyed = true;
	/**
	 * Set only by a "finish" start request; it suppresses the restart in onDestroy.
	 */
	private boolean finishRequested;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		destroyed = false;
		finishRequested = false;
		context = this;
		handler = new Handler();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter no proxy is requested, so isGamepadConnected stays false.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.getProfileProxy(this,
					new BluetoothProfileListener(this), BluetoothProfile.HID_HOST);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			destroyed = true;
			if (gamepadMonitor != null) {
				gamepadMonitor.unregister();
				gamepadMonitor = null;
			}
			if (inputDevice != null && bluetoothAdapter != null) {
				bluetoothAdapter.closeProfileProxy(BluetoothProfile.HID_HOST,
						inputDevice);
			}

			// Starts a new instance unless finishing; the catch discards any failure during
			// teardown.
			if (!finishRequested) {
				startService(new Intent(this, DaemonService.class));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A "finish" request records the flag and stops the service; any other intent gets the
		// default result.
		if (intent != null && intent.getBooleanExtra("finish", false)) {
			finishRequested = true;
			stopSelf();
			return START_STICKY_COMPATIBILITY;
		} else {
			return super.onStartCommand(intent, flags, startId);
		}
	}

	/**
	 * True when any device connected through the HID proxy passes isGamepadDevice; false while the
	 * proxy is null.
	 */
	final boolean isGamepadConnected() {
		boolean isConnected = false;
		if (inputDevice != null) {
			List<BluetoothDevice> devices = inputDevice.getConnectedDevices();
			for (BluetoothDevice device : devices) {
				if (isGamepadDevice(device)) {
					isConnected = true;
					new StringBuilder("[checkGamepadConnected] Already connecte to:")
							.append(device.getName()).append(" mac addr:")
							.append(device.getAddress());
					break;
				}
			}
		}
		return isConnected;
	}

	@SuppressLint("NewApi")
	static boolean isGamepadDevice(BluetoothDevice device) {
		boolean isGamePad = false;
		if (device != null) {
			BluetoothClass clazz = device.getBluetoothClass();
			// A device with no class counts as 0, which matches neither value.
			int deviceClass = null == clazz ? 0 : clazz.getDeviceClass();
			isGamePad = (deviceClass == 1480 || deviceClass == 1288);
			new StringBuilder("isGamePad:").append(isGamePad).append(" device name:").append(device.getName())
					.append(" addr:").append(device.getAddress()).append(" deviceClass:")
					.append(deviceClass);
		}
		return isGamePad;
	}

	/**
	 * Acts only when this package's input method is current. It first switches to the last used
	 * method, then rereads the setting; if it is still this one or unset, it picks the first
	 * enabled method with a different id.
	 */
	final void switchToOtherInputMethod() {
		String currentInputMethod = Settings.Secure.getString(
				getContentResolver(), "default_input_method");
		if ("com.galdevik.tvgamepad/.Input".equals(currentInputMethod)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.switchToLastInputMethod(null);
			currentInputMethod = Settings.Secure.getString(
					getContentResolver(), "default_input_method");
			if (currentInputMethod == null
					|| currentInputMethod.equals("com.galdevik.tvgamepad/.Input")) {
				for (Iterator<InputMethodInfo> i = imm.getEnabledInputMethodList()
						.iterator(); i.hasNext();) {
					String methodId = i.next().getId();
					if (!methodId.equals("com.galdevik.tvgamepad/.Input")) {
						imm.setInputMethod(null, methodId);
						break;
					}
				}

			}
		}
	}

	// Selects this input method while a gamepad is connected, another one otherwise.
	static void checkGamepadConnected(DaemonService service) {
		new StringBuilder("checkGamepadConnected():").append(service.isGamepadConnected());
		if (service.isGamepadConnected()) {
			// Sets this input method only when it is not already the default.
			if (!"com.galdevik.tvgamepad/.Input".equals(
					Settings.Secure.getString(service.getContentResolver(), "default_input_method"))) {
				((InputMethodManager) service.getSystemService(INPUT_METHOD_SERVICE))
						.setInputMethod(null, "com.galdevik.tvgamepad/.Input");
			}
		} else {
			service.switchToOtherInputMethod();
		}
	}
}
