/*
 * Brings the focus view back if the key task's package is still in front, unless its key was 142
 * while the keyboard view exists and shows.
 */
package com.galdevik.tvgamepad;

final class FocusViewReturnTask implements Runnable
{
   final DelayedKeyTask keyTask;
   
   FocusViewReturnTask(DelayedKeyTask keyTask)
   {
      this.keyTask = keyTask;
   }

   @Override
   public final void run()
   {
      if(keyTask.packageName.equals(keyTask.owner.input.frontPackage))
      {
         if(keyTask.keyCode != 142 
               || keyTask.owner.input.skbView == null
               || keyTask.owner.input.skbView.isShown() == false)
            keyTask.owner.input.showFocusView();
      }
   }
}
