package com.galdevik.tvgamepad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Setting's main-thread handler; message 1 ends a connect attempt that found no gamepad in time.
 */
final class TimeoutHandler extends Handler {

	final Setting setting;

	TimeoutHandler(Setting setting) {
		super(Looper.getMainLooper());
		this.setting = setting;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			setting.dismissProgress();
		}
	}
}
