package com.galdevik.menu.util;

import android.view.KeyEvent;

/**
 * Collection of routines for checking given KeyCodes.
 */
public final class KeyCodes {

  /**
   * Check if the KeyCode is BACK_KEY
   * 
   * @param keyCode
   *          the key code value
   * @return true if this KeyCode is BACK_KEY, else false.
   */
  @SuppressWarnings ("javadoc")
  public static boolean isBackKey(final int keyCode) {
	  if(KeyEvent.KEYCODE_BACK == keyCode){
		  return true;
	  } else{
		  return false;
	  }
		
  }
  
  /**
   * The letter key and the gamepad button both count, so one handler serves a keyboard and a
   * controller alike.
   */
  public static boolean isButtonA(final int keyCode) {
	  if(KeyEvent.KEYCODE_A == keyCode || KeyEvent.KEYCODE_BUTTON_A == keyCode){
		  return true;
	  } else{
		  return false;
	  }
		
  }
  
  /**
   * Same pairing as isButtonA, for B.
   */
  public static boolean isButtonB(final int keyCode) {
	  if(KeyEvent.KEYCODE_B == keyCode || KeyEvent.KEYCODE_BUTTON_B == keyCode){
		  return true;
	  } else{
		  return false;
	  }
		
  }

  public static boolean isDpadRight(int keyCode) {
	  if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){
		  return true;
	  } else{
		  return false;
	  }
  }
  
  public static boolean isDpadLeft(int keyCode) {
	  if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode){
		  return true;
	  } else{
		  return false;
	  }
 }

}
