package com.galdevik.tvgamepad;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Locks touch on the ImageGroup while an animation runs. When it ends, the view is laid out at
 * fromRect's top-left with toRect's size, then focused, faded in and unlocked.
 */
final class RectAnimationListener implements Animation.AnimationListener
{
   final ImageGroup group;
   final Rect fromRect;
   final Rect toRect;
   final View view;

   RectAnimationListener(ImageGroup group, Rect from, Rect to, View view)
   {
      this.group = group;
      this.fromRect = from;
      this.toRect = to;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animation animation) 
   {
      final int left = fromRect.left;
      final int top = fromRect.top;
      final int width = toRect.width();
      final int height = toRect.height();
      final int cx = left + (width / 2);
      final int cy = top + (height / 2);
      new StringBuilder().append("[onAnimationEnd] cx:").append(cx).append("").append(cy).toString();
      new StringBuilder().append("[onAnimationEnd] left:").append(left).append(" top:").append(top).toString();
      group.hideTouchPoint();
      // For example, fromRect left 100 and top 50 with a 80x40 toRect give bounds (100, 50, 180,
      // 90).
      view.layout(left, top , left + width, top + height);
      view.requestFocusFromTouch();
      Animation fadeIn = AnimationUtils.loadAnimation(group.context, R.anim.all_apps_2d_fade_in);
      view.startAnimation(fadeIn);
      // touchLocked is cleared only here, so touches stay ignored until the animation finishes.
      group.touchLocked = false;
   }

   @Override
   public final void onAnimationRepeat(Animation animation) 
   {
   }

   @Override
   public final void onAnimationStart(Animation animation) 
   {
      // Set at start so that ImageGroupTouchListener ignores touches during the move.
      group.touchLocked = true;
   }
}
