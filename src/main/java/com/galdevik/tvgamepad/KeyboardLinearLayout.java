/*
 * Linear layout that passes key events, before the input method sees them, and touch events to
 * listeners it keeps itself instead of the normal view listeners; a key event whose time matches
 * the last one seen is skipped.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 虚拟键盘
 */
public final class KeyboardLinearLayout extends LinearLayout {
    private View.OnKeyListener keyListener;
    private View.OnTouchListener touchListener;
    
    public KeyboardLinearLayout(Context context) {
        super(context);
    }

    private long lastEventTime = -1;
    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean result = true;
        // An event with the same time as the recorded one is swallowed and reports handled; the
        // time is recorded with or without a listener.
        if (this.lastEventTime != event.getEventTime()) {
            if (this.keyListener != null) {
                this.lastEventTime = event.getEventTime();
                // The listener's result is returned; without a listener, the event is still
                // reported as handled.
                result = this.keyListener.onKey(this, event.getKeyCode(), event);
            } else {
                this.lastEventTime = event.getEventTime();
            }
        }
        return result;
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (this.touchListener != null) {
            // A set touch listener replaces normal dispatch, so children receive no touches.
            return this.touchListener.onTouch(this, event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
    
    @Override
    public final void setOnKeyListener(OnKeyListener listener) {
        // The listener is stored here rather than passed to the superclass, so it runs only
        // through dispatchKeyEventPreIme.
        this.keyListener = listener;
    }

    @Override
    public final void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }
}
