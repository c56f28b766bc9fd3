package com.galdevik.menu.util;

import android.view.KeyEvent;

/**
 * Runnable that sends one ENTER key press
 */
final class KeySender implements Runnable {
  /**
   * the value of keyCode
   */
  final int keyCode = KeyEvent.KEYCODE_ENTER;

  /**
   * default constructor
   */
  KeySender() {
  };

  @SuppressWarnings ("javadoc")
  @Override
  public void run() {
    // Down then up with the same code makes one full press. sendKeySync may not run on the main
    // thread.
    KeyInjector.instrumentation.sendKeySync(new KeyEvent(
      KeyEvent.ACTION_DOWN, keyCode));
    KeyInjector.instrumentation.sendKeySync(new KeyEvent(
      KeyEvent.ACTION_UP, keyCode));
  }
}
