/*
 * Timer task that, on each run, posts empty message 0 to FloatWindow's slide handler.
 */
package com.galdevik.menu;

import java.util.TimerTask;

final class  SlideInTask extends TimerTask {
    @Override  
    public void run() {  
    	FloatWindow.handler.sendEmptyMessage(0);
    }  
}
