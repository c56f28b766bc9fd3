/*
 * Activity that forwards its key presses to the rest of the package as broadcasts and, while
 * resumed, listens for two actions of its own. onKeyDown turns D-pad, Enter and X keys into
 * action-type extras on a MenuConstants.actionKey broadcast. A back key ends the activity and the
 * process instead. The receiver is registered in onResume and unregistered in onPause, so those
 * two calls must stay paired.
 */
package com.galdevik.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.galdevik.menu.util.KeyCodes;
import com.galdevik.menu.util.MenuConstants;

public class MainActivity extends Activity {
	private VideoView videoView;
	/**
	 * A value of -1 means there is no position to restore; onResume seeks once to any value of 0
	 * or more and then resets it.
	 */
	private int seekPosition = -1;
	Button firstButton;
	Button secondButton;
	ImageView imageView;
	/**
	 * This and closeAction are the only two actions the onResume filter lets through to receiver.
	 */
	String openAction = "com.zjs.open.meun";
	String closeAction = "com.zjs.close.meun";
	/**
	 * Registered in onResume and unregistered in onPause, so it is registered once while resumed.
	 */
	private BroadcastReceiver receiver = new MenuActionReceiver(this);
	int clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.mainLayout);

		firstButton = (Button) findViewById(IdRes.firstButtonId);
		secondButton = (Button) findViewById(IdRes.secondButtonId);
		
		secondButton.setOnClickListener(new ScreenshotClickListener(this));
		
		imageView = (ImageView) findViewById(IdRes.imageViewId);
		firstButton.setOnClickListener(new MainActivityClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys not matched below still produce a broadcast, just without the key code extra, so
		// readers get their default (0 in ControlReceiver).
		Intent intent = new Intent();
		intent.setAction(MenuConstants.actionKey);
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			intent.putExtra(MenuConstants.keyCodeKey, MenuConstants.actionTypeDown);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			intent.putExtra(MenuConstants.keyCodeKey, MenuConstants.actionTypeUp);
		} else if (KeyCodes.isDpadLeft(keyCode)) {
			intent.putExtra(MenuConstants.keyCodeKey, MenuConstants.actionTypeLeft);
		} else if (KeyCodes.isDpadRight(keyCode)) {
			intent.putExtra(MenuConstants.keyCodeKey, MenuConstants.actionTypeRight);
		} else if (KeyEvent.KEYCODE_ENTER == keyCode) {
			intent.putExtra(MenuConstants.keyCodeKey, MenuConstants.actionTypeEnter);
		} else if (KeyEvent.KEYCODE_X == keyCode || KeyEvent.KEYCODE_BUTTON_X == keyCode) {
			intent.putExtra(MenuConstants.keyCodeKey, MenuConstants.actionTypeClose);
		}
		
		// System.exit does not return, so for a back key the process ends before sendBroadcast
		// runs and nothing is sent.
		if (KeyCodes.isBackKey(keyCode)) {
			finish();
			System.exit(0);
		}
		sendBroadcast(intent);
		// super.onKeyDown is never called, so the Activity's own default key handling is skipped;
		// false reports the key as unhandled.
		return false;
	}

	@Override
	public void onPause() {
		// Unregistering before super.onPause mirrors the registration in onResume; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		this.unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(openAction);
		intentFilter.addAction(closeAction);
		registerReceiver(receiver, intentFilter);
		// The seek runs only when a position was stored; resetting to -1 stops later resumes from
		// seeking again.
		if (seekPosition >= 0) {
			videoView.seekTo(seekPosition);
			seekPosition = -1;
		}
		super.onResume();
	}

}
