package com.galdevik.tvgamepad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Posts the run counts once; after the server took them, they start again from 0 and the time of
 * the report is kept for the 25-hour rule of MatchCountReporter.
 */
final class MatchCountUpdater implements Runnable {
	private final Context context;
	private final SharedPreferences prefs;

	MatchCountUpdater(Context context, SharedPreferences prefs) {
		this.context = context;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		MatchCountReporter.reporting = true;
		ConfigDatabase configDb = new ConfigDatabase(context);
		if (MatchCountReporter.sendMatchCount(context, configDb)) {
			configDb.openDatabase();
			configDb.resetRemoteRuntimes();
			configDb.closeDatabase();
			prefs.edit().putLong("LastMatchCount", System.currentTimeMillis()).commit();
		}
		MatchCountReporter.reporting = false;
	}
}
