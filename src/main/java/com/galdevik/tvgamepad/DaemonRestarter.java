package com.galdevik.tvgamepad;

/**
 * Runnable wrapper, so the daemon call on the receiver's service can be posted or delayed.
 */
final class DaemonRestarter implements Runnable {
    final BluetoothReceiver holder;

    DaemonRestarter(BluetoothReceiver holder) {
        this.holder = holder;
    }

    public final void run() {
        DaemonService.checkGamepadConnected(this.holder.service);
    }
}
