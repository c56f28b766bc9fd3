/*
 * Base for menu commands: callers store an int with setState, and execute reads it back through
 * getState.
 */
package com.galdevik.menu;

public abstract class ActionItem {
	
	protected int state = 0;

	public abstract void execute();
	
	public final void setState(int state) {
		this.state = state;
	}
	
	public final int getState() {
		return state;
	}
}
