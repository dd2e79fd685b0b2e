/*
 * Bus event carrying the category to open, in a public field that subscribers read.
 */
package com.zaltafen.pmx_client.utils.ottoevents;

import com.zaltafen.pmx_client.models.profile.Category;

public class OpenCategoryEvent
{
	public final Category mCategory;

	public OpenCategoryEvent(final Category category)
	{
		mCategory = category;
	}
}
