/*
 * Resizes the button's left compound drawable once, on its first draw, to a square scaled by
 * screen height and density.
 */
package com.galdevik.menu.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

public class DrawableCenterButton extends Button {
	private int iconSizePx = 0;
	private Context context;

	private float iconSize;
	private float iconPadding;

	public DrawableCenterButton(Context c) {
		super(c);
		context = c;
	}

	public DrawableCenterButton(Context c, AttributeSet as) {
		super(c, as);
		context = c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		int width = 0;
		if ((drawables != null) && (drawables[0] != null)) {
			width = drawables[0].getIntrinsicWidth();
			// iconSizePx stays 0 until a size is computed, so a result that truncates to 0 is
			// worked out again on every draw.
			if (iconSizePx == 0) {
				DisplayMetrics localDisplayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
				int height = localDisplayMetrics.heightPixels;
				float scale = localDisplayMetrics.density;
				// Integer math until the division by density: 1920 px high, 48 px icon, density 2
				// gives 1920*48/1080 = 85, then 42.5, so 42 px.
				this.iconSize = (height * width / 1080 / scale);
				this.iconPadding = (48 * height / 1080);
				this.iconSizePx = (int) this.iconSize;
				drawables[0].setBounds(0, 0, this.iconSizePx, this.iconSizePx);
				// setCompoundDrawables keeps the bounds just set, and the nulls drop any top,
				// right or bottom drawable.
				setCompoundDrawables(drawables[0], null, null, null);
			}
		}
		super.onDraw(canvas);
	}
}
