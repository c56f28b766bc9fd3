/*
 * Draws either one centred drawable or one line of centred text inside AnchoredPopupWindow.
 * setText clears any drawable, but setDrawable leaves the text in place, and onDraw prefers the
 * drawable when both exist. Text wider than the space between the paddings is cut down with a
 * trailing ellipsis. onMeasure uses content plus padding unless the width spec is exact, then caps
 * the width at the LayoutMetrics display width minus padding.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

final class TextDrawableView extends View {

    private Drawable drawable;
    private String text;
    /**
     * Opaque black in ARGB, the paint colour until setText supplies another.
     */
    private int textColor = 0xFF000000;
    private Paint paint;
    final AnchoredPopupWindow owner;
    private Paint.FontMetricsInt fontMetrics;
    /**
     * Width of "..." in the current paint, cached by setText for truncation; it stays 0 until
     * setText runs.
     */
    private float ellipsisWidth;

    public TextDrawableView(AnchoredPopupWindow owner, Context context) {
        super(context);
        this.paint = new Paint();
        this.owner = owner;
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        fontMetrics = paint.getFontMetricsInt();
    }

    public final void setDrawable(Drawable d) {
        drawable = d;
    }

    public final void setText(String text, float textSize, boolean bold, int color) {
        drawable = null;
        this.text = text;
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        paint.setColor(color);
        // Metrics and ellipsis width are recomputed because both depend on the size and bold
        // setting just applied.
        fontMetrics = paint.getFontMetricsInt();
        ellipsisWidth = paint.measureText("...");
    }

    protected final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        if (drawable != null) {
            // Centres the drawable at intrinsic size. For width 100 and intrinsic 30: left 35,
            // right 35, bounds 35 to 65. An odd leftover gives the extra pixel to the right: width
            // 101 gives left 35 and right 36.
            int left = (width - drawable.getIntrinsicWidth()) / 2;
            int right = width - drawable.getIntrinsicWidth() - left;
            int top = (height - drawable.getIntrinsicHeight()) / 2;
            int bottom = height - drawable.getIntrinsicHeight() - top;
            drawable.setBounds(left, top, width - right, height - bottom);
            drawable.draw(canvas);
        } else if (text != null) {
            float textWidth = paint.measureText(text);
            // Centres within the padded area; startX drops below mPaddingLeft exactly when the
            // text is wider than that area.
            float startX = mPaddingLeft + (width - textWidth - mPaddingLeft - mPaddingRight) / 2.0f;
            String displayText = text;

            // Text wider than the view: shorten it until it fits with a trailing ellipsis.
            if (startX < mPaddingLeft) {
                startX = mPaddingLeft;
                displayText = text;
                float availableWidth = width - mPaddingLeft - mPaddingRight;
                int len = displayText.length();

                if (len > 1) {
                    // Removes one character at a time until prefix plus ellipsis fits or one
                    // character remains. Example: 50 px available, ellipsis 10, 8 px per
                    // character, ten characters: the loop stops at 5 (40 + 10 = 50). A
                    // one-character text is never shortened.
                    do
                        len--;
                    while (!(paint.measureText(displayText, 0, len) + ellipsisWidth <= availableWidth) && 1 < len);
                    displayText = displayText.substring(0, len) + "...";
                }
            }

            // Centres the line box vertically, then subtracts the negative top to reach the
            // baseline. For height 40, top -20, bottom 5: (40 - 25) / 2 + 20 = 27.5.
            canvas.drawText(displayText, startX, (height - (fontMetrics.bottom - fontMetrics.top)) / 2.0f - fontMetrics.top, paint);
        }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact width takes both sizes as given, even when the height mode is not exact.
        if (widthMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            int contentWidth = mPaddingLeft + mPaddingRight;
            int contentHeight = mPaddingTop + mPaddingBottom;

            if (drawable != null) {
                contentWidth = contentWidth + drawable.getIntrinsicWidth();
                contentHeight = contentHeight + drawable.getIntrinsicHeight();
            } else if (text != null) {
                contentWidth = contentWidth + (int) paint.measureText(text);
                contentHeight = contentHeight + (fontMetrics.bottom - fontMetrics.top);
            }

            // A larger offered size, or any AT_MOST spec, replaces the content size, so AT_MOST
            // fills the offered space rather than wrapping.
            if (widthSize > contentWidth || widthMode == MeasureSpec.AT_MOST) {
                contentWidth = widthSize;
            }

            if (heightSize > contentHeight || heightMode == MeasureSpec.AT_MOST) {
                contentHeight = heightSize;
            }

            int maxWidth = LayoutMetrics.getInstance().getDisplayWidth() - this.mPaddingLeft - mPaddingRight;
            setMeasuredDimension(contentWidth <= maxWidth ? contentWidth : maxWidth, contentHeight);
        }
    }
}
