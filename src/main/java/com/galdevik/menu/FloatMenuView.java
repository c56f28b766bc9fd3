package com.galdevik.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galdevik.menu.customview.DrawableCenterRadioButton;
import com.galdevik.menu.util.KeyCodes;

/**
 * The sliding strip of menu buttons. Its layoutParams is the same object as
 * FloatWindow.floatParams, so moves here change the shared state.
 */
public final class FloatMenuView extends LinearLayout implements View.OnClickListener, View.OnKeyListener {
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private DrawableCenterRadioButton button1,button2,button3,button4,button5,button6,button7,button8,button9;
	/** Callback notified of the clicked item's id */
	private ActionItem keyCallback = new ActionDispatcher(this);
	Context context;
	private OnTouchListener touchListener = new MenuTouchListener(this);
	VolumeControl listener;
	long lastTouchTime;
	public FloatMenuView(Context context) {
		super(context);
		this.context = context;
		// Buttons are found inside the inflated group, not on the whole view.
		LayoutInflater.from(this.context).inflate(LayoutIds.floatMenuLayout, this);
		View view = findViewById(IdRes.radioGroupMenu);
		button1 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonMenu);
		button2 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonRecent);
		button3 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonReturn);
		button4 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonNext);
		button5 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonPlay);
		button6 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonAvoid);
		button7 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonMode);
		button8 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonPrevious);
		button9 = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonScreenShot);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button1.setOnKeyListener(this);
		button2.setOnKeyListener(this);
		button3.setOnKeyListener(this);
		button4.setOnKeyListener(this);
		button5.setOnKeyListener(this);
		button6.setOnKeyListener(this);
		button7.setOnKeyListener(this);
		button8.setOnKeyListener(this);
		button9.setOnKeyListener(this);
		button1.setOnTouchListener(touchListener);
		button2.setOnTouchListener(touchListener);
		button3.setOnTouchListener(touchListener);
		button5.setOnTouchListener(touchListener);
		button6.setOnTouchListener(touchListener);
		button7.setOnTouchListener(touchListener);
		button8.setOnTouchListener(touchListener);
		button9.setOnTouchListener(touchListener);
		button4.setOnTouchListener(touchListener);
		// These two buttons stay hidden but still have all listeners attached.
		button8.setVisibility(View.GONE);
		button5.setVisibility(View.GONE);
		// Register the keyCallback
		FloatWindow.setCallback(keyCallback);
		this.windowManager = (WindowManager)context.getApplicationContext().getSystemService("window");
	}
	
	/**
	 * setLayoutParams must be called first, or layoutParams is null.
	 */
	public void moveRight(){
		layoutParams.x += 3;
		windowManager.updateViewLayout(this, layoutParams);
		
	}
	
	public void setLayoutParams(WindowManager.LayoutParams layoutParams){
		this.layoutParams = layoutParams;
	}
	
	public void setListener(VolumeControl volumes) {
		this.listener = volumes;
	}
	
	/**
	 * Each call moves x by -3, width by -1 and alpha by -0.02. Starting from 0.9, alpha reaches 0
	 * after 45 calls.
	 */
	public void moveLeftAndFade(){
		layoutParams.x -= 3;
		layoutParams.width -=1;
		layoutParams.alpha -=0.02f;
		layoutParams.dimAmount -= 0.02f;
		windowManager.updateViewLayout(this, layoutParams);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click restarts the 4 s auto-hide before the callback sees the id.
		FloatWindow.resetAutoHide();
		keyCallback.setState(id);
		if(id == R.id.RadioButton_recent || id == R.id.RadioButton_next || 
				id == R.id.RadioButton_previous || id == R.id.RadioButton_avoid ||
				id == R.id.RadioButton_menu || id == R.id.RadioButton_mode ||
				id == R.id.RadioButton_play || id == R.id.RadioButton_screenShot ||
				id == R.id.RadioButton_return) {
			FloatWindow.startMoveTimer();
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		FloatWindow.resetAutoHide();
		if(KeyCodes.isBackKey(keyCode) || KeyCodes.isButtonB(keyCode)) {
			FloatWindow.startMoveTimer();
		}else if(KeyCodes.isButtonA(keyCode)) {
			// Only ACTION_DOWN fires the click, so one A press does not click twice. Returning
			// false leaves normal key handling in place.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				v.callOnClick();
			}
		}
		return false;
	}

}
