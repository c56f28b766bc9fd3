package com.galdevik.menu;

import java.util.TimerTask;

final class  RefreshTask extends TimerTask {
    @Override  
    public void run() {  
    	// Runs on the Timer thread. The message hands the work to FloatWindow.handler.
    	FloatWindow.handler.sendEmptyMessage(0);
    }  
}
