package com.galdevik.menu;

import android.content.Intent;
import android.view.View;

final class MainActivityClickListener implements
		View.OnClickListener {
	
	final MainActivity mainActivity;
	
	MainActivityClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		// Every click counts up lastKeyCode, even when the float window is already up.
		mainActivity.lastKeyCode++;
		
		new Intent();
		StringBuilder localStringBuilder = new StringBuilder("count==").append(mainActivity.lastKeyCode);
		// showFloat runs only while the window is hidden.
		if (FloatWindow.isShowing()) {
			StringBuilder localStringBuilder2 = new StringBuilder("isMenuShowing  count==")
					.append(mainActivity.lastKeyCode);
			return;
		} else {
			StringBuilder localStringBuilder3 = new StringBuilder("else  isMenuShowing  count==")
					.append(mainActivity.lastKeyCode);
			FloatWindow.showFloat(mainActivity, null);
			return;
		}
	}
}
