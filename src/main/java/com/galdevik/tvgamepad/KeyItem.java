/*
 * Models one key of an on-screen layout: its position as fractions of the layout, pixel bounds
 * derived from them, a key code, an optional label, two flag bits and style drawables.
 * setRelativeBounds stores the fractions and computeBounds turns them into pixels, which getWidth,
 * getHeight and containsPoint read, so computeBounds must run after the fractions are set and
 * again whenever the layout size changes. setKeyInfo writes code, label and flags, and setStyle
 * attaches the ImageItem and drawables.
 */
package com.galdevik.tvgamepad;

import android.graphics.drawable.Drawable;

public class KeyItem
{
  protected ImageItem style;
  protected Drawable pressedDrawable;
  protected Drawable normalDrawable;

  public float relLeft;
  public float relTop;
  public float relRight;
  public float relBottom;
  public int left;
  public int right;
  public int top;
  public int bottom;
  public int popupResId;
  protected int keyMask;
  protected int keyCode;
  protected String keyLabel;

  public final int getWidth()
  {
    return this.right - this.left;
  }

  @Override
  public final String toString()
  {
    String str = "\n";
    str = str + "  keyCode: " + String.valueOf(this.keyCode) + "\n";
    str = str + "  keyMask: " + String.valueOf(this.keyMask) + "\n";
    str = str + "  keyLabel: " + (this.keyLabel == null ? "null" : this.keyLabel) + "\n";
    str = str + "  popupResId: " + String.valueOf(this.popupResId) + "\n";
    str = str + "  Position: " + String.valueOf(this.relLeft) + ", " + String.valueOf(this.relTop) + ", " + String.valueOf(this.relRight) + ", " + String.valueOf(this.relBottom) + "\n";
    return str;
  }

  /**
   * The style getters read the ImageItem given to setStyle and throw NullPointerException if none
   * was set.
   */
  public Drawable getStyleNormalDrawable() {
    return this.style.pressedIcon;
  }

  public int getStyleId() {
    return this.style.gravity;
  }

  public int getStyleType() {
    return this.style.offsetX;
  }

  public int getStyleResId() {
    return this.style.offsetY;
  }

  public Drawable getStyleBackground() {
    return this.style.normalIcon;
  }

  public Drawable getNormalDrawable() {
    return this.normalDrawable;
  }

  /**
   * True only for a labelled key with code 0; a positive code counts as hasKeyCode and a negative
   * one as isSpecialKey.
   */
  public boolean isTextKey() {
    return (this.keyLabel != null) && (this.keyCode == 0);
  }

  public String getKeyLabel() {
    return this.keyLabel;
  }

  public boolean isFlagOneSet()
  {
    return (this.keyMask & 0x10000000) != 0;
  }
  public boolean isSecondFlagSet() {
    return (this.keyMask & 0x20000000) != 0 ? true : false;
  }

  /**
   * The pressed drawable, when set, takes precedence over the normal one.
   */
  public Drawable getDisplayDrawable() {
    return this.pressedDrawable != null ? this.pressedDrawable : this.normalDrawable;
  }
  public int getKeyCode() {
    return this.keyCode;
  }
  public boolean hasKeyCode() {
    return this.keyCode > 0;
  }

  public boolean isSpecialKey() {
    return this.keyCode < 0;
  }

  /**
   * Left and top edges are inclusive, right and bottom exclusive: with left 10 and right 20, x 10
   * hits and x 20 misses.
   */
  public final boolean containsPoint(int x, int y) {
    int padding = 0;
    return ((this.left + padding) <= x) && ((this.top + padding) <= y) && ((this.right + padding) > x) && ((this.bottom + padding) > y);
  }

  /**
   * A null label is left untouched.
   */
  public void setLabelCase(boolean upper)
  {
    if (this.keyLabel != null)
      this.keyLabel = (upper ? this.keyLabel.toUpperCase() : this.keyLabel.toLowerCase());
  }

  public final int getHeight()
  {
    return this.bottom - this.top;
  }

  public final void setRelativeBounds(float left, float top, float right, float bottom) {
    this.relLeft = left;
    this.relTop = top;
    this.relRight = right;
    this.relBottom = bottom;
  }

  public final void computeBounds(int width, int height) {
    // The int cast truncates toward zero: relLeft 0.25 at width 801 gives 200.
    this.left = ((int)(this.relLeft * width));
    this.right = ((int)(this.relRight * width));
    this.top = ((int)(this.relTop * height));
    this.bottom = ((int)(this.relBottom * height));
  }

  public final void setKeyInfo(int keyCode, String keyLabel, boolean flagOne, boolean flagTwo)
  {
    this.keyCode = keyCode;
    this.keyLabel = keyLabel;
    // The masks are the same bits that isFlagOneSet and isSecondFlagSet test; the negative
    // constants are their complements, clearing just that bit and keeping all other bits of
    // keyMask.
    if (flagOne)
      this.keyMask |= 268435456;
    else
      this.keyMask &= -268435457;
    if (flagTwo)
      this.keyMask |= 536870912;
    else
      this.keyMask &= -536870913;
  }

  public final void setStyle(ImageItem style, Drawable normalDrawable, Drawable pressedDrawable) {
    this.style = style;
    this.normalDrawable = normalDrawable;
    this.pressedDrawable = pressedDrawable;
  }
}
