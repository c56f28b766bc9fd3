/*
 * Runnable that captures a receiver and a Bluetooth device, and on run passes the receiver's
 * setting and that device to Setting.connectIfGamepad.
 */
package com.galdevik.tvgamepad;

import android.bluetooth.BluetoothDevice;

final class BluetoothConnector implements Runnable {
    final SettingBluetoothReceiver owner;
    final BluetoothDevice device;

    BluetoothConnector(SettingBluetoothReceiver owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    public final void run() {
        Setting.connectIfGamepad(this.owner.setting, this.device);
    }
}
