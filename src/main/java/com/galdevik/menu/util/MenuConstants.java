package com.galdevik.menu.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class MenuConstants {
    public static String actionKey = "atet.menu.action";
    public static String keyCodeKey = "atet_keyCode";
    
    // Moves the panel's highlight up
    public static int actionTypeUp = 0x00000000;
    // Moves the panel's highlight down
    public static int actionTypeDown = 0x00000001;
    // Moves the panel's highlight left
    public static int actionTypeLeft = 0x00000002;
    // Moves the panel's highlight right
    public static int actionTypeRight = 0x00000003;
    // Activates the panel's selected button
    public static int actionTypeEnter = 0x00000005;
    // Removes the panel
    public static int actionTypeClose = 0x00000006;

    /**
     * Taken from the application context, so the values do not depend on the calling activity.
     * Used to size thumbnails and the large image crop.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getApplicationContext().getResources()
                .getDisplayMetrics();
    }
}
