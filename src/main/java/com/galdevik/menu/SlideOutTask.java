/*
 * Each timer run posts an empty message with what 1 to FloatWindow.handler.
 */
package com.galdevik.menu;

import java.util.TimerTask;

final class SlideOutTask extends TimerTask {

	@Override
	public final void run() {
		FloatWindow.handler.sendEmptyMessage(1);
	}
}
