/*
 * Builds a panel of 15 buttons that respond to clicks, touches and key broadcasts. onClick maps
 * each button id to an Android key code and hands it to the VolumeControl listener. The static
 * clickButton runs volume actions on a shared VolumePopup, and moveFocus swaps icons to highlight
 * a neighbouring button using the gridNeighbors table. The button array and the popup are static,
 * so every panel instance works on the most recently inflated buttons. register must come before
 * unregister, and broadcasts reach receiver only between the two calls.
 */
package com.galdevik.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galdevik.menu.customview.DrawableCenterButton;
import com.galdevik.menu.customview.VolumePopup;
import com.galdevik.menu.util.MenuConstants;

public final class MenuPanelView extends LinearLayout implements
		View.OnClickListener {
	
	/**
	 * initButtons fills this in order from buttonId0 to buttonId14; because it is static,
	 * constructing another panel rebinds it for all panels.
	 */
	static DrawableCenterButton[] buttons = new DrawableCenterButton[15];
	
	// neighbour button index per direction, -1 where there is none
	static int[][] gridNeighbors = {{-1,  3, -1,  1}, {-1,  4,  0,  2},
			{-1,  5,  1,  3}, {0,    6,  2,  4}, {1,    7,  3,  5}, {2,    8,  4,  6}, 
			{3,    9,  5,  7}, {4,   10,  6,  8}, {5,   11,  7,  9}, {6,   12,  8, 10},
			{7,   13,  9, 11}, {8,   14, 10, 12}, {9,   -1, 11, 13}, {10, -1, 12, 14}, {11, -1, 13, -1}};
	
	/**
	 * Row i holds button i's normal icon at [i][0] and its highlighted icon at [i][1]; moveFocus
	 * indexes it with the same index it uses for buttons.
	 */
	static int[][] iconPairs = {{DrawableIds.iconRow0Normal, 
			DrawableIds.iconRow0Selected}, { DrawableIds.iconRow1Normal,
			DrawableIds.iconRow1Selected}, { DrawableIds.iconRow2Normal,
			DrawableIds.iconRow2Selected}, { DrawableIds.iconRow3Normal,
			DrawableIds.iconRow3Selected}, { DrawableIds.iconRow4Normal,
			DrawableIds.iconRow4Selected}, { DrawableIds.iconRow5Normal,
			DrawableIds.iconRow5Selected}, { DrawableIds.iconRow6Normal,
			DrawableIds.iconRow6Selected}, { DrawableIds.iconRow7Normal,
			DrawableIds.iconRow7Selected}, { DrawableIds.iconRow8Normal,
			DrawableIds.iconRow8Selected}, { DrawableIds.iconRow9Normal,
			DrawableIds.iconRow9Selected}, { DrawableIds.iconRow10Normal,
			DrawableIds.iconRow10Selected}, { DrawableIds.iconRow11Normal,
			DrawableIds.iconRow11Selected}, { DrawableIds.iconRow12Normal,
			DrawableIds.iconRow12Selected}, { DrawableIds.iconRow13Normal,
			DrawableIds.iconRow13Selected},{ DrawableIds.iconRow14Normal,
			DrawableIds.iconRow14Selected}};
	
	
	
	/**
	 * moveFocus always sets this together with focusIndex, and initButtons and register both reset
	 * the pair to 0.
	 */
	int selectedIndex = 0;
	int focusIndex = 0;
	private VolumeControl listener;
	Context context;
	private DisplayMetrics metrics;
	private BroadcastReceiver receiver = new ControlReceiver(this);
	/**
	 * clickButton creates this lazily from the context of the panel that needs it first, then
	 * reuses it on every later call while it is non-null.
	 */
	static VolumePopup volumePopup;

	
	/**
	 * A single instance is shared as the touch listener of all 15 buttons of this panel.
	 */
	private OnTouchListener touchListener = new FocusTouchListener(this);

	public MenuPanelView(Context context) {
		super(context);
		this.context = context;
		// The metrics must be loaded before initButtons and loadIcon run; they are read only here.
		metrics = MenuConstants.getDisplayMetrics(this.context);
		initButtons();
	}

	final Drawable loadIcon(Context context, int resId) {
		Drawable draw = context.getResources().getDrawable(resId);
		// The width is scaled to a 1080-pixel screen height and divided by density. Example: width
		// 96, heightPixels 720, density 2.0 gives 96*720/1080 = 64 (integer division), then 64/2.0
		// = 32. Both bounds use this width, so the icon is square.
		int imageSize = (int) (draw.getIntrinsicWidth() * metrics.heightPixels / 1080 / metrics.density);
		draw.setBounds(0, 0, imageSize, imageSize);
		return draw;
	}

	private void initButtons() {
		// Passing this as the root attaches the inflated layout as children of this LinearLayout.
		LayoutInflater.from(context).inflate(LayoutIds.panelLayout, this);
		View root = findViewById(IdRes.panelRootId);
		// The root routes clicks to onClick as well, but its id matches no branch there, so no key
		// is sent.
		root.setOnClickListener(this);
		buttons[0] = (DrawableCenterButton) root.findViewById(IdRes.buttonId0);
		buttons[1] = (DrawableCenterButton) root.findViewById(IdRes.buttonId1);
		buttons[2] = (DrawableCenterButton) root.findViewById(IdRes.buttonId2);
		buttons[3] = (DrawableCenterButton) root.findViewById(IdRes.buttonId3);
		buttons[4] = (DrawableCenterButton) root.findViewById(IdRes.buttonId4);
		buttons[5] = (DrawableCenterButton) root.findViewById(IdRes.buttonId5);
		buttons[6] = (DrawableCenterButton) root.findViewById(IdRes.buttonId6);
		buttons[7] = (DrawableCenterButton) root.findViewById(IdRes.buttonId7);
		buttons[8] = (DrawableCenterButton) root.findViewById(IdRes.buttonId8);
		buttons[9] = (DrawableCenterButton) root.findViewById(IdRes.buttonId9);
		buttons[10] = (DrawableCenterButton) root.findViewById(IdRes.buttonId10);
		buttons[11] = (DrawableCenterButton) root.findViewById(IdRes.buttonId11);
		buttons[12] = (DrawableCenterButton) root.findViewById(IdRes.buttonId12);
		buttons[13] = (DrawableCenterButton) root.findViewById(IdRes.buttonId13);
		buttons[14] = (DrawableCenterButton) root.findViewById(IdRes.buttonId14);
		
		// If the layout lacks any of the 15 ids, the null entry throws a NullPointerException
		// here.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
			buttons[i].setOnTouchListener(touchListener);
		}
		selectedIndex = 0;
		focusIndex = 0;
	}

	// runs the popup action of the button at the given index; the number buttons do nothing here
	static void clickButton(MenuPanelView panel, int index) {
		DrawableCenterButton button = buttons[index];
		// The hide timer is reset both before and after the volume action.
		FloatWindow.resetHideTimer();
		int id = button.getId();
		// Buttons 0 to 8 and 10 skip this block. Of the rest, 14 decreases volume, 11 increases
		// it, 9 turns the system volume down, 13 mutes and 12 does nothing. index must be 0 to 14.
		if (id != IdRes.buttonId10 && id != IdRes.buttonId0 && id != IdRes.buttonId1
				&& id != IdRes.buttonId2 && id != IdRes.buttonId3 && id != IdRes.buttonId4
				&& id != IdRes.buttonId5 && id != IdRes.buttonId6 && id != IdRes.buttonId7
				&& id != IdRes.buttonId8) {
			if (id == IdRes.buttonId14) {
				if (volumePopup == null) {
					volumePopup = new VolumePopup(panel.context);
				}
				volumePopup.decreaseOrShow();
			} else if (id == IdRes.buttonId11) {
				if (volumePopup == null) {
					volumePopup = new VolumePopup(panel.context);
				}
				volumePopup.volumeUp();
			} else if (id != IdRes.buttonId12) {
				if (id == IdRes.buttonId9) {
					if (volumePopup == null) {
						volumePopup = new VolumePopup(panel.context);
					}
					volumePopup.volumeDown();
				} else if (id == IdRes.buttonId13) {
					if (volumePopup == null) {
						volumePopup = new VolumePopup(panel.context);
					}
					volumePopup.mute();
				}
			}
		}
		FloatWindow.resetHideTimer();
	}

	// moves the highlight from the button at index to its neighbour in the given direction
	static void moveFocus(MenuPanelView panel, int index, int direction, Context context) {
		FloatWindow.resetHideTimer();
		// index must be 0 to 14 and direction 0 to 3. Row 4 is {1, 7, 3, 5}, meaning index-3,
		// index+3, index-1 and index+1, so the buttons act as five rows of three, and moving
		// sideways from a row end continues into the next row (2 goes to 3). A -1 entry leaves the
		// icons and indices unchanged, although the timer has already been reset.
		int target = gridNeighbors[index][direction];
		if (-1 != target) {
			// Every button goes back to its normal icon first, so only the target ends up showing
			// the highlighted one.
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setCompoundDrawables(panel.loadIcon(context, iconPairs[i][0]), null, null, null);
			}
			buttons[target].setCompoundDrawables(panel.loadIcon(context, iconPairs[target][1]), null, null, null);
			panel.focusIndex = target;
			panel.selectedIndex = target;
		}
	}

	public final void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MenuConstants.actionKey);
		// The indices are reset before registering, so the first broadcast starts from button 0.
		focusIndex = 0;
		selectedIndex = 0;
		context.registerReceiver(receiver, intentFilter);
	}

	public final void setListener(VolumeControl listener) {
		this.listener = listener;
	}

	public final void unregister(Context context) {
		// receiver is nulled after a successful unregister, so repeated calls return here. A null
		// context leaves both the registration and the field untouched, so a later call can still
		// unregister it.
		if (receiver == null) {
			return;
		}
		if(context != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public final void onClick(View v) {
		FloatWindow.resetHideTimer();
		final int id = v.getId();
		// The value -1 is a sentinel: an id that matches no branch, such as the panel root, keeps
		// it and sends nothing.
		int keyCode = -1;
		if (id == IdRes.buttonId10) {
			keyCode = KeyEvent.KEYCODE_0;
		} else if (id == IdRes.buttonId0) {
			keyCode = KeyEvent.KEYCODE_1;
		} else if (id == IdRes.buttonId1) {
			keyCode = KeyEvent.KEYCODE_2;
		} else if (id == IdRes.buttonId2) {
			keyCode = KeyEvent.KEYCODE_3;
		} else if (id == IdRes.buttonId3) {
			keyCode = KeyEvent.KEYCODE_4;
		} else if (id == IdRes.buttonId4) {
			keyCode = KeyEvent.KEYCODE_5;
		} else if (id == IdRes.buttonId5) {
			keyCode = KeyEvent.KEYCODE_6;
		} else if (id == IdRes.buttonId6) {
			keyCode = KeyEvent.KEYCODE_7;
		} else if (id == IdRes.buttonId7) {
			keyCode = KeyEvent.KEYCODE_8;
		} else if (id == IdRes.buttonId8) {
			keyCode = KeyEvent.KEYCODE_9;
		} else if (id == IdRes.buttonId14) {
			keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
		} else if (id == IdRes.buttonId11) {
			keyCode = KeyEvent.KEYCODE_VOLUME_UP;
		} else if (id == IdRes.buttonId12) {
			keyCode = KeyEvent.KEYCODE_CHANNEL_DOWN;
		} else if (id == IdRes.buttonId9) {
			keyCode = KeyEvent.KEYCODE_CHANNEL_UP;
		} else if (id == IdRes.buttonId13) {
			keyCode = KeyEvent.KEYCODE_VOLUME_MUTE;
		}
		// Every mapped key code is positive (KEYCODE_0 included), so only the sentinel and a
		// missing listener stop the send.
		if (keyCode > 0 && this.listener != null) {
			this.listener.sendKey(keyCode);
		}
	}
}
