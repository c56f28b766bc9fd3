package com.galdevik.menu.util;

import android.app.Instrumentation;

/**
 * Utility routines for injecting key events
 */
public final class KeyInjector {

  /**
   * {@link Instrumentation} for injecting events.
   */
  static Instrumentation instrumentation = null;

  /**
   * Send one ENTER key press on a background thread
   */
  public static void sendEnterKey() {

	// Created once on first use and shared through the static field KeySender reads.
	if (instrumentation == null) {
	  instrumentation = new Instrumentation();
	}
	// A background thread, because sendKeySync cannot be called from the main thread.
	new Thread(new KeySender()).start();
  }

}
