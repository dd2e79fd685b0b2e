/*
 * Single ORMLite helper for the app's SQLite database. getInstance lazily creates one instance
 * bound to the application context, onCreate creates a table for each class in TABLES, and the
 * getters hand out a DAO for each model. The constructor reads PmxApplication's static context, so
 * the first call to getInstance must come after the application's onCreate.
 */
package com.zaltafen.pmx_client.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zaltafen.pmx_client.PmxApplication;
import com.zaltafen.pmx_client.models.Bookmark;
import com.zaltafen.pmx_client.models.edition.Edition;
import com.zaltafen.pmx_client.models.edition.Page;
import com.zaltafen.pmx_client.models.edition.Widget;
import com.zaltafen.pmx_client.models.profile.Category;
import com.zaltafen.pmx_client.models.profile.Cover;
import com.zaltafen.pmx_client.models.profile.SpecialInterest;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;

import java.sql.SQLException;

public class DatabaseAdapter
	extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "pmx_client.db";
	/**
	 * Raising this makes the framework call onUpgrade on databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * A stored model must be listed here, or no table is created for it.
	 */
	private static final Class<?>[] TABLES = {Bookmark.class, Edition.class, Page.class, Widget.class, Category.class,
		Cover.class, SpecialInterest.class, PromotionElement.class};

	/**
	 * Created lazily by getInstance and then reused on every later call.
	 */
	private static DatabaseAdapter sInstance;

	private DatabaseAdapter()
	{
		super(PmxApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * synchronized so two threads making the first call at once cannot create two helpers.
	 */
	public static synchronized DatabaseAdapter getInstance()
	{
		if(sInstance == null)
			sInstance = new DatabaseAdapter();
		return sInstance;
	}

	@Override
	public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource)
	{
		try
		{
			// createTableIfNotExists leaves existing tables untouched, so running it again on
			// upgrade changes nothing for tables already present.
			for(final Class<?> table : TABLES)
				TableUtils.createTableIfNotExists(connectionSource, table);
		}
		catch(final SQLException e)
		{
			// The callback cannot declare SQLException, so a failure to create a table is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	// Adds the tables that are new
	@Override
	public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion,
		final int newVersion)
	{
		// Existing tables keep their current columns; a change to a model's fields does not alter
		// its table here.
		onCreate(database, connectionSource);
	}

	public RuntimeExceptionDao<Bookmark, Integer> getBookmarksDao()
	{
		// RuntimeExceptionDao rethrows SQL errors as unchecked exceptions, so callers of these
		// getters need no try/catch.
		return getRuntimeExceptionDao(Bookmark.class);
	}

	public RuntimeExceptionDao<Edition, Integer> getEditionsDao()
	{
		return getRuntimeExceptionDao(Edition.class);
	}

	public RuntimeExceptionDao<Page, Integer> getPagesDao()
	{
		return getRuntimeExceptionDao(Page.class);
	}

	public RuntimeExceptionDao<Widget, Integer> getWidgetsDao()
	{
		return getRuntimeExceptionDao(Widget.class);
	}

	public RuntimeExceptionDao<Category, Integer> getCategoriesDao()
	{
		return getRuntimeExceptionDao(Category.class);
	}

	public RuntimeExceptionDao<Cover, Integer> getCoversDao()
	{
		return getRuntimeExceptionDao(Cover.class);
	}

	public RuntimeExceptionDao<SpecialInterest, Integer> getSpecialInterestsDao()
	{
		return getRuntimeExceptionDao(SpecialInterest.class);
	}

	public RuntimeExceptionDao<PromotionElement, Integer> getPromotionElementsDao()
	{
		return getRuntimeExceptionDao(PromotionElement.class);
	}
}
