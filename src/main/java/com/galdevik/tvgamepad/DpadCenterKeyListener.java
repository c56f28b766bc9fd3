/*
 * Makes the gamepad A button click the view on its up; down and up of A are both consumed, and
 * other keys return false to go on.
 */
package com.galdevik.tvgamepad;

import android.view.KeyEvent;
import android.view.View;

/**
 * The gamepad's A button clicks the item, as DPAD_CENTER does.
 */
final class DpadCenterKeyListener implements View.OnKeyListener {

	final Setting setting;

	DpadCenterKeyListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BUTTON_A) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			view.performClick();
		}
		return true;
	}
}
