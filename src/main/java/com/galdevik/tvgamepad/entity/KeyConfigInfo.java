package com.galdevik.tvgamepad.entity;

import com.google.gson.annotations.Expose;

/**
 * Key-mapping config of the keyboard (mode bit 4) or the gamepad (mode bit 2). A mode of 0 means
 * disabled, 16 marks a launcher.
 */
public class KeyConfigInfo 
{
	@Expose private int mode;
	@Expose private String brief;
	@Expose private int verCode;
	@Expose private String verName;

	public int getMode() { return this.mode; }
	public String getBrief() { return this.brief; }
	public int getVerCode() { return this.verCode; }
	public String getVerName() { return this.verName; }
}
