/*
 * A key-layout editor key dragged by touch: down takes focus and records the touch point, each
 * move shifts the view's layout by the finger's offset, and an up after any move passes the view's
 * centre and half its width to requestMove.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

public final class DraggableKeyView extends FocusImageView
{
   private int lastX = 0;
   private int lastY = 0;
   private boolean landscape = false;
   private boolean dragged = false;
   Context context;
   
   public DraggableKeyView(Context context)
   {
      super(context);
      this.context = context;
      if(this.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE)
      {
         this.landscape = true;
      }
      else if(this.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT)
      {
         this.landscape = false;
      }
   }
   
   @Override
   public final boolean onTouchEvent(final MotionEvent e) 
   {
      final int action = e.getAction();
      final int x = (int) e.getX();
      final int y = (int) e.getY();
        
      switch (action)
      {
      case MotionEvent.ACTION_DOWN:
         dragged = false;
         requestFocusFromTouch();
         lastX = x;
         lastY = y;
         break;
           
      case MotionEvent.ACTION_MOVE:
         int dx = x - lastX;
         int dy = y - lastY;
         
         // No offset means nothing to move, and dragged keeps its value.
         if(dx == 0 && dy == 0)
            break;
         final int left = getLeft();
         final int top = getTop();
         final int width = getWidth();
         final int height = getHeight();
         layout(left + dx, top + dy, left + dx + width, top + dy + height);
         // Touch coordinates are relative to the view, which just moved by dx, dy; with lastX 20
         // and x 25, dx is 5, the view shifts 5 right, and lastX stays 20.
         lastX = x - dx;
         lastY = y - dy;
         dragged = true;
         break;
           
      case MotionEvent.ACTION_CANCEL:
         break;
         
      case MotionEvent.ACTION_UP:
         if(dragged)
         {
            // Centre in the parent's coordinates: left 100, right 160 gives cx 130 and a radius of
            // 30.
            int cx = getLeft() + ((getRight() - getLeft()) / 2);
            int cy = getTop() + ((getBottom() - getTop()) / 2);
            requestMove(cx, cy, (getRight() - getLeft()) / 2);
         }
         break;
      default:
          break;
      }
       
      // Every touch is consumed here, so none reaches the parent.
      return true;
   }
}
