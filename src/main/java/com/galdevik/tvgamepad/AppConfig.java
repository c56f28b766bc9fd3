/*
 * Process-wide mutable static settings: device identity, the target package and its landscape
 * activity, design screen figures, layout type and debug flag, plus measured-screen fields that
 * start as zero or null.
 */
package com.galdevik.tvgamepad;

import com.galdevik.tvgamepad.entity.DimenInfo;

public final class AppConfig {
    public static String deviceModel = "G1000";
    public static String deviceName;

    public static String targetPackage = "com.nordabex.tcltvmarket";

    /**
     * Built once at class load, so reassigning targetPackage later leaves this value unchanged.
     */
    public static String landActivity =
            targetPackage + ".control.land.activity.LandMainActivity";

    public static int designDpi = 180;
    public static float dimenRatio;

    public static int designHeight = 1280;
    public static int dimenHeight;

    public static int designWidth = 720;
    public static int dimenWidth;

    public static float scaleFactor;
    public static int screenDensity;
    public static int layoutType = 2;
    public static DimenInfo dimenInfo;
    public static boolean debugEnabled = true;


}
