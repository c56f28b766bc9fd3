package com.galdevik.tvgamepad;

final class InputDispatchTask implements Runnable
{
   final MenuActionCallbacks owner;
   
   InputDispatchTask(MenuActionCallbacks owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      owner.owner.showEditor(owner.owner.appContext);
   }
}
