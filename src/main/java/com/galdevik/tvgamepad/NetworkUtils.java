/*
 * Answers connectivity questions from the ConnectivityManager's active network, treating a missing
 * active network as no connection.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Requires the active network to be of Wi-Fi type and also connected, since a Wi-Fi network
	 * can be active while still connecting.
	 */
	public static boolean isWifiConnected(Context context) {
		return isWifi(context) && isNetworkAvailable(context);
	}
}
