package com.zaltafen.pmx_client.enums.promotion;

/**
 * The views that a promotion of action GOTO_VIEW can open.
 */
public enum PromotionViewTarget
{
	SUBSCRIPTIONS, LOGIN, SHARING, VOUCHERS, RATING, NOT_AVAILABLE
}
