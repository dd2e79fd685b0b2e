package com.zaltafen.pmx_client.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A data object from the server, stored under the id that the server gives it.
 */
public abstract class AbstractDataObject
{
	@DatabaseField(id = true)
	public int mId;

	public int getId()
	{
		return mId;
	}
}
