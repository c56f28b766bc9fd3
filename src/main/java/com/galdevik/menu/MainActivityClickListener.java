package com.galdevik.menu;

import android.view.View;

final class MainActivityClickListener implements
		View.OnClickListener {
	
	final MainActivity mainActivity;
	
	MainActivityClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		// Every click counts up clickCount, even when the float window is already up.
		mainActivity.clickCount++;
		
		// showFloat runs only while the window is hidden.
		if (FloatWindow.isShowing()) {
			return;
		} else {
			FloatWindow.showFloat(mainActivity, null);
			return;
		}
	}
}
