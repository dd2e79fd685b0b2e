/*
 * Actions a promotion element can trigger; NOT_AVAILABLE is the fallback value.
 */
package com.zaltafen.pmx_client.enums.promotion;

public enum PromotionAction
{
	GOTO_EDITION, GOTO_CATEGORY, GOTO_APPSTORE, GOTO_WEBSITE, GOTO_VIEW, NOT_AVAILABLE
}
