package com.zaltafen.pmx_client.utils;

import com.squareup.otto.Bus;

/**
 * Holds the app's one event bus.
 */
public class EventBusProvider
{
	private static Bus sInstance;

	public static synchronized Bus getInstance()
	{
		if(sInstance == null)
			sInstance = new Bus();
		return sInstance;
	}
}
