package com.galdevik.tvgamepad;

final class DelayedInputTask
  extends Thread
{
  final Input input;

  DelayedInputTask(Input paramInput)
  {
    this.input = paramInput;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // Waits 3 s off the main thread; when interrupted, onDelayFinished still runs, only sooner.
      sleep(3000L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    this.input.onDelayFinished();
  }
}
