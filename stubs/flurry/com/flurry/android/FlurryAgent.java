/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: compiled with the app, it writes
 * each event and its parameters to the log instead of sending them.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent
{
	private static final String LOG_TAG = "FlurryAgent";

	public static void logEvent(final String eventId, final Map<String, String> parameters)
	{
		Log.i(LOG_TAG, eventId + " " + parameters);
	}
}
