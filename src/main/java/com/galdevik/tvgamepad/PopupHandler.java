/*
 * Handler that defers showing, moving or dismissing an anchored popup, keeping one queued request
 * at a time together with its position and size.
 */
package com.galdevik.tvgamepad;

import android.os.Handler;
import android.view.Gravity;

final class PopupHandler extends Handler implements Runnable {
    final AnchoredPopupWindow owner;
    private int [] location = new int[2];
    private int popupWidth;
    private int popupHeight;
    private boolean pending = false;
    private int action;

    PopupHandler(AnchoredPopupWindow popup) {
        this.owner = popup;
    }
    
    /**
     * Each call replaces the stored values and an earlier post still queued, so one post runs.
     */
    public final void schedule(long delayInMillis, int action, int [] location, 
            int width, int height) {
        this.action = action;
        // action 2 only dismisses the popup, so no location is needed
        if (2 != action) {
            this.location[0] = location[0];
            this.location[1] = location[1];
        }
        this.popupWidth = width;
        this.popupHeight = height;
        this.removeCallbacks(this);
        this.postDelayed(this, delayInMillis);
        this.pending = true;
    }
    
    public final boolean isPending() {
        return this.pending;
    }

    public final boolean cancel() {
        // Returns whether a queued request was actually removed.
        if (this.pending) {
            this.pending = false;
            this.removeCallbacks(this);
            return true;
        } else {
            return false;
        }
    }
    
    public final int getAction() {
        return this.action;
    }
    
    @Override
    public final void run() {
    	// An unknown action code does nothing except clear the pending flag.
    	switch (action) {
    	case 2: // dismiss
    		this.owner.dismiss();
    		break;
    	case 1: // show
    	    // The anchor's window y is added to the stored y, while x is used as is: a stored y of
    	    // 40 with the anchor at 300 shows the popup at 340.
    	    this.owner.anchor.getLocationInWindow(this.owner.location);
    		this.owner.showAtLocation(this.owner.anchor, 
    				Gravity.TOP | Gravity.LEFT,
    				location[0], 
    				location[1] + this.owner.location[1]);
    		break;	
    	case 3: // move
    	    this.owner.anchor.getLocationInWindow(this.owner.location);
    		// Moving also resizes the popup to the width and height stored by schedule.
    		this.owner.update(location[0],
    				location[1] + this.owner.location[1],
    				popupWidth,
    				popupHeight);
    		break;
    	}
        // Cleared only after the action runs, so isPending stays true while it executes.
        this.pending = false;
    }
}
