/*
 * Runs posted Runnables in order on a dedicated HandlerThread started by the constructor. After
 * quitThread stops that looper and clears the handler, postTask silently drops tasks, as it does
 * null ones.
 */
package com.galdevik.tvgamepad;

import android.os.Handler;
import android.os.HandlerThread;

final class  BackgroundWorker {
	private Handler handler;

	final WorkerOwner owner;

	public BackgroundWorker(WorkerOwner workerOwner, String name) {
		super();
		owner = workerOwner;
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		handler = new WorkerHandler(this, thread.getLooper());
	}

	public final void quitThread() {
		try {
			if (handler != null) {
				handler.getLooper().quit();
				handler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void postTask(Runnable task) {
		if (null == task || null == handler) {
			return;
		}
		handler.post(task);
	}
}
