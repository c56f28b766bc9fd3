/*
 * A broadcast receiver that, for each intent it gets, tells the SoundManager instance for that
 * context to update its ringer mode.
 */
package com.galdevik.tvgamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RingerModeReceiver extends BroadcastReceiver {

	final Input input;

	RingerModeReceiver(Input input) {
		this.input = input;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SoundManager.getInstance(context).updateRingerMode();
	}
}
