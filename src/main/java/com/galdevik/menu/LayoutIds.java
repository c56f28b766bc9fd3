package com.galdevik.menu;

/**
 * Hard-coded layout resource ids passed to setContentView and inflate.
 */
public final class LayoutIds {
	public static final int layoutItem = 2130903053;
	public static final int layoutRecent = 2130903045;
	public static final int mainLayout = 2130903040;
	public static final int panelLayout = 2130903042;
	public static final int layoutDialog = 2130903044;
	public static final int layoutSettings = 2130903043;
}
