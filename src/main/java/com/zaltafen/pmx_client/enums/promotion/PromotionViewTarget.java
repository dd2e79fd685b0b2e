/*
 * Screens a go-to-view promotion can target; NOT_AVAILABLE is the fallback.
 */
package com.zaltafen.pmx_client.enums.promotion;

public enum PromotionViewTarget
{
	SUBSCRIPTIONS, LOGIN, SHARING, VOUCHERS, RATING, NOT_AVAILABLE
}
