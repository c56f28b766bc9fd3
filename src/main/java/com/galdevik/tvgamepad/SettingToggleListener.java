package com.galdevik.tvgamepad;

import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

final class SettingToggleListener implements OnClickListener {
	
	final Setting setting;

	SettingToggleListener(Setting setting) {
	    this.setting = setting;
	}

	@Override
	public void onClick(View view) {
	    String defaultIme = Settings.Secure.getString(
	            this.setting.getContentResolver(),
	            Settings.Secure.DEFAULT_INPUT_METHOD);

	    // When this gamepad IME is the default, the off label and image are shown only if
	    // switchOffGamepadInput returns true.
	    if ("com.galdevik.tvgamepad/.Input".equals(defaultIme)) {
	    	if (this.setting.switchOffGamepadInput(this.setting)) {
	    		this.setting.jostickText.setText("手柄设置已关闭");
	    		this.setting.jostickImage.setImageResource(R.drawable.activity_setting_button_off);
	    	}
	    } else {
	        // set atet gamepad ime
	    	this.setting.jostickText.setText("手柄设置已开启");
	    	this.setting.jostickImage.setImageResource(R.drawable.activity_setting_button_on);
	    	this.setting.inputMethodManager.setInputMethod(null, "com.galdevik.tvgamepad/.Input");
	    }
	}
	
}
