package com.zaltafen.pmx_client.interfaces;

import com.zaltafen.pmx_client.exceptions.EditionNotFoundException;
import com.zaltafen.pmx_client.exceptions.FileNameExtractionException;
import com.zaltafen.pmx_client.exceptions.PageNotFoundException;

/**
 * A data object with files on disk that must be removed together with it.
 */
public interface HasResource
{
	void deleteResources()
		throws FileNameExtractionException, EditionNotFoundException, PageNotFoundException;
}
