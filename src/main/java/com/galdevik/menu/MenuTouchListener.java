package com.galdevik.menu;

import android.view.MotionEvent;
import android.view.View;

import com.galdevik.menu.util.KeyInjector;

final class MenuTouchListener implements View.OnTouchListener {
	final FloatMenuView floatView;
	MenuTouchListener(FloatMenuView floatView) {
		this.floatView = floatView;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// For this button only, a touch that goes down within 1000 ms of the previous one is
		// consumed if the button is focused. Otherwise Enter is injected. Moves and the release
		// inject nothing here.
		if(v.getId() == IdRes.radioButtonPrevious && event.getAction() == MotionEvent.ACTION_DOWN) {
			if(System.currentTimeMillis() - floatView.lastTouchTime < 1000) {
				if(v.hasFocus() ) {
					return true;
				}
				KeyInjector.sendEnterKey();
			}
		}
		// Updated on every event, including moves, so the 1000 ms is counted from the last event
		// of any kind.
		floatView.lastTouchTime = System.currentTimeMillis();
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(!v.hasFocus() ) {
				KeyInjector.sendEnterKey();
			}
		}
		return false;
	}
}
