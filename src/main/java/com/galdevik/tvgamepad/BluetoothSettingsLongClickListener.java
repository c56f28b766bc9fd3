package com.galdevik.tvgamepad;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Long press on the connect item opens the system Bluetooth settings.
 */
final class BluetoothSettingsLongClickListener implements View.OnLongClickListener {

	final Setting setting;

	BluetoothSettingsLongClickListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public boolean onLongClick(View view) {
		setting.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		return true;
	}
}
