package com.galdevik.tvgamepad;

final class HideCheckTask implements Runnable
{
   final DelayedKeyTask outer;
   
   HideCheckTask(DelayedKeyTask outer)
   {
      this.outer = outer;
   }

   @Override
   public final void run()
   {
      if(outer.text.equals(outer.owner.service.composingText))
      {
         if(outer.keyCode != 142 
               || outer.owner.service.skbView == null
               || outer.owner.service.skbView.isShown() == false)
            outer.owner.service.showFocusView();
      }
   }
}
