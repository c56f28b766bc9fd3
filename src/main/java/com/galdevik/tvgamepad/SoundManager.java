/*
 * Keeps one app-wide SoundManager that plays the standard key-press effect. The first call to
 * getInstance with a non-null context creates it, and later contexts are ignored. The ringer mode
 * is cached in silent and is refreshed only when updateRingerMode is called.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.media.AudioManager;

public class SoundManager {

	private Context context;
	private static SoundManager instance = null;
	private AudioManager audioManager = null;

	private final float volume = -1f;

	/**
	 * True for any ringer mode other than normal, such as silent or vibrate, and in those modes
	 * playKeyDown makes no sound.
	 */
	private boolean silent;

	private SoundManager(Context ctx) {
		this.context = ctx;
		this.updateRingerMode();
	}

	/**
	 * Returns null while no non-null context has been passed.
	 */
	public static SoundManager getInstance(Context ctx) {
		if (instance == null) {
			if (ctx != null) {
				instance = new SoundManager(ctx);
			}
		}

		return instance;
	}

	public void playKeyDown() {
		if (this.audioManager == null) {
			this.updateRingerMode();
		}
		if (!this.silent) {
			this.audioManager.playSoundEffect(
					AudioManager.FX_KEYPRESS_STANDARD, this.volume);
		}
	}

	public void updateRingerMode() {
		if (this.audioManager == null) {
			this.audioManager = (AudioManager) this.context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		this.silent = this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

}
