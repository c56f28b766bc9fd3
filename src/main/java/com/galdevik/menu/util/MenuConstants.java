package com.galdevik.menu.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class MenuConstants {
    public static String actionKey = "atet.menu.action";
    public static String keyCodeKey = "atet_keyCode";
    
    // ActionTypeNone
    public static int actionTypeNone = 0x00000000;
    // ActionTypeFirst
    public static int actionTypeFirst = 0x00000001;
    // ActionTypeSecond
    public static int actionTypeSecond = 0x00000002;
    // ActionTypeThird
    public static int actionTypeThird = 0x00000003;
    // ActionTypeFifth
    public static int actionTypeFifth = 0x00000005;
    // ActionTypeSixth
    public static int actionTypeSixth = 0x00000006;

    /**
     * Taken from the application context, so the values do not depend on the calling activity.
     * Used to size thumbnails and the large image crop.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getApplicationContext().getResources()
                .getDisplayMetrics();
    }
}
