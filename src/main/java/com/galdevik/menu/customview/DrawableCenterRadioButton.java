/*
 * Sizes a radio button's left drawable the same way as DrawableCenterButton, also widens the
 * button to fit icon, text and padding, and shifts all drawing right by that padding.
 */
package com.galdevik.menu.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

public class DrawableCenterRadioButton extends RadioButton {
	private int iconSizePx = 0;
	private Context context;

	private float contentWidth;
	private float iconSize;
	private float iconPadding;

	public DrawableCenterRadioButton(Context c) {
		super(c);
		context = c;
	}

	public DrawableCenterRadioButton(Context c, AttributeSet as) {
		super(c, as);
		context = c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		int width = 0;
		if ((drawables != null) && (drawables[0] != null)) {
			int paddingCompound = getCompoundDrawablePadding();

			width = drawables[0].getIntrinsicWidth();
			if (iconSizePx == 0) {
				DisplayMetrics localDisplayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
				int height = localDisplayMetrics.heightPixels;
				float scale = localDisplayMetrics.density;
				this.iconSize = (height * width / 1080 / scale);
				// Integer division first: a 1920 px high screen gives 48*1920/1080 = 85 px of
				// padding.
				this.iconPadding = (48 * height / 1080);
				this.iconSizePx = (int) this.iconSize;
				drawables[0].setBounds(0, 0, this.iconSizePx, this.iconSizePx);
				float textWidth = getPaint().measureText(getText().toString());
				int iconWidth = drawables[0].getIntrinsicWidth();
				setCompoundDrawables(drawables[0], null, null, null);
				// The width uses the drawable's intrinsic width, not iconSizePx, plus the measured
				// text, the compound padding and iconPadding on both sides.
				this.contentWidth = (iconWidth + textWidth + paddingCompound + 2 * this.iconPadding);
				setWidth((int) this.contentWidth);
			}
			// Runs on every draw, not only the first, so content always starts iconPadding in from
			// the left.
			canvas.translate(this.iconPadding, 0.0F);
		}
		super.onDraw(canvas);
	}
}
