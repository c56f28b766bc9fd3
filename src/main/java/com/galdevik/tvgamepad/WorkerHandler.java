/*
 * Handler bound to a given Looper and holding its owning BackgroundWorker; messages get Handler's
 * default handling on that Looper's thread.
 */
package com.galdevik.tvgamepad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WorkerHandler extends Handler {

    final BackgroundWorker owner;

    public WorkerHandler(BackgroundWorker owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    final public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
