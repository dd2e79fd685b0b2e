/*
 * Lazily creates one process-wide Otto bus; synchronized so concurrent first calls still share a
 * single instance.
 */
package com.zaltafen.pmx_client.utils;

import com.squareup.otto.Bus;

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
