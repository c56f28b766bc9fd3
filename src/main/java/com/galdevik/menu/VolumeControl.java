/*
 * Declares the volume actions a caller can drive: showing or dismissing the control, stepping,
 * muting and forwarding a key code.
 */
package com.galdevik.menu;

public abstract interface VolumeControl {
	  public abstract void show();
	  
	  public abstract void dismiss();
	  
	  public abstract void volumeDown();
	  
	  public abstract void volumeUp();
	  
	  public abstract void mute();
	  
	  public abstract void decreaseOrShow();
	  
	  public abstract void sendKey(int keyCode);
}
