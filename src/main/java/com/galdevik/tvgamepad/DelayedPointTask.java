package com.galdevik.tvgamepad;

import android.os.Handler;

final class DelayedPointTask extends Handler implements Runnable
{
   private int y;
   private int x;
   final CandidateView view;
   private boolean pending = false;
   
   public DelayedPointTask(CandidateView view)
   {
      this.view = view;
   }
   
   public final int getX()
   {
      return this.x;
   }

   public final void schedule(int x, int y)
   {
      view.pointTask.cancelPending();
      postDelayed(this, 0L);
      pending = true;
      this.x = x;
      this.y = y;
   }

   public final int getY()
   {
      return this.y;
   }

   public final boolean cancelPending()
   {
      if (pending)
      {
         pending = false;
         removeCallbacks(this);
         return true;
      }
      return false;
   }

   @Override
   public final void run()
   {
      if(x >= 0 && y >= 0)
      {
         view.handleDelayedPoint(x, y);
         view.invalidate();
      }
      pending = false;
   }
}
