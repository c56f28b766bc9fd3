package com.galdevik.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Menu Launcher Receiver to receive the open-menu
 * and close-menu broadcast action
 *
 */
final class MenuActionReceiver extends  BroadcastReceiver {
	final MainActivity activity;
	MenuActionReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		/** Catch the open-menu action to display the menu views */
		if(action.equals(activity.openAction)) {
			/** Launch the floating window show task */
			FloatWindow.showFloat(context, null);
		}
		/** Catch the close-menu action to start the slide-out task */
		if(action.equals(activity.closeAction)) {
			FloatWindow.startSlideOut();
		}
	}
}
