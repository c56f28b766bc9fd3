/*
 * Each broadcast is sorted by its action and handed to Setting, mostly as tasks posted to
 * Setting's timeoutHandler so that they run on the main looper. Found and bonded devices count
 * only while the connect progress dialog is up. A dropped bond resumes discovery, and an adapter
 * turning on restarts a connect that was requested.
 */
package com.galdevik.tvgamepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Drives Setting's connect flow from the Bluetooth broadcasts: a found device is connected
 * if it is a gamepad, a bonded one is connected through the HID host profile, and every
 * connection change refreshes the status.
 */
final class SettingBluetoothReceiver extends BroadcastReceiver {

	final Setting setting;

	SettingBluetoothReceiver(Setting setting) {
		this.setting = setting;
	}

	/**
	 * True only while a progress dialog exists and is showing, which is how this receiver tells
	 * that a connect attempt is running.
	 */
	private boolean isConnecting() {
		return setting.progressDialog != null && setting.progressDialog.isShowing();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			if (isConnecting()) {
				setting.timeoutHandler.post(new BluetoothConnector(this, device));
			}
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// A missing extra reads as BOND_NONE, so that broadcast resumes discovery.
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			if (state == BluetoothDevice.BOND_BONDED && isConnecting()) {
				setting.gamepadAddress = device.getAddress();
				Setting.connectFoundDevice(setting, device);
				Setting.updateProgressMessage(setting, "正在连接 " + device.getName());
			} else if (state == BluetoothDevice.BOND_NONE) {
				Setting.resumeDiscovery(setting);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			if (state == BluetoothAdapter.STATE_ON && setting.scanRequested && setting.inputDevice != null) {
				Setting.startConnect(setting);
			}
			// The status refresh runs after every adapter state change, whether or not a connect
			// was restarted.
			setting.timeoutHandler.post(new SettingRefreshTask(this));
		} else {
			setting.timeoutHandler.post(new SettingRefreshTask(this));
		}
	}
}
