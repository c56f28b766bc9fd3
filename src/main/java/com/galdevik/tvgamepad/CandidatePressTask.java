/*
 * Defers the activation of a pressed candidate: schedule stores a page and item and posts itself
 * on this handler with no delay, and run then activates that item in the CandidateView and redraws
 * it. The pending flag lets cancelPending remove a queued run and say whether one was waiting.
 */
package com.galdevik.tvgamepad;

import android.os.Handler;

final class CandidatePressTask extends Handler implements Runnable
{
   private int activeInPage;
   private int pageNo;
   final CandidateView view;
   private boolean pending = false;
   
   public CandidatePressTask(CandidateView view)
   {
      this.view = view;
   }
   
   public final int getPageNo()
   {
      return this.pageNo;
   }

   public final void schedule(int pageNo, int activeInPage)
   {
      // In CandidateView the view's pressTask is this object, so an earlier queued run is dropped
      // and only the newest press stays queued.
      view.pressTask.cancelPending();
      postDelayed(this, 0L);
      pending = true;
      this.pageNo = pageNo;
      this.activeInPage = activeInPage;
   }

   public final int getActiveInPage()
   {
      return this.activeInPage;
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
      // A negative page or item is skipped, yet pending still clears below.
      if(pageNo >= 0 && activeInPage >= 0)
      {
         view.activatePressed(pageNo, activeInPage);
         view.invalidate();
      }
      pending = false;
   }
}
