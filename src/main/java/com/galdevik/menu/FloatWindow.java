package com.galdevik.menu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static holder for the floating menu strip and the menu panel overlay. Both share one cached
 * WindowManager and the context they were last shown with, so there is at most one of each per
 * process.
 */
public final class FloatWindow {
    /** Callback registered by the floating menu view */
    public static ActionItem callback;
    /** The Menu's Floating View */
    static FloatMenuView floatView;
    /** The menu panel overlay view */
    private static MenuPanelView overlayView;
    /** Window manager */
    private static WindowManager windowManager;
    /** Floating view's LayoutParams */
    static WindowManager.LayoutParams floatParams;
    /** Overlay's LayoutParams */
    private static WindowManager.LayoutParams overlayParams;
    /** Auto hide Timer, starts the slide-out task when finished counting */
    private static CountDownTimer autoHideTimer;
    /** Hide Timer, remove the overlay when finished counting */
    private static CountDownTimer hideTimer;
    /** Context the views were last shown with */
    static Context appContext;
    /** Slide-in Timer, runs the SlideInTask */
    static Timer slideInTimer;
    /** See {@link com.galdevik.menu.SlideOutTask} */
    static TimerTask slideOutTask;
    /** Timer that runs the slide-out task */
    static Timer slideOutTimer;
    /** Handler that receives the slide messages */
    static final Handler handler = new SlideHandler();

    /**
     * Restart the auto-hide timer
     */
    public static void resetAutoHide() {
    	if(autoHideTimer != null) {
    		// Cancel then start restarts the 4000 ms countdown from the beginning, so every
    		// interaction pushes the slide-out back by a full 4 s.
    		autoHideTimer.cancel();
    		autoHideTimer.start();
    	}else {
        	autoHideTimer = new AutoHideTimer();
        	autoHideTimer.start();
        }
    }

    /**
     * Remove the menu panel view and unregister it
     * 
     * @see MenuPanelView
     */
    public static void removeOverlay(Context context) {
        if (overlayView != null) {
            // Unregister before removing the view. Does nothing if the overlay is already gone, so
            // the hide timer and the close action can both call this.
            overlayView.unregister(context);
            getWindowManager(context).removeView(overlayView);
            // The countdown stops, so it cannot remove the next panel. Clearing both fields makes
            // the next showOverlay build a fresh panel and the next resetHideTimer a fresh timer.
            overlayView = null;
            hideTimer.cancel();
            hideTimer =  null;
        }
    }

    /**
     * Show the floating menu view, or start the slide-out task if it is already showing
     */
    public static void showFloat(Context context, VolumeControl volumes) {
        // A view that is already showing is not added again; the call turns into a slide-out
        // request instead.
        if(isShowing()) {
        	startSlideOut();
        }else {
        	FloatWindow.appContext = context;
        	// The view is built once with the first context, and later calls keep its original
        	// VolumeControl.
        	if (floatView == null) {
                floatView = new FloatMenuView(FloatWindow.appContext);
                floatView.setListener(volumes);
            }
            WindowManager manager = getWindowManager(FloatWindow.appContext);
            DisplayMetrics dm = FloatWindow.appContext.getApplicationContext().getResources().getDisplayMetrics(); 
            int screenWidth = dm.widthPixels; 
            long screenDensity = (long) dm.density; 
            // Fields set only here survive between shows. The three values below are reassigned on
            // every show.
            if (floatParams == null) {
                floatParams = new WindowManager.LayoutParams();
                floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                floatParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                floatParams.format = PixelFormat.RGBA_8888;
                floatParams.alpha = 0.9F;
                floatParams.gravity = Gravity.LEFT;
                floatParams.width = screenWidth / 5;
                floatParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                floatParams.x = -screenWidth / 5 - 15;
                floatParams.y = 0;
            }
            // floatMenuView.moveLeftAndFade shrinks width, x and alpha on this same object, so
            // they are restored on each show. For a 1920 px wide screen, width is 384 and x is
            // -399.
            floatParams.width = screenWidth / 5;
            floatParams.alpha = 0.9F;
            floatParams.x = -screenWidth / 5 - 15;
            floatView.setLayoutParams(floatParams);
            resetAutoHide();
            // resetAutoHide runs before the view is added, so the 4 s countdown starts when it
            // appears.
            manager.addView(floatView, floatParams);
            slideInTimer = new Timer();
            SlideInTask slideInTask = new SlideInTask();
            // The density is truncated to a long, so this is 1 ms for every density. For example,
            // density 2.0 gives 1/2 = 0, which the fallback raises to 1, and 0.75 truncates to 0.
            long delay = screenDensity > 0 ? 1L / screenDensity : 1L;
            slideInTimer.schedule(slideInTask, 0, delay > 0 ? delay : 1);
        }

    }

