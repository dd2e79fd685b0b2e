/*
 * Logs analytics events to Flurry, each with one parameter named value; a promotion tap logs
 * tap_promotion with the element id as text.
 */
package com.zaltafen.pmx_client.utils;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

public class FlurryHelper
{
	private static final String EVENT_PROMOTION_TAPPED = "tap_promotion";
	private static final String PARAMETER_VALUE = "value";

	public static void logEvent(final String event, final String value)
	{
		FlurryAgent.logEvent(event, Collections.singletonMap(PARAMETER_VALUE, value));
	}

	public static void logPromotionTappedEvent(final long elementId)
	{
		// For element id 1 this logs tap_promotion with {value=1}.
		logEvent(EVENT_PROMOTION_TAPPED, String.valueOf(elementId));
	}
}
