/*
 * Contract for data objects that have files on disk and can delete them; an implementation may
 * fail on the file path, the edition lookup or the page lookup.
 */
package com.zaltafen.pmx_client.interfaces;

import com.zaltafen.pmx_client.exceptions.EditionNotFoundException;
import com.zaltafen.pmx_client.exceptions.FileNameExtractionException;
import com.zaltafen.pmx_client.exceptions.PageNotFoundException;

public interface HasResource
{
	void deleteResources()
		throws FileNameExtractionException, EditionNotFoundException, PageNotFoundException;
}
