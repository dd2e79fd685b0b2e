/*
 * Keeps the logged-in user's email and session id in the app's private shared preferences file,
 * read back through static getters.
 */
package com.zaltafen.pmx_client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltafen.pmx_client.PmxApplication;

public class PreferencesHelper
{
	private static final String PREFERENCES_NAME = "pmx_client";
	private static final String KEY_USER_EMAIL = "user_email";
	private static final String KEY_SESSION_ID = "session_id";

	private static SharedPreferences getPreferences()
	{
		return PmxApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getUserEmail()
	{
		return getPreferences().getString(KEY_USER_EMAIL, null);
	}

	public static boolean isUserLoggedIn()
	{
		// Logged in means the session key exists, whatever its value, so a stored session id of 0
		// still counts.
		return getPreferences().contains(KEY_SESSION_ID);
	}

	public static long getSessionId()
	{
		// Returns 0 when no session was stored.
		return getPreferences().getLong(KEY_SESSION_ID, 0);
	}

	public static void setLoggedInUser(final String email, final long sessionId)
	{
		// Both keys go in one edit; apply updates memory at once and writes to disk in the
		// background.
		getPreferences().edit().putString(KEY_USER_EMAIL, email).putLong(KEY_SESSION_ID, sessionId).apply();
	}
}
