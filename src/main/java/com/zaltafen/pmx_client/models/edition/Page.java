/*
 * Page row of an edition with its position and image URL. The widgets list is not a database
 * column and is filled separately.
 */
package com.zaltafen.pmx_client.models.edition;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltafen.pmx_client.exceptions.FileNameExtractionException;
import com.zaltafen.pmx_client.interfaces.HasResource;
import com.zaltafen.pmx_client.models.AbstractDataObject;
import com.zaltafen.pmx_client.utils.io.FileHelper;

import java.io.File;
import java.util.List;

@DatabaseTable(tableName = "pages")
public class Page
	extends AbstractDataObject
	implements HasResource
{
	public static final String COLUMN_EDITION_ID = "edition_id";
	public static final String COLUMN_INDEX = "page_index";

	@DatabaseField(columnName = COLUMN_EDITION_ID)
	public long mEditionId;

	@DatabaseField(columnName = COLUMN_INDEX)
	public int mIndex;

	@DatabaseField
	public String mImageUrl;

	public List<Widget> mWidgets;

	public void setEditionId(final long editionId)
	{
		mEditionId = editionId;
	}

	public List<Widget> getWidgets()
	{
		return mWidgets;
	}

	@Override
	public void deleteResources()
		throws FileNameExtractionException
	{
		// The file path comes from the edition id and the image URL; File.delete returns false
		// rather than throwing when the file is missing.
		new File(FileHelper.getPathToResource(mEditionId, mImageUrl)).delete();
	}
}
