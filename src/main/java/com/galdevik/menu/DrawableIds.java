package com.galdevik.menu;

/**
 * These are assigned in a static block instead of at declaration, so they are not compile-time
 * constants. Other classes read them at run time instead of inlining them, and they cannot be used
 * as switch labels. Unlike IdRes, they are literals and do not follow the generated R class.
 */
public final class DrawableIds {
	public final static int drawable1;
	public final static int drawable2;
	public final static int drawable3;
	public final static int drawable4;
	public final static int drawable5;
	public final static int drawable6;
	public final static int drawable7;
	public final static int drawable8;
	public final static int drawable9;
	public final static int drawable10;
	public final static int drawable11;
	public final static int drawable12;
	public final static int drawable13;
	public final static int drawable14;
	public final static int drawable15;
	public final static int drawable16;
	public final static int drawable17;
	public final static int drawable18;
	public final static int drawable19;
	public final static int drawable20;
	public final static int drawable21;
	public final static int drawable22;
	public final static int drawable23;
	public final static int drawable24;
	public final static int drawable25;
	public final static int drawable26;
	public final static int drawable27;
	public final static int drawable28;
	public final static int drawable29;
	public final static int drawable30;
	public final static int drawable31;
	public final static int drawable32;
	public final static int drawable33;
	public final static int drawable34;
	public final static int drawable35;
	
	static {
		drawable1 = 2130837523;
		drawable2 = 2130837532;
		drawable3 = 2130837524;
		drawable4 = 2130837801;
		drawable5 = 2130837626;
		drawable6 = 2130837575;
		drawable7 = 2130837521;
		drawable8 = 2130837539;
		drawable9 = 2130837620;
		drawable10 = 2130837622;
		drawable11 = 2130837541;
		drawable12 = 2130837564;
		drawable13 = 2130837563;
		drawable14 = 2130837576;
		drawable15 = 2130837515;
		drawable16 = 2130837578;
		drawable17 = 2130837542;
		drawable18 = 2130837566;
		drawable19 = 2130837579;
		drawable20 = 2130837517;
		drawable21 = 2130837529;
		drawable22 = 2130837527;
		drawable23 = 2130837536;
		drawable24 = 2130837582;
		drawable25 = 2130837533;
		drawable26 = 2130837567;
		drawable27 = 2130837581;
		drawable28 = 2130837520;
		drawable29 = 2130837526;
		drawable30 = 2130837627;
		drawable31 = 2130837518;
		drawable32 = 2130837530;
		drawable33 = 2130837544;
		drawable34 = 2130837535;
		drawable35 = 2130837538;
		
	}
}
