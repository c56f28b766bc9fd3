/*
 * Holds DaemonService's HID host proxy: set on connect, when a ServiceConnectTask also goes to the
 * service's handler, and null again on disconnect.
 */
package com.galdevik.tvgamepad;

import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;

/**
 * Keeps DaemonService's HID host proxy.
 */
final class BluetoothProfileListener implements BluetoothProfile.ServiceListener {

	final DaemonService service;

	BluetoothProfileListener(DaemonService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		service.inputDevice = (BluetoothHidHost) proxy;
		// The follow-up runs later on the thread of the service's handler, not inside this
		// callback.
		service.handler.post(new ServiceConnectTask(this));
	}

	@Override
	public void onServiceDisconnected(int profile) {
		// Readers of inputDevice must allow for null from here on.
		service.inputDevice = null;
	}
}
