/*
 * Handles two broadcasts for the owning Input. When a different package comes to the front, it
 * clears the current configuration, hides windows, resets held keys and cancels the remote match,
 * then loads that package's configuration 500 ms later. A menu broadcast with Action 0 and Keycode
 * 39 refreshes the settings group, refreshes the setting window, or opens the float menu if
 * neither exists. Keycode 49 shows the clear-info layout unless debug is enabled.
 */
package com.galdevik.tvgamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdevik.menu.FloatWindow;

final class GamepadBroadcastReceiver extends BroadcastReceiver {

	final Input owner;
	/**
	 * One runnable is reused for every launch. Its package name is overwritten and any pending
	 * post is removed first, so quick switches load only the last package's configuration.
	 */
	AppConfigLoadTask launchRunnable = new AppConfigLoadTask(this);

	GamepadBroadcastReceiver(Input input) {
		super();
		this.owner = input;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String keyAction = intent.getAction();
		if (keyAction != null) {
			if (keyAction.equals("com.galdevik.tvgamepad.new_app_launcher")) {
				String packageName = intent.getStringExtra("PkgName");

				// A different package was launched: remember it and reload its configuration
				if (packageName != null && packageName.length() > 0
						&& !owner.frontPackage.equals(packageName)) {
					owner.frontPackage = packageName;
					owner.clearCurrentConfig();
					owner.mainHandler.removeCallbacks(launchRunnable);
					launchRunnable.setPackageName(packageName);
					owner.hideWindows();
					if (owner.heldKeys != null) {
						owner.heldKeys.reset();
					}
					owner.remoteConfigLoader.cancelMatch();
					owner.refreshAppComposingInput(false);

					// Delay 500ms
					owner.mainHandler.postDelayed(launchRunnable, 500l);
				}
			} else if (keyAction.equals("com.galdevik.tvgamepad.menu")) {
				int action = intent.getIntExtra("Action",-1);
				int keycode = intent.getIntExtra("Keycode",-1);
				if(keycode != -1 && action != -1){
					if(action == 0){
						if (keycode == 39) {
							if (owner.settingGroup != null) {
								owner.refreshAppComposingInput(true);
							}
							else {
								if (owner.settingWindow != null) {
									owner.dismissWindowDialog();
									owner.refreshSettingWindow();
								} else {
									FloatWindow.showFloat(owner.appContext, owner.menuCallbacks);
								}
							}
						}
						else if (keycode == 49) {
							if (!AppConfig.debugEnabled) {
								owner.showLayoutWindow(R.layout.widget_clear_info);
							}
						}
					}
				}
			}
		}
	}
}
