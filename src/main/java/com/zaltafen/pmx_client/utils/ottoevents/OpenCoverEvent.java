/*
 * Bus event carrying the id of the edition whose cover should open.
 */
package com.zaltafen.pmx_client.utils.ottoevents;

public class OpenCoverEvent
{
	public final long mEditionId;

	public OpenCoverEvent(final long editionId)
	{
		mEditionId = editionId;
	}
}
