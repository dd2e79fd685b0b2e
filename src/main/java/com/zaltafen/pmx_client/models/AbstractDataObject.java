/*
 * Base model whose int id comes from the data and is not generated.
 */
package com.zaltafen.pmx_client.models;

import com.j256.ormlite.field.DatabaseField;

public abstract class AbstractDataObject
{
	@DatabaseField(id = true)
	public int mId;

	public int getId()
	{
		return mId;
	}
}
