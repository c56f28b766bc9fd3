package com.galdevik.tvgamepad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;

/**
 * A popup showing one label (TextDrawableView) at a place relative to an anchor view; PopupHandler
 * shows, moves and dismisses it after a delay.
 */
public class AnchoredPopupWindow extends PopupWindow {
	final View anchor;
	/** Where the anchor lies in its window, taken when the popup is shown or moved. */
	int[] location = new int[2];
	private final PopupHandler handler;
	private final TextDrawableView content;
	private final int measureSpecMode;

	public AnchoredPopupWindow(Context context, View anchor, int measureSpecMode) {
		super(context);
		this.anchor = anchor;
		this.measureSpecMode = measureSpecMode;
		handler = new PopupHandler(this);
		content = new TextDrawableView(this, context);
		setContentView(content);
		setTouchable(false);
		setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Sets the label and sizes the popup: width by height, or wider for a longer label. */
	void setBalloonConfig(String label, float textSize, boolean bold, int color, int width, int height) {
		content.setText(label, textSize, bold, color);
		content.measure(MeasureSpec.makeMeasureSpec(width, measureSpecMode),
				MeasureSpec.makeMeasureSpec(height, measureSpecMode));
		setWidth(content.getMeasuredWidth());
		setHeight(content.getMeasuredHeight());
		content.invalidate();
	}

	/** Shows the popup, or moves it when shown: x in the anchor's window, y from the anchor's top. */
	void delayedShow(long delay, int[] at) {
		handler.cancel();
		handler.schedule(delay, isShowing() ? 3 : 1, at, getWidth(), getHeight());
	}

	void delayedDismiss(long delay) {
		handler.cancel();
		handler.schedule(delay, 2, null, 0, 0);
	}
}
