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
      Input.access$5500(owner.owner, owner.owner.appContext);
   }
}
