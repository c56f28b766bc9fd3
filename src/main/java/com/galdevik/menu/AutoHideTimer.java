package com.galdevik.menu;

import android.os.CountDownTimer;

/**
 * Timer that starts the slide-out task when it finishes
 *
 */
final class AutoHideTimer extends CountDownTimer {
    AutoHideTimer() {
        // 4000 ms in total with ignored 100 ms ticks. When it finishes, the strip slides out.
        super(4000, 100);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
    	FloatWindow.startSlideOut();
    }
}
