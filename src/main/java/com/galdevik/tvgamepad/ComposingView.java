/*
 * Draws the text being composed from a PinyinInputState in one of three InputModes and sizes
 * itself to fit that text. setComposing picks the mode from the InputState and places the cursor;
 * handleDirectionKey moves the cursor or switches into edit mode. onMeasure and onDraw then read
 * the same mode and list to choose which string to show. Pinyin modes draw the display text in two
 * colours split at getDisplayLength, with a cursor drawable in edit mode; the lowercase mode draws
 * the raw input buffer over a highlight background. candidateList must be set before the view
 * draws.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * View to show current composing information.
 */
public class ComposingView extends View
{
    /**
     * Set by setComposing; while it is null, onMeasure reports a width of zero.
     */
    PinyinInputState candidateList;
    private Drawable highlightBackground;
    private Drawable cursorDrawable;
    /**
     * Null until showPinyin or setComposing sets it.
     */
    private InputMode mode;

    private int composingHeight;
    private int composingColor;
    private int highlightColor;
    private int idleColor;

    private Paint paint;
    /**
     * top is negative, so -fm.top is the baseline offset from the top edge and bottom - top is the
     * line height.
     */
    private Paint.FontMetricsInt fm;

    public ComposingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        Resources res = context.getResources();

        highlightBackground = res.getDrawable(
                R.drawable.composing_hl_bg);
        cursorDrawable = res.getDrawable(R.drawable.composing_area_cursor);

        composingColor = res.getColor(R.color.composing_color);
        highlightColor = res.getColor(R.color.composing_color_hl);
        idleColor = res.getColor(R.color.composing_color_idle);
        composingHeight = res.getDimensionPixelSize(R.dimen.composing_height);

        paint = new Paint();
        paint.setColor(composingColor);
        paint.setAntiAlias(true);
        // Text size equals the composing height dimension, so one line of text fills that height.
        paint.setTextSize(composingHeight);
        fm = paint.getFontMetricsInt();
    }

    /**
     * The cursor spans the padded height at x and takes the drawable's intrinsic width.
     */
    private void drawCursor(Canvas canvas, float posX) {
        cursorDrawable.setBounds((int)posX, mPaddingTop,
                (int)posX + cursorDrawable.getIntrinsicWidth(),
                getHeight() - mPaddingBottom);
        cursorDrawable.draw(canvas);
    }

    public final void showPinyin() {
        mode = InputMode.SHOW_PINYIN;
    }

    public final void setComposing(PinyinInputState lst, InputState state) {
        candidateList = lst;
        // Active input always shows pinyin with the cursor at the end. Otherwise edit mode is kept
        // or entered when there is fixed text; if not, the raw lowercase string is shown.
        if (InputState.STATE_INPUT == state) {
            mode = InputMode.SHOW_PINYIN;
            candidateList.moveCursorToEnd();
        } else {
            boolean fieldNotEmpty = candidateList.getFixedLen() != 0;
            if (fieldNotEmpty || (InputMode.EDIT_PINYIN == mode)) {
                mode = InputMode.EDIT_PINYIN;
            } else {
                mode = InputMode.SHOW_STRING_LOWERCASE;
            }
            candidateList.moveCursor(0);
        }

        // Remeasures at once because the mode decides which string sets the width.
        measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        requestLayout();
        invalidate();
    }

    /**
     * Consumes left and right in every mode, returning true even in SHOW_PINYIN where nothing
     * moves; in lowercase mode either key switches to edit mode and remeasures.
     */
    public final boolean handleDirectionKey(int keyCode) {
        boolean processed = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (InputMode.EDIT_PINYIN == mode) {
                int moveStep = 0;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    moveStep = -1;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    moveStep = 1;
                }
                // moveCursor takes a relative step of -1 or 1.
                candidateList.moveCursor(moveStep);
            } else if (InputMode.SHOW_STRING_LOWERCASE == mode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mode = InputMode.EDIT_PINYIN;
                    measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    requestLayout();
                }
            }
            invalidate();
            processed = true;
        }

        return processed;
    }

    public final InputMode getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 5 px inset after the left padding matches the 10 px that onMeasure adds to the
        // width.
        float x = mPaddingLeft + 5;
        float y = 0;
        String composingStr;

        // If in editing state or only pinyin string, display raw
        // information.
        if (InputMode.EDIT_PINYIN == mode ||
                InputMode.SHOW_PINYIN == mode) {
            y = -fm.top + mPaddingTop;

            paint.setColor(composingColor);

            int cursorPos = candidateList.getCursorPosition();
            composingStr = candidateList.getDisplayText();
            int fixedLen = candidateList.getDisplayLength();
            // The first part is the text before the cursor, clamped to the display length: with
            // display length 4 and cursor 6, partia1End is 4.
            int partia1End = cursorPos > fixedLen ? fixedLen : cursorPos;
            canvas.drawText(composingStr, 0, partia1End, x, y, paint);
            x += paint.measureText(composingStr, 0, partia1End);

            // When the cursor lies within the fixed part, in edit mode the cursor is drawn between
            // that part's two halves.
            if (cursorPos <= fixedLen) {
                if (InputMode.EDIT_PINYIN == mode) {
                    drawCursor(canvas, x);
                }
                canvas.drawText(composingStr, partia1End, fixedLen, x, y,
                        paint);
            }
            // After this, x sits at the end of the fixed part whichever branch ran.
            x += paint.measureText(composingStr, partia1End, fixedLen);

            // Draw the remaining part
            if (composingStr.length() > fixedLen) {
                paint.setColor(idleColor);
                int partia2End;
                if (cursorPos > fixedLen) {
                    if (cursorPos > composingStr.length()) {
                        partia1End = fixedLen;
                        partia2End = composingStr.length();
                    } else {
                        partia1End = fixedLen;
                        partia2End = cursorPos;
                    }
                    canvas.drawText(composingStr, partia1End, partia2End,
                            x, y, paint);
                    x += paint.measureText(composingStr, partia1End, partia2End);

                    if (InputMode.EDIT_PINYIN == mode) {
                        drawCursor(canvas, x);
                    }
                } else {
                    partia2End = fixedLen;
                }
                canvas.drawText(composingStr, partia2End, composingStr
                        .length(), x, y, paint);
            }
        } else {
            // Lowercase mode: the background fills the padded area and the raw input buffer is
            // drawn in the highlight colour.
            y = -fm.top + mPaddingTop;

            paint.setColor(highlightColor);

            // Reset the bounds of the background.
            highlightBackground.setBounds(mPaddingLeft, mPaddingTop,
                    getWidth() - mPaddingRight, getHeight()
                    - mPaddingBottom);
            highlightBackground.draw(canvas);
            composingStr = candidateList.getInputBuffer().toString();
            canvas.drawText(composingStr, 0, composingStr.length(), x, y,
                    paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        String composingStr;
        float width = 0;

        // Height is one text line plus vertical padding, whatever the content.
        int height = fm.bottom - fm.top;
        height = height + mPaddingTop;
        height += mPaddingBottom;

        if (candidateList == null) {
            setMeasuredDimension((int) (width + 0.5f), height);
            return;
        }
        // Measure the width
        width = mPaddingLeft + mPaddingRight + 10;
        if (InputMode.SHOW_STRING_LOWERCASE == mode) {
            composingStr = candidateList.getInputBuffer().toString();
        } else {
            composingStr = candidateList.getDisplayText();
        }
        width += paint.measureText(composingStr, 0, composingStr.length());

        // Adding 0.5 before the cast rounds the width to the nearest pixel.
        setMeasuredDimension((int) (width + 0.5f), height);
    }
}
