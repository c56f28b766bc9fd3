/*
 * Holds ten int layout measurements: key, direction and trigger radii, plus button width, height,
 * left, top, gap and text size. Each is zero until its setter stores a value. Setters store values
 * exactly as given with no range checks. Any split the boolean getters read out must already be
 * present in the int the caller passes in.
 */
package com.galdevik.tvgamepad.entity;

import com.galdevik.tvgamepad.TvGamepadUtil;

/**
 * Each field holds one stored int from which two values can be read: the plain getters return it
 * unchanged, and the boolean overloads pass it through TvGamepadUtil.
 */
public class DimenInfo 
{
	/**
	 * An unset field stays zero, so its boolean getter passes zero to TvGamepadUtil.
	 */
	private int keyRadius;
	private int triggerWidthRadius;
	private int triggerHeightRadius;
	private int btnWidth;
	private int btnHeight;
	private int btnLeft;
	private int btnTop;
	private int btnGap;
	private int btnTextSize;
	private int directionRadius;
	
	/**
	 * Returns the whole stored int, with neither half extracted.
	 */
	public int getBtnGap() {
		return this.btnGap;
	}
	
	/**
	 * true returns TvGamepadUtil.getLower16 of the stored value, false returns getUpperHalf of
	 * it; every other boolean getter below follows the same rule for its own field.
	 */
	public int getBtnGap(boolean lower) {
		// The comparison with true behaves the same as testing lower directly.
		return lower == true? TvGamepadUtil.getLower16(this.btnGap) 
				: TvGamepadUtil.getUpperHalf(this.btnGap);
	}
	
	public int getBtnHeight() {
		return this.btnHeight;
	}
	
	public int getBtnHeight(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.btnHeight) 
				: TvGamepadUtil.getUpperHalf(this.btnHeight);
	}
	
	public int getBtnLeft() {
		return this.btnLeft;
	}
	
	public int getBtnLeft(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.btnLeft) 
				: TvGamepadUtil.getUpperHalf(this.btnLeft);
	}
	
	public int getBtnTextSize() {
		return this.btnTextSize;
	}
	
	public int getBtnTextSize(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.btnTextSize) 
				: TvGamepadUtil.getUpperHalf(this.btnTextSize);
	}
	
	public int getBtnTop() {
		return this.btnTop;
	}
	
	public int getBtnTop(boolean lower) {
		return lower == true? 	TvGamepadUtil.getLower16(this.btnTop) 
				: TvGamepadUtil.getUpperHalf(this.btnTop);
	}
	
	public int getBtnWidth() {
		return this.btnWidth;
	}
	
	public int getBtnWidth(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.btnWidth) 
				: TvGamepadUtil.getUpperHalf(this.btnWidth);
	}
	
	public int getDirectionRadius() {
		return this.directionRadius;
	}
	
	/**
	 * Follows the same lower-or-upper rule as the other boolean getters, applied to
	 * directionRadius.
	 */
	public int getDirectionRadius(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.directionRadius) 
				: TvGamepadUtil.getUpperHalf(this.directionRadius);
	}
	
	public int getKeyRadius() {
		return this.keyRadius;
	}
	
	public int getKeyRadius(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.keyRadius) 
				: TvGamepadUtil.getUpperHalf(this.keyRadius);
	}
	
	public int getTriggerHeightRadius() {
		return this.triggerHeightRadius;
	}
	
	public int getTriggerHeightRadius(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.triggerHeightRadius) 
				: TvGamepadUtil.getUpperHalf(this.triggerHeightRadius);
	}
	
	public int getTriggerWidthRadius() {
		return this.triggerWidthRadius;
	}
	
	public int getTriggerWidthRadius(boolean lower) {
		return lower == true? TvGamepadUtil.getLower16(this.triggerWidthRadius) 
				: TvGamepadUtil.getUpperHalf(this.triggerWidthRadius);
	}
	
	/**
	 * Replaces the whole int, so both values read through getBtnGap(boolean) change together.
	 */
	public void setBtnGap(int btnGap) {
		this.btnGap = btnGap;
	}
	
	public void setBtnHeight(int btnHeight) {
		this.btnHeight = btnHeight;
	}
	
	public void setBtnLeft(int btnLeft) {
		this.btnLeft = btnLeft;
	}
	
	public void setBtnTextSize(int btnTextSize) {
		this.btnTextSize = btnTextSize;
	}
	
	public void setBtnTop(int btnTop) {
		this.btnTop = btnTop;
	}
	
	/**
	 * As with every setter here, a value stored once serves both the raw getter and both halves of
	 * the boolean getter.
	 */
	public void setBtnWidth(int btnWidth) {
		this.btnWidth = btnWidth;
	}
	
	public void setDirectionRadius(int directionRadius) {
		this.directionRadius = directionRadius;
	}
	
	public void setKeyRadius(int keyRadius) {
		this.keyRadius = keyRadius;
	}
	
	public void setTriggerHeightRadius(int triggerHeightRadius) {
		this.triggerHeightRadius = triggerHeightRadius;
	}
	
	public void setTriggerWidthRadius(int triggerWidthRadius) {
		this.triggerWidthRadius = triggerWidthRadius;
	}
	
	@Override
	public final String toString() {
		// Builds one bracketed line by string concatenation. Every field is a primitive int, so no
		// null can appear.
		return "DimensionInfo [keyRadius=" + keyRadius
				+ ", triggerWidthRadius=" + triggerWidthRadius
				+ ", triggerHeightRadius=" + triggerHeightRadius
				+ ", btnWidth=" + btnWidth + ", btnHeight=" + btnHeight
				+ ", btnLeft=" + btnLeft + ", btnTop=" + btnTop + ", btnGap="
				+ btnGap + ", btnTextSize=" + btnTextSize + "]";
	}
}
