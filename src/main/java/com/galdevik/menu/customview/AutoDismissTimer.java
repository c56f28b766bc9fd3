/*
 * Counts down four seconds, ignoring its 100 ms ticks, then dismisses the VolumePopup that created
 * it.
 */
package com.galdevik.menu.customview;

import android.os.CountDownTimer;

 class AutoDismissTimer extends CountDownTimer {
	final VolumePopup owner;

	AutoDismissTimer(VolumePopup popup) {
		super(4000, 100);
		this.owner = popup;
	}

	@Override
	public final void onTick(long l) {}

	@Override
	public final void onFinish() {
		owner.dismiss();
	}
}
