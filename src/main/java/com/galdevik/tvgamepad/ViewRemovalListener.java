/*
 * Animation listener tied to an image load task. At start it marks the task animated and notifies
 * its callback. At end it removes the image view's parent from the window, releases the task's
 * resources and notifies again.
 */
package com.galdevik.tvgamepad;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ViewRemovalListener implements Animation.AnimationListener {
    final ImageLoadTask holder;

    ViewRemovalListener(ImageLoadTask imageLoadTask) {
        this.holder = imageLoadTask;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.holder.animated = true;
        if (this.holder.loadCallback != null) {
            this.holder.loadCallback.onChanged();
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        OverlayManager.removeFromWindow(this.holder.context, (ViewGroup) this.holder.imageView.getParent());
        this.holder.releaseResources();
        if (this.holder.loadCallback != null) {
            this.holder.loadCallback.onChanged();
        }
        // Cleared last, so the callback at end still sees the task as animated.
        this.holder.animated = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
