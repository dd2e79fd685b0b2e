/*
 * Reports whether the device has an active network that is connected, asking the
 * ConnectivityManager of the application context.
 */
package com.zaltafen.pmx_client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltafen.pmx_client.PmxApplication;

public class NetworkHelper
{
	public static boolean isNetworkAvailable()
	{
		final ConnectivityManager connectivityManager = (ConnectivityManager) PmxApplication.getContext()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; a network that exists but is not
		// yet connected also gives false.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
