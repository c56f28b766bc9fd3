/*
 * Runs the float menu's slide animation one step per message on the handler's thread. Message 0
 * moves the view right until floatParams.x reaches 0, then cancels slideInTimer. Message 1 moves
 * and fades the view left until x reaches -200, then removes it, clears the timers and task, and
 * runs the pending callback once. Any other message only reaches super.handleMessage.
 */
package com.galdevik.menu;

import android.os.Handler;
import android.os.Message;

final class SlideHandler extends Handler {
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// slide the float view in until it reaches the edge
			if (FloatWindow.floatView == null) {
				// If there is no view to move, the timer is cancelled so the ticks stop.
				FloatWindow.slideInTimer.cancel();
			} else {
				FloatWindow.floatView.moveRight();
				int marginX = FloatWindow.floatParams.x;
				if (marginX >= 0) {
					FloatWindow.slideInTimer.cancel();
					// When the view overshoots to 0 or beyond, x is pinned to -3 before the final
					// moveRight.
					FloatWindow.floatParams.x = -3;
					FloatWindow.floatView.moveRight();
				}
			}
			break;
			
		case 1:
			// slide the float view out and remove it once it is hidden
			if (FloatWindow.isShowing()) {
				FloatWindow.floatView.moveLeftAndFade();
				int marginX = FloatWindow.floatParams.x;
				// Below this threshold the view counts as hidden and the teardown below runs once.
				if (marginX <= -200) {
					if (FloatWindow.slideOutTimer != null) {
						FloatWindow.slideOutTimer.cancel();
					}
					// Width, alpha and dim are restored on the shared params before the view is
					// removed, so the next show starts from these values.
					FloatWindow.floatParams.width = 250;
					FloatWindow.floatParams.alpha = 0.85f;
					FloatWindow.floatParams.dimAmount = 0.85f;
					FloatWindow.getWindowManager(FloatWindow.appContext).removeViewImmediate(FloatWindow.floatView);
					FloatWindow.clearFloatView();
					if (FloatWindow.slideOutTimer != null) {
						FloatWindow.slideOutTimer.cancel();
						FloatWindow.clearSlideOutTimer();
					}
					if (FloatWindow.slideOutTask != null) {
						FloatWindow.slideOutTask.cancel();
						FloatWindow.clearSlideOutTask();
					}
					FloatWindow.clearAutoHideTimer();
					if (FloatWindow.callback != null) {
						FloatWindow.callback.execute();
						// The callback is nulled after it runs, so it fires once per hide.
						FloatWindow.callback = null;
					}
				}
			}
			break;
			
		}
		super.handleMessage(msg);
	}
}
