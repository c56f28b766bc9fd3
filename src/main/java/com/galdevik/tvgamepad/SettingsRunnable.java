package com.galdevik.tvgamepad;

/**
 * Runs the two Setting steps for the listener's setting, in this order.
 */
final class SettingsRunnable implements Runnable {
    final BluetoothServiceListener holder;

    SettingsRunnable(BluetoothServiceListener bluetoothServiceListener) {
        this.holder = bluetoothServiceListener;
    }

    @Override
    public final void run() {
        Setting.access$5900(this.holder.setting);
        Setting.access$6100(this.holder.setting);
    }
}
