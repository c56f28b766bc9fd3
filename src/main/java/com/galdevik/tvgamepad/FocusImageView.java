/*
 * An ImageView that swaps bitmaps on focus, showing a focused or unfocused resource, with a second
 * "alt" set chosen by altMode. Only one view per parent ImageGroup shows its focused image. Before
 * taking focus, a view reverts the group's current key handler to its unfocused image, then
 * registers itself as the new handler. Resource ids start at -1, and any id of 0 or less turns off
 * that swap. setImageResource records the id now shown, so the show methods can skip reloading a
 * bitmap that is already displayed.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

public class FocusImageView extends ImageView
{
   private boolean altMode;
   /**
    * -1 means no image is set; the show methods ignore ids that are not positive.
    */
   private int unfocusedResId = -1;
   private int focusedResId = -1;
   private int altUnfocusedResId = -1;
   private int altFocusedResId = -1;
   /**
    * The id last passed to setImageResource, compared against the target id to avoid reloading the
    * same bitmap.
    */
   private int currentResId;
   
   public FocusImageView(Context context)
   {
      super(context);
   }

   private void showFocusImage()
   {
      if(altMode)
      {
         // Skipped when the alt focused image is already shown or no alt focused id is set. For
         // example, altFocusedResId -1 leaves the image untouched.
         if(currentResId != altFocusedResId && altFocusedResId > 0)
         {
            // The parent is cast to ImageGroup, so this view must sit directly inside an
            // ImageGroup.
            ImageGroup group = (ImageGroup)getParent();
            FocusImageView view = group.getKeyHandler();
            if(view != null)
            {
               view.showUnfocusedImage();
            }
            this.setImageResource(altFocusedResId);
            group.setKeyHandler(this);
         }
      }
      else
      {
         if(currentResId != focusedResId && focusedResId > 0)
         {
            ImageGroup group = (ImageGroup)getParent();
            FocusImageView view = group.getKeyHandler();
            if(view != null)
            {
               view.showUnfocusedImage();
            }
            this.setImageResource(focusedResId);
            group.setKeyHandler(this);
         }
      }
   }
   
   public final void showUnfocusedImage()
   {
      if(altMode)
      {
         if(currentResId != altUnfocusedResId && altUnfocusedResId > 0)
         {
            this.setImageResource(altUnfocusedResId);
         }
      }
      else
      {
         if(currentResId != unfocusedResId && unfocusedResId > 0)
         {
            this.setImageResource(unfocusedResId);
         }
      }
   }
   
   public final void setUnfocusedResId(int resId)
   {
      this.unfocusedResId = resId;
   }
   
   public final void requestMove(int x, int y, int moveType)
   {
      // this view may have been removed from its parent, so the parent is looked up each time
      ImageGroup parent = (ImageGroup)getParent();
      if(parent != null)
      {
         ImageGroup.applyKeyPosition(parent, this.getId(), x, y, moveType);
      }
   }
   
   /**
    * Only the flag changes; refreshImage must be called to show the chosen image set.
    */
   public final void setAltMode(boolean altMode)
   {
      this.altMode = altMode;
   }
   
   /**
    * Reapplies the image for the current focus state and mode, for example after setAltMode.
    */
   public final void refreshImage()
   {
      if(hasFocus() == true)
      {
         showFocusImage();
      }
      else
      {
         showUnfocusedImage();
      }
   }
   
   /**
    * Both the normal and the alt focused ids take this value, so the focused image is the same in
    * either mode.
    */
   public final void setFocusedResId(int resId)
   {
      this.focusedResId = resId;
      this.altFocusedResId = resId;
   }
   
   public final void setAltUnfocusedResId(int resId)
   {
      this.altUnfocusedResId = resId;
   }
   
   @Override
   protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
   {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      if(gainFocus == true)
      {
         showFocusImage();
      }
      else
      {
         showUnfocusedImage();
      }
   }
   
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      return super.onKeyUp(keyCode, event);
   }
   
   @Override
   public void setImageResource(int resId)
   {
      // Set for every caller, including direct calls, so that later comparisons in the show
      // methods match what is shown.
      currentResId = resId;
      TvGamepadUtil.recycleImageResources(this);
      BitmapDrawable bitmapDrawable = TvGamepadUtil.loadBitmapDrawable(mContext, resId);
      if(bitmapDrawable != null)
         setImageDrawable(bitmapDrawable);
   }
}
