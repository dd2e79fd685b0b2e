/*
 * Edition row that stores the last selected page index for each edition id.
 */
package com.zaltafen.pmx_client.models.edition;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltafen.pmx_client.models.AbstractDataObject;

@DatabaseTable(tableName = "editions")
public class Edition
	extends AbstractDataObject
{
	/**
	 * An Integer, so null can mean that no page was selected yet.
	 */
	@DatabaseField
	public Integer mLastSelectedPageIndex;
}
