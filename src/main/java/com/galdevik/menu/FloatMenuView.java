/*
 * Builds the side menu strip from a layout and routes the clicks, keys and touches of its nine
 * radio buttons. Each click or key restarts FloatWindow's auto-hide countdown, and most of them
 * start the slide-out. The view registers its own action dispatcher as FloatWindow's callback when
 * it is built. FloatWindow must hand it window params through setLayoutParams before moveRight or
 * moveLeftAndFade step the window for the slide animations.
 */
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

public final class FloatMenuView extends LinearLayout implements View.OnClickListener, View.OnKeyListener {
	/**
	 * Null until setLayoutParams runs. Both move methods change this object in place and push it
	 * to the window, so they need it set first.
	 */
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private DrawableCenterRadioButton menuButton,recentButton,returnButton,nextButton,playButton,avoidButton,modeButton,previousButton,screenShotButton;
	/** Callback notified of the clicked item's id */
	private ActionItem keyCallback = new ActionDispatcher(this);
	Context context;
	/**
	 * One listener instance is shared by every button, and it reads and writes lastTouchTime on
	 * this view.
	 */
	private OnTouchListener touchListener = new MenuTouchListener(this);
	VolumeControl listener;
	/**
	 * Time in milliseconds of the last touch on any button, kept by MenuTouchListener to catch a
	 * second press of the previous button within 1000 ms.
	 */
	long lastTouchTime;
	public FloatMenuView(Context context) {
		super(context);
		this.context = context;
		// Inflating with this view as the root attaches the layout's children to this
		// LinearLayout.
		LayoutInflater.from(this.context).inflate(LayoutIds.floatMenuLayout, this);
		View view = findViewById(IdRes.radioGroupMenu);
		menuButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonMenu);
		recentButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonRecent);
		returnButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonReturn);
		nextButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonNext);
		playButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonPlay);
		avoidButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonAvoid);
		modeButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonMode);
		previousButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonPrevious);
		screenShotButton = (DrawableCenterRadioButton)view.findViewById(IdRes.radioButtonScreenShot);
		menuButton.setOnClickListener(this);
		recentButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		avoidButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		screenShotButton.setOnClickListener(this);
		menuButton.setOnKeyListener(this);
		recentButton.setOnKeyListener(this);
		returnButton.setOnKeyListener(this);
		nextButton.setOnKeyListener(this);
		playButton.setOnKeyListener(this);
		avoidButton.setOnKeyListener(this);
		modeButton.setOnKeyListener(this);
		previousButton.setOnKeyListener(this);
		screenShotButton.setOnKeyListener(this);
		menuButton.setOnTouchListener(touchListener);
		recentButton.setOnTouchListener(touchListener);
		returnButton.setOnTouchListener(touchListener);
		playButton.setOnTouchListener(touchListener);
		avoidButton.setOnTouchListener(touchListener);
		modeButton.setOnTouchListener(touchListener);
		previousButton.setOnTouchListener(touchListener);
		screenShotButton.setOnTouchListener(touchListener);
		nextButton.setOnTouchListener(touchListener);
		// These two buttons are hidden but keep all their listeners.
		previousButton.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		// Register the keyCallback
		FloatWindow.setCallback(keyCallback);
		this.windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Shifts the window 3 px right per call. From the start x of -screenWidth/5 - 15, which is
	 * -231 on a 1080 px wide screen, it takes 77 calls to reach x = 0.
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
	 * Each call moves the window 3 px left, narrows it by 1 px, and lowers alpha and dimAmount by
	 * 0.02. From alpha 0.9 it takes about 45 calls to fade out. Nothing clamps these values, so
	 * further calls push them below zero.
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
		// Restarting the countdown here keeps the strip on screen while it is being used.
		FloatWindow.resetAutoHide();
		keyCallback.setState(id);
		// The condition covers all nine buttons, so any click starts the slide-out. startSlideOut
		// does nothing if the strip is not showing or a slide-out is already running.
		if(id == R.id.RadioButton_recent || id == R.id.RadioButton_next || 
				id == R.id.RadioButton_previous || id == R.id.RadioButton_avoid ||
				id == R.id.RadioButton_menu || id == R.id.RadioButton_mode ||
				id == R.id.RadioButton_play || id == R.id.RadioButton_screenShot ||
				id == R.id.RadioButton_return) {
			FloatWindow.startSlideOut();
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any key, on both down and up, restarts the auto-hide countdown.
		FloatWindow.resetAutoHide();
		if(KeyCodes.isBackKey(keyCode) || KeyCodes.isButtonB(keyCode)) {
			// This runs on both the down and the up event of the key. The pending slide-out task
			// makes startSlideOut ignore the second call.
			FloatWindow.startSlideOut();
		}else if(KeyCodes.isButtonA(keyCode)) {
			// Only the down event clicks, so one A press gives one onClick.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				v.callOnClick();
			}
		}
		// Returning false leaves the event unconsumed, so the button's own key handling still
		// runs.
		return false;
	}

}
