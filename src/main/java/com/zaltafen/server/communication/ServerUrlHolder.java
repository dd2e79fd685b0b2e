/*
 * Builds server endpoint URLs by appending a path to the base URL from string resources.
 */
package com.zaltafen.server.communication;

import com.zaltafen.pmx_client.PmxApplication;
import com.zaltafen.pmx_client.R;

public class ServerUrlHolder
{
	/**
	 * @return The setting R.string.server_base_url, ending in a slash.
	 */
	public static String getBaseServerUrl()
	{
		return PmxApplication.getContext().getString(R.string.server_base_url);
	}

	public static String getLoginUrl()
	{
		// Depends on the trailing slash of the base; without it the path would join onto its last
		// segment.
		return getBaseServerUrl() + "login";
	}

	public static String getRegisterUrl()
	{
		return getBaseServerUrl() + "register";
	}
}
