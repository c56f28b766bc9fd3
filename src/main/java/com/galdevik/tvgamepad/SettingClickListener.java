package com.galdevik.tvgamepad;

import android.view.View;

/**
 * Click on the connect item: offers the choice dialog while gamepads are connected, else searches.
 */
final class SettingClickListener implements View.OnClickListener {

	final Setting setting;

	SettingClickListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		if (setting.checkGamepadConnected()) {
			Setting.showDisconnectDialog(setting);
		} else {
			Setting.startConnect(setting);
		}
	}
}
