/*
 * Thread that sleeps three seconds, then notifies the input; an interrupt only cuts the wait
 * short.
 */
package com.galdevik.tvgamepad;

final class DelayedInputTask
  extends Thread
{
  final Input input;

  DelayedInputTask(Input input)
  {
    this.input = input;
  }
  
  @Override
  public final void run()
  {
    try
    {
      sleep(3000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    this.input.onDelayFinished();
  }
}
