package com.galdevik.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdevik.menu.util.MenuConstants;

/**
 * Receives the key-action broadcasts for the menu panel
 *
 */
final class ControlReceiver extends BroadcastReceiver {
	final MenuPanelView panel;
	
	ControlReceiver(MenuPanelView panel) {
		this.panel = panel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// When the extra is missing, keyCode is 0 and goes to moveFocus like any other unmatched
		// code.
		final int keyCode = intent.getIntExtra(MenuConstants.keyCodeKey, 0);
		if(action.equals(MenuConstants.actionKey)) {
			// Enter activates the selected button, close removes the overlay, and every
			// other code moves the highlight from the selected index.
			if(keyCode == MenuConstants.actionTypeEnter) {
				MenuPanelView.clickButton(panel, panel.selectedIndex);
			}else if(keyCode == MenuConstants.actionTypeClose) {
				FloatWindow.removeOverlay(context);
			}else {
				MenuPanelView.moveFocus(panel, panel.selectedIndex, keyCode, context);
			}
		}
	}
}
