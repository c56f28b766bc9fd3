package com.galdevik.menu;

/**
 * These are filled from R.id at class load, so they follow resource regeneration. Because they are
 * assigned in a static block, they are not compile-time constants. They cannot be switch labels,
 * which is why FloatMenuView compares R.id values directly.
 */
public final class IdRes {
	public final static int id27;
	public final static int id19;
	public final static int id18;
	public final static int id9;
	public final static int id34;
	public final static int id12;
	public final static int id7;
	public final static int id14;
	public final static int id15;
	public final static int id13;
	public final static int id1;
	public final static int id2;
	public final static int id3;
	public final static int id4;
	public final static int id5;
	public final static int id6;
	public final static int id8;
	public final static int id10;
	public final static int id11;
	public final static int id16;
	public final static int id17;
	public final static int id20;
	public final static int id21;
	public final static int id22;
	public final static int id23;
	public final static int id24;
	public final static int id25;
	public final static int id26;
	public final static int id28;
	public final static int id29;
	public final static int id30;
	public final static int id31;
	public final static int id32;
	public final static int id33;
	public final static int id35;
	public final static int id36;
	public final static int id37;
	
	static {
		id27 = R.id.RadioButton_menu;
		id19 = R.id.RadioButton_recent;
		id18 = R.id.RadioButton_return;
		id9 = R.id.RadioButton_next;
		id34 = R.id.RadioButton_play;
		id12 = R.id.RadioButton_avoid;
		id7 = R.id.RadioButton_mode;
		id14 = R.id.RadioButton_previous;
		id15 = R.id.RadioButton_screenShot;
		// FloatMenuView looks up all nine buttons inside this group.
		id13 = R.id.RadioGroup_menu;
		id1 = R.id.fl_recent;
		id2 = R.id.fl_return;
		id3 = R.id.fl_mode;
		id4 = R.id.image_menu;
		id5 = R.id.image_mode;
		id6 = R.id.fl_next;
		id8 = R.id.fl_play;
		id10 = R.id.fl_previous;
		id11 = R.id.fl_avoid;
		id16 = R.id.image_play;
		id17 = R.id.image_return;
		id20 = R.id.image_recent;
		id21 = R.id.image_stop;
		id22 = R.id.image_avoid;
		id23 = R.id.image_previous;
		id24 = R.id.txt_play;
		id25 = R.id.image_next;
		id26 = R.id.txt_avoid;
		id28 = R.id.tv_message;
		id29 = R.id.fl_stop;
		id30 = R.id.fl_menu;
		id31 = R.id.image_avoid_gg;
		id32 = R.id.txt_stop;
		id33 = R.id.image_play_gg;
		id35 = R.id.txt_mode;
		id36 = R.id.fl_screen;
		id37 = R.id.image_screenshot;
	}

}