    /**
     * Set the menu callback
     */
    public static void setCallback(ActionItem callback) {
        FloatWindow.callback = callback;
    }

    /**
     * Reset the hide timer to hide the focus overlay
     * 
     * @see com.galdevik.menu.MenuPanelView  MenuPanelView
     */
    public static void resetHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.start();
        } else {
        	hideTimer = new HideDelayTimer();
            hideTimer.start();
        }
    }

    /**
     * Show the menu panel overlay and start its hide timer
     * 
     * @see com.galdevik.menu.MenuPanelView     MenuPanelView
     */
    public static void showOverlay(Context context, VolumeControl volumes) {
    	FloatWindow.appContext = context;
        if (overlayView == null) {
            overlayView = new MenuPanelView(context);
            overlayView.setListener(volumes);
        } else {
            // The panel that shows stays as it is: only its hide timer starts again.
            resetHideTimer();
            return;
        }
        overlayView.register(context);
        WindowManager manager = getWindowManager(FloatWindow.appContext);
        DisplayMetrics dm = FloatWindow.appContext.getApplicationContext().getResources().getDisplayMetrics(); 
        int screenWidth = dm.widthPixels; 
        
        // Width is fixed from the screen at first creation (1920 px gives 480) and is not
        // recomputed later.
        if (overlayParams == null) {
            overlayParams = new WindowManager.LayoutParams();
            overlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;        
            overlayParams.format = PixelFormat.RGBA_8888;
            overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            overlayParams.windowAnimations  = android.R.style.Animation_Toast;
            overlayParams.gravity =  Gravity.LEFT;
            overlayParams.width =  screenWidth/4;
            overlayParams.height =	WindowManager.LayoutParams.MATCH_PARENT;
            overlayParams.x = 0;
            overlayParams.y = 0;
        }
        // The hide timer starts after the panel is added, so the panel is removed 4 s after the
        // last reset.
        manager.addView(overlayView, overlayParams);
        resetHideTimer();
    }

    
    /**
     * Schedule the slide-out task while the floating view is showing
     * 
     * @see com.galdevik.menu.SlideOutTask
     */
    public static void startSlideOut() {
    	// One slide-out at a time: a call while its task runs (a second click, the up of a B
    	// press) schedules no second task.
    	if(isShowing() && slideOutTask == null) {
    		// slideOutTimer is created lazily and reused. The task starts at once and repeats every
    		// 2 ms.
    		if(slideOutTimer == null) {
            	slideOutTimer = new Timer();
            }
            slideOutTask = new SlideOutTask();
            slideOutTimer.schedule(slideOutTask, 0, 2);
    	}
    }
    /**
     * After the strip is removed: the next showFloat builds a new view, which registers its callback
     */
    static void clearFloatView() {
        floatView = null;
    }

    /**
     * A cancelled Timer takes no more tasks, so the next startSlideOut makes a new one
     */
    static void clearSlideOutTimer() {
        slideOutTimer = null;
    }

    static void clearSlideOutTask() {
        slideOutTask = null;
    }

    /**
     * The removed strip's auto-hide countdown stops; the next showFloat starts a new one
     */
    static void clearAutoHideTimer() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
    }

    /**
     * Get a WindowManager instance,like a singleton
     * 
     * @return WindowManager the windowManager instance
     */
    static WindowManager getWindowManager(Context context) {
        // The first caller's context supplies the cached WindowManager for all later calls.
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


    /**
     * Whether the FloatView is showing or not
     */
    public static boolean isShowing() {
        // True once a FloatMenuView exists, whether or not it is currently attached.
        return floatView != null;
    }


}
