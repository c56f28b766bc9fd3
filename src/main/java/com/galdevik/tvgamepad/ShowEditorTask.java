/*
 * Calls showEditor on the callbacks' owner, passing that owner's appContext, from wherever the
 * task is run.
 */
package com.galdevik.tvgamepad;

final class ShowEditorTask implements Runnable
{
   final MenuActionCallbacks owner;
   
   ShowEditorTask(MenuActionCallbacks owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      owner.owner.showEditor(owner.owner.appContext);
   }
}
