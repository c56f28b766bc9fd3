/*
 * A LinearLayout that sends its pre-IME key events and all touch events to its own stored
 * listeners instead of the default dispatch.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

public class GuideWindowView extends LinearLayout {

	private long lastEventTime = -1;

	public GuideWindowView(Context context) {
		super(context);
	}

	public GuideWindowView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		DebugTool.info("GuideWindowView",
				"[dispatchKeyEventPreIme] event:" + event.toString());
		// 事件时间与上次记录相同时直接消费
		boolean result = false;
		// A key event whose event time equals the recorded one is consumed. The time is recorded
		// only when no key listener is set.
		if (lastEventTime != event.getEventTime()) {
			if (onKeyListener != null) {
				result = onKeyListener.onKey(this, event.getKeyCode(), event);
			} else {
				lastEventTime = event.getEventTime();
				result = true;
			}
		} else
			result = true;
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When a touch listener is set, children such as the guide ImageView get no touch events.
		if (onTouchListener != null) {
			return onTouchListener.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private OnKeyListener onKeyListener;

	public OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	@Override
	public void setOnKeyListener(OnKeyListener listener) {
		onKeyListener = listener;
	}

	private OnTouchListener onTouchListener;

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		onTouchListener = listener;
	}
}
