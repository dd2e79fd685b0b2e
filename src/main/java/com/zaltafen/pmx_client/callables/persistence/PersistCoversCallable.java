/*
 * Saves the covers of one category fetched as JSON while keeping fields that exist only locally.
 * It uses the base class's order of check, stale delete, then batch create-or-update. The stale
 * scan is narrowed to the category's covers. Covers that have edition files on disk, match the
 * current session or are promoted are kept, and bookmarks are removed before a cover is deleted.
 * After saving, it marks the category's covers as initialized, which decides whether later unseen
 * covers are flagged as new.
 */
package com.zaltafen.pmx_client.callables.persistence;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.database.DatabaseHelper;
import com.zaltafen.pmx_client.exceptions.CoverNotFoundException;
import com.zaltafen.pmx_client.models.profile.Category;
import com.zaltafen.pmx_client.models.profile.Cover;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.pmx_client.utils.io.FileHelper;

import java.util.List;

public class PersistCoversCallable
	extends BasePersistDataCallable<Cover>
{
	private static final String LOG_TAG = PersistCoversCallable.class.getSimpleName();

	/**
	 * Optional. When it is null, the stale scan uses category id 0 and no cover is ever flagged as
	 * new.
	 */
	protected Category mCategory;

	public PersistCoversCallable(final List<Cover> covers)
	{
		super(covers);
	}

	public PersistCoversCallable(final List<Cover> covers, final Category category)
	{
		super(covers);
		mCategory = category;
	}

	@Override
	public List<Cover> call()
		throws Exception
	{
		// The flag is set only after the base save. On the first run for a category,
		// handleCoverNotInDatabase therefore still sees it uninitialized and does not flag the
		// whole first batch as new.
		final List<Cover> covers = super.call();
		updateCategoryIfNeeded();
		return covers;
	}

	private void updateCategoryIfNeeded()
	{
		if(mCategory != null && !mCategory.mAreCoversInitialized)
		{
			mCategory.mAreCoversInitialized = true;
			DatabaseHelper.updateCategory(mCategory);
		}
	}

	@Override
	protected RuntimeExceptionDao<Cover, Integer> getDataObjectDao()
	{
		return DatabaseAdapter.getInstance().getCoversDao();
	}

	@Override
	protected void createOrUpdateData(final Cover coverFromJson)
	{
		// Copy the locally kept fields from the stored cover, if there is one
		coverFromJson.mSessionId = PreferencesHelper.getSessionId();
		trySetNonJsonFields(coverFromJson);
		super.createOrUpdateData(coverFromJson);
	}

	private void trySetNonJsonFields(final Cover coverFromJson)
	{
		try
		{
			setNonJsonFields(coverFromJson);
		}
		catch(final CoverNotFoundException e)
		{
			handleCoverNotInDatabase(coverFromJson);
		}
	}

	protected void handleCoverNotInDatabase(final Cover coverFromJson)
	{
		Log.w(LOG_TAG, ":: trySetNonJsonFields :: Cover not in the database yet");
		// Example: on the first load of a category the flag is false, so every unseen cover gets
		// mIsNew false. On a later load the flag is true, so a cover missing from the database
		// gets mIsNew true.
		if(mCategory == null || !mCategory.mAreCoversInitialized)
			coverFromJson.mIsNew = false;
		else
			coverFromJson.mIsNew = true;
	}

	protected void setNonJsonFields(final Cover coverFromJson)
		throws CoverNotFoundException
	{
		// Throws CoverNotFoundException when no stored cover exists, which trySetNonJsonFields
		// turns into a call to handleCoverNotInDatabase.
		final Cover coverFromDb = DatabaseHelper.getCover(coverFromJson.mEditionId);
		coverFromJson.mIsPurchased = coverFromDb.mIsPurchased;
		coverFromJson.mEditionJsonUrl = coverFromDb.mEditionJsonUrl;
		coverFromJson.setPromotionElement(coverFromDb);
		coverFromJson.mIsNew = false;
	}

	@Override
	protected void findOldDataObjectsAndDelete()
	{
		final List<Cover> coversFromDb = DatabaseHelper.getCoversOfCategory(mCategory == null ? 0L : mCategory.mId);
		findOldDataObjectsAndDelete(coversFromDb);
	}

	@Override
	protected boolean keepObjectFromDb(final Cover coverFromDb, final Cover coverFromJson)
	{
		// A stored cover survives if any JSON cover has the same id, or if shouldKeepCoverFromDb
		// holds, whatever the JSON cover is.
		return super.keepObjectFromDb(coverFromDb, coverFromJson) || shouldKeepCoverFromDb(coverFromDb, coverFromJson);
	}

	protected boolean shouldKeepCoverFromDb(final Cover coverFromDb, final Cover coverFromJson)
	{
		return FileHelper.isExisting(FileHelper.getPathToEdition(coverFromDb.mEditionId))
			|| coverFromDb.mSessionId == PreferencesHelper.getSessionId()
			|| coverFromDb.isPromoted();
	}

	@Override
	protected void deleteDataObject(final Cover cover)
	{
		// Checked again here because with an empty JSON list keepObjectFromDb is never called, so
		// every cover of the category reaches this method. Bookmarks go before the cover row and
		// its resources.
		if(shouldKeepCoverFromDb(cover, null))
			return;
		DatabaseHelper.deleteBookmarks(cover.mEditionId);
		super.deleteDataObject(cover);
	}
}
