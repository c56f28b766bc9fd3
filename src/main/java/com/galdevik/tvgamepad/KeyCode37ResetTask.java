/*
 * Delayed task that releases keyboard key 37 if it is still pending, sending its up event and then
 * clearing the pending key code.
 */
package com.galdevik.tvgamepad;

import android.view.KeyEvent;

final class KeyCode37ResetTask
  implements Runnable
{
  final Input input;

  KeyCode37ResetTask(Input input)
  {
    this.input = input;
  }
  
  @Override
  public final void run()
  {
    if (this.input.pendingKeyCode == 37)
    {
      this.input.sendInputEvent(Input.KEYBOARD, KeyEvent.ACTION_UP, 37, 0.0F, 0.0F, 0);
      this.input.pendingKeyCode = 0;
    }
  }
}
