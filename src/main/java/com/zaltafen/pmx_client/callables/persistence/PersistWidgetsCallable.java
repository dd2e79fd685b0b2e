/*
 * Persists a list of widgets that belong to one page through the shared persistence base class. It
 * stamps each widget with the page id before saving it, and it hands the page's stored widgets to
 * the base class when old rows are cleared.
 */
package com.zaltafen.pmx_client.callables.persistence;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.database.DatabaseHelper;
import com.zaltafen.pmx_client.models.edition.Widget;

import java.util.List;

public class PersistWidgetsCallable
	extends BasePersistDataCallable<Widget>
{
	private final int mPageId;

	public PersistWidgetsCallable(final List<Widget> widgets, final int pageId)
	{
		super(widgets);
		mPageId = pageId;
	}

	@Override
	protected RuntimeExceptionDao<Widget, Integer> getDataObjectDao()
	{
		return DatabaseAdapter.getInstance().getWidgetsDao();
	}

	@Override
	protected void createOrUpdateData(final Widget widget)
	{
		// The page id is set before saving so the row matches the page_id lookups used elsewhere.
		widget.mPageId = mPageId;
		super.createOrUpdateData(widget);
	}

	@Override
	protected void findOldDataObjectsAndDelete()
	{
		// Reads the widgets currently stored for this page from the database.
		findOldDataObjectsAndDelete(DatabaseHelper.getWidgetsOfPage(mPageId));
	}
}
