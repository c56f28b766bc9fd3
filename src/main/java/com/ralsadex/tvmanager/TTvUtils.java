/*
 * Defines four int handler-index constants: status update 0, scan 1, set source 2 and CI status 3.
 */
package com.ralsadex.tvmanager;

public class TTvUtils {

	public static final int TV_HANDLER_INDEX_TV_SCAN = 1;
	public static final int TV_HANDLER_INDEX_TV_SET_SOURCE = 2;
	public static final int TV_HANDLER_INDEX_TV_CI_STATUS = 3;
	public static final int TV_HANDLER_INDEX_TV_STATUS_UPDATE = 0;
	public TTvUtils() {
		throw new RuntimeException("stub");
	}
}
