/*
 * Checked exception signalled when a resource's file path cannot be derived.
 */
package com.zaltafen.pmx_client.exceptions;

public class FileNameExtractionException
	extends Exception
{
	public FileNameExtractionException(final String message)
	{
		super(message);
	}
}
