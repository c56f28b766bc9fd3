/*
 * Delayed task that releases gamepad button 144 if it is still pending, sending its up event and
 * then clearing the pending code.
 */
package com.galdevik.tvgamepad;

import android.view.KeyEvent;

final class KeyCode144ResetTask
  implements Runnable
{
  final Input input;

  KeyCode144ResetTask(Input input)
  {
    this.input = input;
  }
  
  @Override
  public final void run()
  {
    if (this.input.pendingButtonCode == 144)
    {
      this.input.sendInputEvent(Input.GAMEPAD, KeyEvent.ACTION_UP, 144, 0.0F, 0.0F, 0);
      this.input.pendingButtonCode = 0;
    }
  }
}
