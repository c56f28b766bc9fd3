/*
 * Holds a fixed int for each of thirty-five names: a Normal and a Selected value for icon rows 0
 * through 14, four volume levels and a default thumbnail. The class has no methods, and other code
 * reads the public static fields directly.
 */
package com.galdevik.menu;

public final class DrawableIds {
	public final static int iconRow2Selected;
	public final static int iconRow5Selected;
	public final static int iconRow3Normal;
	public final static int defaultThumbnail;
	public final static int volumeMedium;
	public final static int iconRow12Normal;
	public final static int iconRow2Normal;
	public final static int iconRow8Normal;
	public final static int volumeMute;
	public final static int volumeLow;
	public final static int iconRow8Selected;
	public final static int iconRow10Selected;
	public final static int iconRow10Normal;
	public final static int iconRow12Selected;
	public final static int iconRow0Normal;
	public final static int iconRow13Normal;
	public final static int iconRow9Normal;
	public final static int iconRow11Normal;
	public final static int iconRow13Selected;
	public final static int iconRow0Selected;
	public final static int iconRow4Selected;
	public final static int iconRow4Normal;
	public final static int iconRow7Normal;
	public final static int iconRow14Selected;
	public final static int iconRow6Normal;
	public final static int iconRow11Selected;
	public final static int iconRow14Normal;
	public final static int iconRow1Selected;
	public final static int iconRow3Selected;
	public final static int volumeHigh;
	public final static int iconRow1Normal;
	public final static int iconRow5Normal;
	public final static int iconRow9Selected;
	public final static int iconRow6Selected;
	public final static int iconRow7Selected;
	
	static {
		// Every field is a blank final, so this static initializer must assign each one exactly
		// once. The values are set here and not at the declarations, so the fields are not
		// compile-time constants. They cannot be used as switch case labels, and other classes
		// read them at run time instead of inlining the numbers.
		iconRow2Selected = 2130837523;
		iconRow5Selected = 2130837532;
		iconRow3Normal = 2130837524;
		defaultThumbnail = 2130837801;
		volumeMedium = 2130837626;
		iconRow12Normal = 2130837575;
		iconRow2Normal = 2130837521;
		iconRow8Normal = 2130837539;
		volumeMute = 2130837620;
		volumeLow = 2130837622;
		iconRow8Selected = 2130837541;
		iconRow10Selected = 2130837564;
		iconRow10Normal = 2130837563;
		iconRow12Selected = 2130837576;
		iconRow0Normal = 2130837515;
		iconRow13Normal = 2130837578;
		iconRow9Normal = 2130837542;
		iconRow11Normal = 2130837566;
		iconRow13Selected = 2130837579;
		iconRow0Selected = 2130837517;
		iconRow4Selected = 2130837529;
		iconRow4Normal = 2130837527;
		iconRow7Normal = 2130837536;
		iconRow14Selected = 2130837582;
		iconRow6Normal = 2130837533;
		iconRow11Selected = 2130837567;
		iconRow14Normal = 2130837581;
		iconRow1Selected = 2130837520;
		iconRow3Selected = 2130837526;
		volumeHigh = 2130837627;
		iconRow1Normal = 2130837518;
		iconRow5Normal = 2130837530;
		iconRow9Selected = 2130837544;
		iconRow6Selected = 2130837535;
		iconRow7Selected = 2130837538;
		
	}
}
