/*
 * Promotion types; it holds only the fallback for unmatched or missing values.
 */
package com.zaltafen.pmx_client.enums.promotion;

public enum PromotionType
{
	NOT_AVAILABLE
}
