/*
 * Saves the pages of one edition, giving each page its edition id and list position and persisting
 * its widgets before the page row. Stale detection covers only this edition's stored pages. A
 * stored page is kept only if some JSON page has both the same id and the same image URL.
 */
package com.zaltafen.pmx_client.callables.persistence;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.database.DatabaseHelper;
import com.zaltafen.pmx_client.models.edition.Page;
import com.zaltafen.pmx_client.utils.Utils;

import java.util.List;

public class PersistPagesCallable
	extends BasePersistDataCallable<Page>
{
	private static final String LOG_TAG = PersistPagesCallable.class.getSimpleName();

	private long mEditionId;

	public PersistPagesCallable(final List<Page> pages, final long editionId)
	{
		super(pages);
		mEditionId = editionId;
	}

	@Override
	protected RuntimeExceptionDao<Page, Integer> getDataObjectDao()
	{
		return DatabaseAdapter.getInstance().getPagesDao();
	}

	@Override
	protected void createOrUpdateData(final Page page, final int currentIndex)
	{
		page.setEditionId(mEditionId);
		// Records the page's position in the JSON list, for example 2 for the third page.
		page.mIndex = currentIndex;
		tryPersistWidgets(page);
		super.createOrUpdateData(page);
	}

	private void tryPersistWidgets(final Page page)
	{
		try
		{
			// Widget failures are logged and swallowed so that the page itself is still saved.
			new PersistWidgetsCallable(page.getWidgets(), page.mId).call();
		}
		catch(final Exception e)
		{
			Log.e(LOG_TAG, ":: tryPersistWidgets ::" + e, e);
		}
	}

	@Override
	protected void findOldDataObjectsAndDelete()
	{
		final List<Page> pagesFromDb = DatabaseHelper.getPagesOfEdition(mEditionId);
		super.findOldDataObjectsAndDelete(pagesFromDb);
	}

	@Override
	protected boolean keepObjectFromDb(final Page pageFromDb, final Page pageFromJson)
	{
		// Because both must match, a page whose image URL changed is deleted with its resources
		// and then saved again, since call deletes before it adds.
		return super.keepObjectFromDb(pageFromDb, pageFromJson) && Utils.equals(pageFromDb.mImageUrl, pageFromJson.mImageUrl);
	}
}
