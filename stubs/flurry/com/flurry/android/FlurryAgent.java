/*
 * Stand-in for the Flurry analytics SDK, which no package registry serves. It is compiled with the app
 * and writes each event and its parameters to the log instead of sending them to the analytics service.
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
