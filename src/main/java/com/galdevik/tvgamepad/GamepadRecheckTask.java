package com.galdevik.tvgamepad;

/**
 * Runnable wrapper, so the daemon call on the receiver's service can be posted or delayed.
 */
final class GamepadRecheckTask implements Runnable {
    final BluetoothReceiver receiver;

    GamepadRecheckTask(BluetoothReceiver receiver) {
        this.receiver = receiver;
    }

    public final void run() {
        DaemonService.checkGamepadConnected(this.receiver.service);
    }
}
