/*
 * Stand-in for the privileged event injector of the original, which can't be had: a helper run as
 * root (started through su, reached over a local socket) that wrote touches and keys into the
 * device's input, so that they reached the game in front. This one delivers each event to the
 * window in front among the application windows (the game's activity, not the input method's
 * window or an overlay): touches at screen points, with the pointers that are down kept from event
 * to event as a touch screen does, and keys from a keyboard or a gamepad.
 */
package com.example.injector;

import android.graphics.PointF;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.util.List;

public final class EventInjector {
	/** The pointers down, by id, at their screen points. */
	private static final SparseArray<PointF> pointers = new SparseArray<PointF>();
	private static long downTime;

	/** A touch of one pointer: action MotionEvent.ACTION_DOWN or ACTION_UP at (x, y) on the screen. */
	public static void touch(int action, int pointer, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			if (pointers.size() == 0) {
				downTime = now;
			}
			pointers.put(pointer, new PointF(x, y));
		}
		int index = pointers.indexOfKey(pointer);
		if (index < 0) {
			return;
		}
		View window = windowInFront();
		int[] origin = new int[2];
		window.getLocationOnScreen(origin);
		int count = pointers.size();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = pointers.keyAt(i);
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers.valueAt(i).x - origin[0];
			coords[i].y = pointers.valueAt(i).y - origin[1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		if (count > 1) {
			action += MotionEvent.ACTION_POINTER_DOWN - MotionEvent.ACTION_DOWN
					+ (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		}
		if (action == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			pointers.removeAt(index);
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A key: action KeyEvent.ACTION_DOWN or ACTION_UP, from a device of the given source. */
	public static void key(int action, int keyCode, int source) {
		long now = SystemClock.uptimeMillis();
		windowInFront().dispatchKeyEvent(new KeyEvent(now, now, action, keyCode, 0, 0,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, source));
	}

	/** The root view of the top application window that shows. */
	private static View windowInFront() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			int type = ((WindowManager.LayoutParams) views.get(i).getLayoutParams()).type;
			if (type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
					&& type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW && views.get(i).isShown()) {
				return views.get(i);
			}
		}
		return null;
	}
}
