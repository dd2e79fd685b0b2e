/*
 * Named special-interest row, read in full by DatabaseHelper.getSpecialInterests.
 */
package com.zaltafen.pmx_client.models.profile;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltafen.pmx_client.models.AbstractDataObject;

@DatabaseTable(tableName = "special_interests")
public class SpecialInterest
	extends AbstractDataObject
{
	@DatabaseField
	public String mName;
}
