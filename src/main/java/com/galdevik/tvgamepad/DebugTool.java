package com.galdevik.tvgamepad;

import android.util.Log;

/**
 * Log output of the old data layer.
 */
public final class DebugTool {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}
