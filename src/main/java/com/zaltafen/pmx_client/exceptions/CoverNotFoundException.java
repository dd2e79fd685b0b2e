/*
 * Checked exception for a cover missing by edition or by promotion element.
 */
package com.zaltafen.pmx_client.exceptions;

public class CoverNotFoundException
	extends Exception
{
	public CoverNotFoundException(final String message)
	{
		super(message);
	}
}
