/*
 * Keeps a ForegroundAppMonitor running for the service's lifetime, starting it in onCreate and
 * shutting it down in onDestroy. A start intent with the boolean extra "finish" stops the service
 * for good; any other destroy starts the service again.
 */
package com.galdevik.tvgamepad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class InputService extends Service {
    Context          context;
    private ForegroundAppMonitor worker;
    private boolean destroyed;
    private boolean finishRequested;
    

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        destroyed = false;
        finishRequested = false;
        context = this;

        worker = new ForegroundAppMonitor(this);
        worker.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            destroyed = true;

            if (null != worker) {
                worker.shutdown();
                worker = null;
            }

            // Restarts unless finishing; the catch discards any failure during teardown.
            if (!finishRequested) {
                startService(new Intent(this, InputService.class));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((intent != null) && (intent.getBooleanExtra("finish", false))) {
            finishRequested = true;
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
