/*
 * Checked exception thrown when no edition row has the requested id.
 */
package com.zaltafen.pmx_client.exceptions;

public class EditionNotFoundException
	extends Exception
{
	public EditionNotFoundException(final String message)
	{
		super(message);
	}
}
