package com.galdevik.tvgamepad;

import com.galdevik.tvgamepad.entity.DimenInfo;

/**
 * Screen values of the old data layer; Util.checkSupported fills them. WIDTH is the short side.
 */
public final class Constant {
	public static int DENSITY;
	public static int WIDTH;
	public static int HEIGHT;
	public static String RESOLUTION;
	public static int REFER_WIDTH = 720;
	public static int REFER_HEIGHT = 1280;
	public static float RELATIVE_WIDTH_RATIO;
	public static float RELATIVE_HEIGHT_RATIO;
	public static int DEVICE_TYPE = 2;
	public static DimenInfo gDimenInfo;
}
