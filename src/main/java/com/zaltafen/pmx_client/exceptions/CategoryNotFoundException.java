/*
 * Checked exception thrown when no category row has the requested id.
 */
package com.zaltafen.pmx_client.exceptions;

public class CategoryNotFoundException
	extends Exception
{
	public CategoryNotFoundException(final String message)
	{
		super(message);
	}
}
