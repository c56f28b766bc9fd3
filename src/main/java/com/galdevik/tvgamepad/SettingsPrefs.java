package com.galdevik.tvgamepad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The input method's settings, in the "default" preferences file; Input loads it at its start.
 */
public final class SettingsPrefs {
	static final String PREDICTION = "prediction";

	private static SharedPreferences prefs;

	static void init(Context context) {
		prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
	}

	/** Follow-on words after a commit; on unless set off. */
	public static boolean isPredictionEnabled() {
		return prefs.getBoolean(PREDICTION, true);
	}
}
