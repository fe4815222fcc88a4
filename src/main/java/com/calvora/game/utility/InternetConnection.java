/*
 * Reports whether the device now has a connected network, read from the system connectivity
 * service's active network.
 */
package com.calvora.game.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

	/**
	 * True when the device has a connected network.
	 */
	public boolean isOnline(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network the service gives null, so the null test comes first; a network
		// still connecting counts as offline.
		return netInfo != null && netInfo.isConnected();
	}
}
