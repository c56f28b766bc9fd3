/*
 * When the dialog is cancelled, marks the setting's connection as cancelled, drops pending what-1
 * messages on its timeout handler, and schedules a CancelDiscoveryTask 500 ms later.
 */
package com.galdevik.tvgamepad;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Setting setting;

    DialogCancelListener(Setting owner) {
        this.setting = owner;
    }

    public final void onCancel(DialogInterface dialog) {
        this.setting.connectCancelled = true;
        this.setting.timeoutHandler.removeMessages(1);
        this.setting.timeoutHandler.postDelayed(new CancelDiscoveryTask(this), 500L);
    }
}
