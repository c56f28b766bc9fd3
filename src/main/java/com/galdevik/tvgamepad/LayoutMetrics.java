package com.galdevik.tvgamepad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the input method's views, taken from the display; Input updates them at its start and on
 * each configuration change.
 */
final class LayoutMetrics {
	private static LayoutMetrics instance;

	private int displayWidth;
	private int candidatesHeight;

	static LayoutMetrics getInstance() {
		if (instance == null) {
			instance = new LayoutMetrics();
		}
		return instance;
	}

	void update(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		// A twelfth of the shorter side: 90 px on a 1920x1080 screen.
		candidatesHeight = Math.min(dm.widthPixels, dm.heightPixels) / 12;
	}

	int getDisplayWidth() {
		return displayWidth;
	}

	int getCandidatesHeight() {
		return candidatesHeight;
	}
}
