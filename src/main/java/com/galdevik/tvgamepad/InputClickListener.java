/*
 * Click handler that hides the owner's setting window, passing false, whichever view was clicked.
 */
package com.galdevik.tvgamepad;

import android.view.View;

final class InputClickListener implements View.OnClickListener {
    final Input owner;
    
    InputClickListener(Input owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
    	owner.hideSettingWindow(false);
    }
}
