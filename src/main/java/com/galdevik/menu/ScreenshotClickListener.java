package com.galdevik.menu;

import android.content.Intent;
import android.view.View;

import com.galdevik.menu.util.AppUtils;
import com.galdevik.menu.util.MenuConstants;

final class ScreenshotClickListener implements View.OnClickListener {
	final MainActivity activity;
	ScreenshotClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This action type is the one ControlReceiver turns into clickButton.
		Intent keyIntent = new Intent();
		keyIntent.setAction(MenuConstants.actionKey);
		keyIntent.putExtra(MenuConstants.keyCodeKey, MenuConstants.actionTypeEnter);
		activity.sendBroadcast(keyIntent);
		/** Show a thumbnail for the top package */
		activity.imageView.setImageBitmap(AppUtils.decodeThumbnail(activity, AppUtils.getTopPackageName(activity), 120, 120));
	}
	
}
