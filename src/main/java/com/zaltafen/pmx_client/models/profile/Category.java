/*
 * Category row holding a name and a flag for whether its covers are initialized.
 */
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

	@DatabaseField
	public boolean mAreCoversInitialized;
}
