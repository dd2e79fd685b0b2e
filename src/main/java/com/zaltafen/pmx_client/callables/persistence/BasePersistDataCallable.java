package com.zaltafen.pmx_client.callables.persistence;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.zaltafen.pmx_client.exceptions.EditionNotFoundException;
import com.zaltafen.pmx_client.exceptions.FileNameExtractionException;
import com.zaltafen.pmx_client.exceptions.PageNotFoundException;
import com.zaltafen.pmx_client.interfaces.HasResource;
import com.zaltafen.pmx_client.models.AbstractDataObject;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adds a list of new {@link AbstractDataObject}s to the database and deletes old elements which are no longer needed.
 *
 * @param <DataObject>
 * 		The data models which will be saved in the database.
 */
public abstract class BasePersistDataCallable<DataObject extends AbstractDataObject>
	implements Callable<List<DataObject>>
{
	private static final String LOG_TAG = BasePersistDataCallable.class.getSimpleName();

	private final RuntimeExceptionDao<DataObject, Integer> mDataObjectDao;
	private final List<DataObject> mDataObjects;
	private volatile boolean mIsCancelled;

	public BasePersistDataCallable(final List<DataObject> dataObjects)
	{
		// Called from the constructor, so subclass overrides run before subclass fields are
		// assigned and must not read them.
		mDataObjectDao = getDataObjectDao();
		mDataObjects = dataObjects;
	}

	abstract protected RuntimeExceptionDao<DataObject, Integer> getDataObjectDao();

	@Override
	public List<DataObject> call()
		throws Exception
	{
		// Stale rows are deleted before the new list is written, so matching compares stored rows
		// against the incoming objects, not against rows just written.
		checkDataObjects();
		findOldDataObjectsAndDelete();
		addDataObjectToDatabaseAsBatch();
		return mDataObjects;
	}

	/**
	 * Throws a {@link IllegalArgumentException} if field mDataObjects is invalid.
	 */
	protected void checkDataObjects()
	{
		// Null is rejected before any database work, so nothing is deleted for a missing list.
		if(mDataObjects == null)
			throw new IllegalArgumentException("mDataObjects is null");
	}

	/**
	 * Find old data objects in the database and delete them, if they are no longer valid (not on the server present).
	 */
	protected void findOldDataObjectsAndDelete()
	{
		final List<DataObject> dataObjectsFromDb = mDataObjectDao.queryForAll();
		findOldDataObjectsAndDelete(dataObjectsFromDb);
	}

	/**
	 * Deletes all existing data objects in the database, if they are no longer valid (not on the server present).
	 */
	protected void findOldDataObjectsAndDelete(List<DataObject> dataObjectsFromDb)
	{
		// Every stored object is compared with every incoming one and survives if any incoming
		// object keeps it. An empty incoming list deletes every stored object passed in.
		for(DataObject dataObjectFromDb : dataObjectsFromDb)
		{
			boolean mustBeDeleted = true;
			for(DataObject dataFromJson : mDataObjects)
			{
				if(keepObjectFromDb(dataObjectFromDb, dataFromJson))
				{
					mustBeDeleted = false;
					break;
				}
			}
			if(mustBeDeleted)
				deleteDataObject(dataObjectFromDb);
		}
	}

	/**
	 * @param dataObjectFromDb
	 * 		The data object which exists in the database.
	 * @param dataFromJson
	 * 		The data object which gets checked if the dataObjectFromDb is present and as well valid in the current data
	 * 		from JSON.
	 * @return <code>true</code> if the dataObjectFromDb was found and is still valid in the current data from JSON,
	 * <code>false</code> if it should be deleted.
	 */
	protected boolean keepObjectFromDb(final DataObject dataObjectFromDb, final DataObject dataFromJson)
	{
		return dataObjectFromDb.getId() == dataFromJson.getId();
	}

	/**
	 * Deletes the local resources belonging to the specified <code>dataObjectFromDb</code> and the data object itself
	 * from the database.
	 *
	 * @param dataObjectFromDb
	 * 		The data object from the database to be deleted.
	 */
	protected void deleteDataObject(final DataObject dataObjectFromDb)
	{
		// Resource removal runs first. Its failures are logged in tryDeleteResource and the row is
		// deleted anyway.
		tryDeleteResource(dataObjectFromDb);
		mDataObjectDao.delete(dataObjectFromDb);
	}

	private void tryDeleteResource(final DataObject dataObjectFromDb)
	{
		try
		{
			deleteResource(dataObjectFromDb);
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG, ":: tryDeleteResource ::" + e, e);
		}
	}

	private void deleteResource(final DataObject dataObjectFromDb)
		throws FileNameExtractionException, EditionNotFoundException, PageNotFoundException
	{
		if(dataObjectFromDb instanceof HasResource)
		{
			((HasResource) dataObjectFromDb).deleteResources();
		}
	}

	protected void addDataObjectToDatabaseAsBatch()
	{
		// ORMLite's callBatchTasks runs all createOrUpdate calls as one batch instead of
		// committing each row separately.
		getDataObjectDao().callBatchTasks(new Callable<Void>()
		{
			@Override
			public Void call()
				throws Exception
			{
				addDataObjectToDatabase();
				return null;
			}
		});
	}

	protected void addDataObjectToDatabase()
	{
		// Cancellation is checked before each object. Objects already written stay, and the
		// earlier deletions are not undone.
		for(int i = 0; i < mDataObjects.size() && !mIsCancelled; i++)
			addObjectToDatabase(i);
	}

	private void addObjectToDatabase(final int i)
	{
		final DataObject dataObject = mDataObjects.get(i);
		createOrUpdateData(dataObject, i);
	}

	/**
	 * Creates or updates a data object in the database. Subclasses may want to override this method if they want to
	 * change any data of the data object.
	 *
	 * @param dataObject
	 * 		The data object which gets added to the database or updated in the database, in case it already exists.
	 * @param currentIndex
	 * 		The index of the data object in the list <code>mDataObjects</code>.
	 */
	protected void createOrUpdateData(final DataObject dataObject, final int currentIndex)
	{
		createOrUpdateData(dataObject);
	}

	/**
	 * Creates or updates a data object in the database. Subclasses may want to override this method if they want to
	 * change any data of the data object.
	 *
	 * @param dataObject
	 * 		The data object which gets added to the database or updated in the database, in case it already exists.
	 */
	protected void createOrUpdateData(final DataObject dataObject)
	{
		mDataObjectDao.createOrUpdate(dataObject);
	}

	public void cancel()
	{
		mIsCancelled = true;
	}
}
