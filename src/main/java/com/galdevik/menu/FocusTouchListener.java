/*
 * When a touch is released on a view that does not have focus, injects an Enter key through
 * KeyInjector. It never consumes the touch.
 */
package com.galdevik.menu;

import android.view.MotionEvent;
import android.view.View;

import com.galdevik.menu.util.KeyInjector;

final class FocusTouchListener implements View.OnTouchListener {
	final MenuPanelView panel;
	FocusTouchListener(MenuPanelView panel) {
		this.panel = panel;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(!v.hasFocus() ) {
				KeyInjector.sendEnterKey();
			}
		}
		return false;
	}
}
