package com.galdevik.tvgamepad;

import android.view.KeyEvent;
import android.view.View;

/**
 * Takes the keys on Input's floating focus view: the view makes way, and DelayedKeyTask passes the
 * key on to the game in front and, through FocusViewReturnTask, brings the view back.
 */
final class TopFocusKeyListener implements View.OnKeyListener {
	final Input input;

	TopFocusKeyListener(Input input) {
		this.input = input;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			input.hideFocusView();
			input.mainHandler.post(new DelayedKeyTask(this, input.frontPackage, keyCode));
		}
		return true;
	}
}
