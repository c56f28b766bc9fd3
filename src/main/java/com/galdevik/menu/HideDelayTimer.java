/*
 * Four-second countdown, ticking every 100 ms with no work per tick, that removes the menu panel
 * overlay using the context FloatWindow last stored.
 */
package com.galdevik.menu;

import android.os.CountDownTimer;

/**
 * Focus overlay hide timer
 *
 */
final class HideDelayTimer extends CountDownTimer {

    HideDelayTimer() {
        super(4000, 100);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        FloatWindow.removeOverlay(FloatWindow.appContext);
    }
}
