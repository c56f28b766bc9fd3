/*
 * A plain data holder for one game's touch layout. Every accessor reads or writes the raw int, so
 * callers must pack and unpack the two orientation halves, and only isEnable decodes mode. The
 * fields marked @Expose are the ones a Gson built with excludeFieldsWithoutExposeAnnotation reads
 * and writes. clone returns a field-by-field copy.
 */
package com.galdevik.tvgamepad.entity;

import com.google.gson.annotations.Expose;

/**
 * Touch layout of one game. Every coordinate packs two values: the low 16 bits for landscape, the
 * high 16 bits for portrait; 0 means the default position. mode holds per half (bits 0-2 and
 * 16-18): enabled, direction mode, position moved. directionMode is derived from mode and not
 * stored.
 */
public class GameConfigInfo implements Cloneable
{
	@Expose private String name;
	/**
	 * A mode of 0 turns both orientations off, since isEnable reads bit 0 of each half.
	 */
	@Expose private int mode;
	private int directionMode;
	@Expose private int mouse;
	@Expose private String brief;
	@Expose private int isfloat;
	@Expose private int verCode;
	@Expose private String verName;
	/**
	 * Worked example of the packing: 0x01F40320 holds 800 (0x0320) for landscape in the low half
	 * and 500 (0x01F4) for portrait in the high half. A 0 in either half leaves that orientation
	 * at its default.
	 */
	@Expose private int dx, dy, dr;
	@Expose private int sLx, sLy, sLr;
	@Expose private int sRx, sRy, sRr;
	@Expose private int xx, xy;
	@Expose private int yx, yy;
	@Expose private int ax, ay;
	@Expose private int bx, by;
	@Expose private int lx, ly;
	@Expose private int rx, ry;
	@Expose private int l2x, l2y;
	@Expose private int r2x, r2y;
	@Expose private int dUx, dUy;
	@Expose private int dDx, dDy;
	@Expose private int dLx, dLy;
	@Expose private int dRx, dRy;

	public String getName() { return this.name; }
	public void setName(String name) { this.name = name; }
	public int getMode() { return this.mode; }
	public void setMode(int mode) { this.mode = mode; }
	public int getDirectionMode() { return this.directionMode; }
	public void setDirectionMode(int directionMode) { this.directionMode = directionMode; }
	public int getMouse() { return this.mouse; }
	public void setMouse(int mouse) { this.mouse = mouse; }
	public String getBrief() { return this.brief; }
	public void setBrief(String brief) { this.brief = brief; }
	public int getIsfloat() { return this.isfloat; }
	public void setIsfloat(int isfloat) { this.isfloat = isfloat; }
	public int getVerCode() { return this.verCode; }
	public void setVerCode(int verCode) { this.verCode = verCode; }
	public String getVerName() { return this.verName; }
	public void setVerName(String verName) { this.verName = verName; }

	public int getDx() { return this.dx; }
	/**
	 * Each setter replaces the whole packed int. To change only the landscape position, combine
	 * (old & 0xFFFF0000) with the new low half first. For example, old 0x01F40320 with new
	 * landscape 0x0100 becomes 0x01F40100.
	 */
	public void setDx(int dx) { this.dx = dx; }
	public int getDy() { return this.dy; }
	public void setDy(int dy) { this.dy = dy; }
	public int getDr() { return this.dr; }
	public void setDr(int dr) { this.dr = dr; }
	public int getSLx() { return this.sLx; }
	public void setSLx(int sLx) { this.sLx = sLx; }
	public int getSLy() { return this.sLy; }
	public void setSLy(int sLy) { this.sLy = sLy; }
	public int getSLr() { return this.sLr; }
	public void setSLr(int sLr) { this.sLr = sLr; }
	public int getSRx() { return this.sRx; }
	public void setSRx(int sRx) { this.sRx = sRx; }
	public int getSRy() { return this.sRy; }
	public void setSRy(int sRy) { this.sRy = sRy; }
	public int getSRr() { return this.sRr; }
	public void setSRr(int sRr) { this.sRr = sRr; }
	public int getXx() { return this.xx; }
	public void setXx(int xx) { this.xx = xx; }
	public int getXy() { return this.xy; }
	public void setXy(int xy) { this.xy = xy; }
	public int getYx() { return this.yx; }
	public void setYx(int yx) { this.yx = yx; }
	public int getYy() { return this.yy; }
	public void setYy(int yy) { this.yy = yy; }
	public int getAx() { return this.ax; }
	public void setAx(int ax) { this.ax = ax; }
	public int getAy() { return this.ay; }
	public void setAy(int ay) { this.ay = ay; }
	public int getBx() { return this.bx; }
	public void setBx(int bx) { this.bx = bx; }
	public int getBy() { return this.by; }
	public void setBy(int by) { this.by = by; }
	public int getLx() { return this.lx; }
	public void setLx(int lx) { this.lx = lx; }
	public int getLy() { return this.ly; }
	public void setLy(int ly) { this.ly = ly; }
	public int getRx() { return this.rx; }
	public void setRx(int rx) { this.rx = rx; }
	public int getRy() { return this.ry; }
	public void setRy(int ry) { this.ry = ry; }
	public int getL2x() { return this.l2x; }
	public void setL2x(int l2x) { this.l2x = l2x; }
	public int getL2y() { return this.l2y; }
	public void setL2y(int l2y) { this.l2y = l2y; }
	public int getR2x() { return this.r2x; }
	public void setR2x(int r2x) { this.r2x = r2x; }
	public int getR2y() { return this.r2y; }
	public void setR2y(int r2y) { this.r2y = r2y; }
	public int getDUx() { return this.dUx; }
	public void setDUx(int dUx) { this.dUx = dUx; }
	public int getDUy() { return this.dUy; }
	public void setDUy(int dUy) { this.dUy = dUy; }
	public int getDDx() { return this.dDx; }
	public void setDDx(int dDx) { this.dDx = dDx; }
	public int getDDy() { return this.dDy; }
	public void setDDy(int dDy) { this.dDy = dDy; }
	public int getDLx() { return this.dLx; }
	public void setDLx(int dLx) { this.dLx = dLx; }
	public int getDLy() { return this.dLy; }
	public void setDLy(int dLy) { this.dLy = dLy; }
	public int getDRx() { return this.dRx; }
	public void setDRx(int dRx) { this.dRx = dRx; }
	public int getDRy() { return this.dRy; }
	public void setDRy(int dRy) { this.dRy = dRy; }

	/**
	 * upper true asks about the landscape half (bit 0), false about the portrait half (bit 16).
	 */
	public boolean isEnable(boolean upper) {
		// With mode 0x00010000 only the portrait half is on: isEnable(true) gives 0x0 & 1, which
		// is false, and isEnable(false) gives 0x1 & 1, which is true. The shift is arithmetic, but
		// only bit 0 of the result is kept, so the sign bit never matters.
		return ((upper ? this.mode : this.mode >> 16) & 1) == 1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Implementing Cloneable lets super.clone succeed instead of throwing. Ints are
		// duplicated, and the String fields share their references, which cannot be changed.
		return super.clone();
	}
}
