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
      if(outer.text.equals(outer.owner.input.frontPackage))
      {
         if(outer.keyCode != 142 
               || outer.owner.input.skbView == null
               || outer.owner.input.skbView.isShown() == false)
            outer.owner.input.showFocusView();
      }
   }
}
