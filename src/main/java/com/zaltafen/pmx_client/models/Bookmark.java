/*
 * Bookmark row linking an edition and a page; unlike the other models, its id is generated by the
 * database.
 */
package com.zaltafen.pmx_client.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bookmarks")
public class Bookmark
{
	public static final String COLUMN_EDITION_ID = "edition_id";
	public static final String COLUMN_PAGE_ID = "page_id";

	@DatabaseField(generatedId = true)
	public int mId;

	@DatabaseField(columnName = COLUMN_EDITION_ID)
	public long mEditionId;

	@DatabaseField(columnName = COLUMN_PAGE_ID)
	public int mPageId;

	/**
	 * Copy of the page's index taken when the bookmark is created.
	 */
	@DatabaseField
	public int mPageIndex;
}
