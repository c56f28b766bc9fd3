package com.galdevik.menu.customview;

import android.os.CountDownTimer;

 class AutoDismissTimerB extends CountDownTimer {
	final VolumePopup owner;

	AutoDismissTimerB(VolumePopup volume) {
		// Dismisses the owner after 4000 ms unless restarted; ticks ignored.
		super(4000, 100);
		this.owner = volume;
	}

	@Override
	public final void onTick(long l) {}

	@Override
	public final void onFinish() {
		owner.dismiss();
	}
}
