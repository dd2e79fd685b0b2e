/*
 * Widget row on a page with a type and a resource URL. Deleting its file needs the page row, which
 * supplies the edition id for the file path.
 */
package com.zaltafen.pmx_client.models.edition;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.exceptions.FileNameExtractionException;
import com.zaltafen.pmx_client.exceptions.PageNotFoundException;
import com.zaltafen.pmx_client.interfaces.HasResource;
import com.zaltafen.pmx_client.models.AbstractDataObject;
import com.zaltafen.pmx_client.utils.io.FileHelper;

import java.io.File;

@DatabaseTable(tableName = "widgets")
public class Widget
	extends AbstractDataObject
	implements HasResource
{
	public static final String COLUMN_PAGE_ID = "page_id";
	public static final String TYPE_IMAGE = "image";

	@DatabaseField(columnName = COLUMN_PAGE_ID)
	public int mPageId;

	@DatabaseField
	public String mType;

	@DatabaseField
	public String mUrl;

	@Override
	public void deleteResources()
		throws FileNameExtractionException, PageNotFoundException
	{
		// The widget stores only its page id, so the page row is loaded to get the edition id; if
		// the page row is deleted first, this throws PageNotFoundException.
		final Page page = DatabaseAdapter.getInstance().getPagesDao().queryForId(mPageId);
		if(page == null)
			throw new PageNotFoundException("No page with id " + mPageId);
		new File(FileHelper.getPathToResource(page.mEditionId, mUrl)).delete();
	}
}
