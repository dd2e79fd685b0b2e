package com.zaltafen.pmx_client.models.profile;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltafen.pmx_client.models.AbstractDataObject;

@DatabaseTable(tableName = "categories")
public class Category
	extends AbstractDataObject
{
	@DatabaseField
	public String mName;

	/**
	 * <code>true</code> once the covers of this category were stored for the first time.
	 */
	@DatabaseField
	public boolean mAreCoversInitialized;
}
