/*
 * In-memory map from request URL to its last ETag; ConcurrentHashMap lets background request
 * threads share it, and it is lost when the process ends.
 */
package com.zaltafen.server.communication.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ETagCache
{
	private static final Map<String, String> sETags = new ConcurrentHashMap<>();

	public static String getETag(final String url)
	{
		return sETags.get(url);
	}

	public static void putETag(final String url, final String eTag)
	{
		// Skipping null avoids the NullPointerException ConcurrentHashMap throws for null values.
		if(eTag != null)
			sETags.put(url, eTag);
	}

	public static void removeETag(final String url)
	{
		sETags.remove(url);
	}
}
