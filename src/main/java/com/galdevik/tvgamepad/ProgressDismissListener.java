package com.galdevik.tvgamepad;

import android.content.DialogInterface;

/**
 * The connect progress closed: the attempt ends, unless a new progress has replaced it.
 */
final class ProgressDismissListener implements DialogInterface.OnDismissListener {

	final Setting setting;

	ProgressDismissListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (setting.progressDialog == null || setting.progressDialog == dialog) {
			setting.timeoutHandler.removeMessages(1);
			setting.cancelScan();
			Setting.clearScanRequested(setting);
		}
	}
}
