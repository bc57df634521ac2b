/*
 * Two connectivity checks through ConnectivityManager: whether any network is connected at all,
 * and whether Wi-Fi is connected. Both give false when the service is missing.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具.
 */
public class NetworkUtils {

	/**
	 * 返回网络是否可用.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			// An active network must exist first, and then any network reported as CONNECTED makes
			// the result true.
			if (manager.getActiveNetworkInfo() != null) {
				NetworkInfo[] info = manager.getAllNetworkInfo();
				for (NetworkInfo networkInfo : info) {
					if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reports whether Wi-Fi is connected, not merely switched on.
	 */
	public static boolean isWifiAvailable(Context context) {
		boolean isAvailable = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetworkInfo != null) {
				isAvailable = wifiNetworkInfo.isConnected();
			}
		}
		return isAvailable;
	}
}
