/*
 * Handles touches on an ImageGroup while its touchLocked flag is clear. On press, it records raw
 * screen coordinates into the group, marks the group as touching, releases the current key handler
 * and shows the touch point. Release or cancel clears touching. Every event is consumed.
 */
package com.galdevik.tvgamepad;

import android.view.MotionEvent;
import android.view.View;

final class ImageGroupTouchListener implements View.OnTouchListener
{
   final ImageGroup group;
   
   ImageGroupTouchListener(ImageGroup group)
   {
      this.group = group;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) 
   {
      if(group.touchLocked != true)
      {
         switch(event.getAction())
         {
         case MotionEvent.ACTION_DOWN:
            group.touching = true;
            // Raw coordinates are screen-absolute, not relative to the group.
            group.touchX = (int)event.getRawX();
            group.touchY = (int)event.getRawY();
            new StringBuilder().append("").append(group.touchX).append("").append(group.touchY).toString();
            group.releaseKeyHandler();
            group.showTouchPoint();
            break;
         case MotionEvent.ACTION_MOVE:
            break;
         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP:
            group.touching = false;
            break;
         default:
            break;
         }
      }
      // Returning true even for ignored events keeps later MOVE and UP events coming to this
      // listener.
      return true;
   }
}
