/*
 * Builds paths for downloaded edition files under the app's internal files directory, one folder
 * per edition id, and checks whether a path exists.
 */
package com.zaltafen.pmx_client.utils.io;

import com.zaltafen.pmx_client.PmxApplication;
import com.zaltafen.pmx_client.exceptions.FileNameExtractionException;

import java.io.File;

public class FileHelper
{
	private static final String EDITIONS_FOLDER = "editions";

	public static boolean isExisting(final String path)
	{
		return new File(path).exists();
	}

	public static String getPathToEdition(final long editionId)
	{
		return new File(new File(PmxApplication.getContext().getFilesDir(), EDITIONS_FOLDER), String.valueOf(editionId)).getPath();
	}

	public static String getPathToResource(final long editionId, final String url)
		throws FileNameExtractionException
	{
		final String fileName = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
		// A null URL or one ending in a slash leaves an empty name and throws.
		if(fileName.isEmpty())
			throw new FileNameExtractionException("No file name in the URL " + url);
		return new File(getPathToEdition(editionId), fileName).getPath();
	}
}
