/*
 * Cover row of an edition within a category, optionally linked to a promotion element.
 */
package com.zaltafen.pmx_client.models.profile;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltafen.pmx_client.models.AbstractDataObject;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;

@DatabaseTable(tableName = "covers")
public class Cover
	extends AbstractDataObject
{
	public static final String COLUMN_EDITION_ID = "edition_id";
	public static final String COLUMN_CATEGORY_ID = "category_id";
	public static final String COLUMN_PROMOTION_ELEMENT_ID = "promotion_element_id";

	@DatabaseField(columnName = COLUMN_EDITION_ID)
	public long mEditionId;

	@DatabaseField(columnName = COLUMN_CATEGORY_ID)
	public long mCategoryId;

	@DatabaseField
	public String mTitle;

	@DatabaseField
	public boolean mIsPurchased;

	@DatabaseField
	public String mEditionJsonUrl;

	@DatabaseField
	public boolean mIsNew;

	@DatabaseField
	public long mSessionId;

	/**
	 * foreignAutoRefresh makes ORMLite load the whole promotion element when a cover is read, not
	 * only its id.
	 */
	@DatabaseField(columnName = COLUMN_PROMOTION_ELEMENT_ID, foreign = true, foreignAutoRefresh = true)
	public PromotionElement mPromotionElement;

	/**
	 * Shares the other cover's element reference; the link is stored only when this cover is
	 * saved.
	 */
	public void setPromotionElement(final Cover other)
	{
		mPromotionElement = other.mPromotionElement;
	}

	public boolean isPromoted()
	{
		// A cover with no linked element is not promoted.
		return mPromotionElement != null;
	}
}
