/*
 * Loads a bitmap from an app-private file named by the second argument plus ".jpg" on a background
 * thread. On the main thread it wraps the bitmap in a full-size ImageView inside a
 * KeyboardLinearLayout with touch and key listeners, and hands that to OverlayManager. Arguments
 * arrive as context, image name and StateListener, in that order. Stopping comes from
 * AsyncTask.cancel or from cancelWithFadeOut's own flag, and both are checked before loading and
 * again after it. A bitmap that arrives with either set is recycled and not shown.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.FileInputStream;

final class ImageLoadTask extends AsyncTask {
    Context context;
    StateListener loadCallback;
    ImageView imageView;
    private String imageName;
    /**
     * Volatile and also read or written under the task's lock, so the background thread sees a
     * stop requested from the UI thread.
     */
    private volatile boolean cancelled;
    private OnTouchListener touchListener;
    private OnKeyListener keyListener;
    final OverlayManager owner;
    boolean animated;

    private ImageLoadTask(OverlayManager owner) {
        touchListener = new TouchListener(this);
        keyListener = new KeyListener(this);
        this.owner = owner;
    }

    ImageLoadTask(OverlayManager owner, byte marker) {
        this(owner);
    }

    /**
     * Returns null without reading args when already stopped. Any exception, including a missing
     * file from openFileInput, is printed, releases held resources and yields null.
     */
    private Bitmap loadBitmap(Object[] args) {
        Bitmap bitmap = null;

        if (!isCancelled() && !isStopped()) {
            try {
                context = (Context) args[0];
                imageName = "" + args[1];
                loadCallback = (StateListener) args[2];

                final String imageFileName = imageName + ".jpg";
                new StringBuilder("[doInBackground] imageFileName:").append(imageFileName);
                FileInputStream fis = context.openFileInput(imageFileName);

                if (fis != null) {
                    bitmap = TvGamepadUtil.loadCompressedBitmap(context, fis, imageFileName);
                }

                return bitmap;
            } catch (Throwable e) {
                e.printStackTrace();
                releaseResources();
                return null;
            }
        }

        return bitmap;
    }

    private synchronized boolean isStopped() {
        return cancelled;
    }

    /**
     * Clears the shown view, the name and the context; the view's images go through
     * TvGamepadUtil.recycleImageResources first.
     */
    final void releaseResources() {
        if (imageView != null) {
            TvGamepadUtil.recycleImageResources(imageView);
            imageView = null;
        }

        imageName = null;
        context = null;
    }

    protected final Object doInBackground(Object[] args) {
        return loadBitmap(args);
    }

    /**
     * Only starts the fade when a view exists and animated is false; the ViewRemovalListener it
     * attaches receives this task.
     */
    public final synchronized void cancelWithFadeOut() {
        cancelled = true;
        if (imageView != null) {
            if (!animated) {
                final Animation anim = AnimationUtils.loadAnimation(context, R.anim.all_apps_2d_fade_out);
                anim.setAnimationListener(new ViewRemovalListener(this));
                imageView.startAnimation(anim);
            }
        }
    }

    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if ((isCancelled() || isStopped()) && bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (bitmap != null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
            KeyboardLinearLayout container = new KeyboardLinearLayout(context);
            container.setOnTouchListener(touchListener);
            container.setOnKeyListener(keyListener);
            // -1, -1 are MATCH_PARENT for width and height, so the image fills the container, and
            // FIT_XY stretches it without keeping its aspect ratio.
            container.addView(imageView, -1, -1);
            OverlayManager.access$3100(context, container);
        } else
            releaseResources();
    }
}
