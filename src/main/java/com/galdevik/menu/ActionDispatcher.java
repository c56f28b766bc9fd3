package com.galdevik.menu;

import android.content.Intent;

import com.galdevik.activity.RecentGamesActivity;
import com.galdevik.menu.customview.VolumePopup;
import com.galdevik.menu.util.AppUtils;

/**
 * Runs the action chosen by its state, which is compared against IdRes action ids; an unmatched
 * state does nothing.
 */
final class ActionDispatcher extends ActionItem {
	
	final FloatMenuView panel;
	
	ActionDispatcher(FloatMenuView panel) {
		this.panel = panel;
	}

	@Override
	public final void execute() {
		int state = getState();
		
		if (state == IdRes.actionDismiss) {
			if (panel.listener != null) {
				panel.listener.dismiss();
			}
		} else if (state == IdRes.actionShow) {
			if (panel.listener != null) {
				panel.listener.show();
			}
			
		} else if (state == IdRes.actionMute) {
			if (panel.listener != null) {
				panel.listener.mute();
			}
			
		} else if (state == IdRes.actionRecent) {
			// The game in front of the menu is the one just played: it heads the recent games.
			AppUtils.recordRecentGame(panel.context, AppUtils.getTopPackageName(panel.context));
			Intent intent = new Intent(panel.context, RecentGamesActivity.class);
			// NEW_TASK lets the start succeed when panel.context is not an Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			panel.context.startActivity(intent);
			
		} else if (state == IdRes.actionVolumeUp) {
			if (panel.listener != null) {
				panel.listener.volumeUp();
			}
			
		} else if (state == IdRes.actionDecrease) {
			if (panel.listener != null) {
				panel.listener.decreaseOrShow();
			}
			
		} else if (state == IdRes.actionOverlay) {
			FloatWindow.showOverlay(panel.context, panel.listener);
			
		} else if (state == IdRes.actionVolumePopup) {
			new VolumePopup(panel.context).show();
			
		} else if (state == IdRes.actionVolumeDown) {
			if (panel.listener != null) {
				panel.listener.volumeDown();
			}
			
		}
	}
}
