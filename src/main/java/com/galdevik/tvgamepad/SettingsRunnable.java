/*
 * Runnable that, when run, refreshes the listener's setting connection state and then resumes
 * discovery on it.
 */
package com.galdevik.tvgamepad;

final class SettingsRunnable implements Runnable {
    final BluetoothServiceListener holder;

    SettingsRunnable(BluetoothServiceListener bluetoothServiceListener) {
        this.holder = bluetoothServiceListener;
    }

    @Override
    public final void run() {
        Setting.refreshConnectState(this.holder.setting);
        Setting.resumeDiscovery(this.holder.setting);
    }
}
