/*
 * Layout resource ids: mainLayout is MainActivity's content view and panelLayout is inflated into
 * MenuPanelView.
 */
package com.galdevik.menu;

public final class LayoutIds {
	public static final int recentActivityLayout = 2130903053;
	public static final int volumePopupLayout = 2130903045;
	public static final int mainLayout = 2130903040;
	public static final int panelLayout = 2130903042;
	public static final int recentItemLayout = 2130903044;
	public static final int floatMenuLayout = 2130903043;
}
