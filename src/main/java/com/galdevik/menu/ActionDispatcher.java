/*
 * Runs one menu command, chosen by the int state inherited from ActionItem and compared against
 * the IdRes action ids. Most branches forward to the FloatMenuView's listener and are skipped when
 * it is null. The recent-games, overlay and volume-popup branches use the view's context directly.
 * A state that matches no branch does nothing.
 */
package com.galdevik.menu;

import android.content.Intent;

import com.galdevik.activity.RecentGamesActivity;
import com.galdevik.menu.customview.VolumePopup;
import com.galdevik.menu.util.AppUtils;

final class ActionDispatcher extends ActionItem {
	
	final FloatMenuView floatView;
	
	ActionDispatcher(FloatMenuView floatView) {
		this.floatView = floatView;
	}

	@Override
	public final void execute() {
		// The state is set earlier through setState and execute never resets it, so repeated calls
		// repeat the same command.
		int state = getState();
		
		if (state == IdRes.actionDismiss) {
			if (floatView.listener != null) {
				floatView.listener.dismiss();
			}
		} else if (state == IdRes.actionShow) {
			if (floatView.listener != null) {
				floatView.listener.show();
			}
			
		} else if (state == IdRes.actionMute) {
			if (floatView.listener != null) {
				floatView.listener.mute();
			}
			
		} else if (state == IdRes.actionRecent) {
			// The game in front of the menu is the one just played: it heads the recent games.
			AppUtils.recordRecentGame(floatView.context, AppUtils.getTopPackageName(floatView.context));
			Intent intent = new Intent(floatView.context, RecentGamesActivity.class);
			// NEW_TASK lets the start succeed when floatView.context is not an Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			floatView.context.startActivity(intent);
			
		} else if (state == IdRes.actionVolumeUp) {
			if (floatView.listener != null) {
				floatView.listener.volumeUp();
			}
			
		} else if (state == IdRes.actionDecrease) {
			if (floatView.listener != null) {
				floatView.listener.decreaseOrShow();
			}
			
		} else if (state == IdRes.actionOverlay) {
			// Unlike the listener branches, this one passes listener on even when it is null.
			FloatWindow.showOverlay(floatView.context, floatView.listener);
			
		} else if (state == IdRes.actionVolumePopup) {
			new VolumePopup(floatView.context).show();
			
		} else if (state == IdRes.actionVolumeDown) {
			if (floatView.listener != null) {
				floatView.listener.volumeDown();
			}
			
		}
	}
}
