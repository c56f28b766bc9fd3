/*
 * Holds Setting's HID host proxy: set on connect, when a SettingsRunnable also goes to Setting's
 * timeoutHandler, and null again on disconnect.
 */
package com.galdevik.tvgamepad;

import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;

/**
 * Keeps Setting's HID host proxy.
 */
final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {

	final Setting setting;

	BluetoothServiceListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		setting.inputDevice = (BluetoothHidHost) proxy;
		// The follow-up runs later on the thread of timeoutHandler, not inside this callback.
		setting.timeoutHandler.post(new SettingsRunnable(this));
	}

	@Override
	public void onServiceDisconnected(int profile) {
		// Readers of inputDevice must allow for null from here on.
		setting.inputDevice = null;
	}
}
