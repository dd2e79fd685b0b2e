/*
 * Wraps DatabaseHelper reads and writes for use off the calling thread. Each method builds an
 * AutomaticInvokerTask around the given listener, runs a single DatabaseHelper call in
 * doInBackground and hands the task to Utils.executeBackgroundTask, returning to the caller at
 * once. The value doInBackground returns is the task's result. The lookups that can throw a
 * not-found exception, and the bookmark writes, catch the failure, log it and return null instead,
 * so their listeners must handle a null result.
 */
package com.zaltafen.pmx_client.database;

import android.util.Log;

import com.zaltafen.pmx_client.exceptions.CategoryNotFoundException;
import com.zaltafen.pmx_client.exceptions.CoverNotFoundException;
import com.zaltafen.pmx_client.exceptions.EditionNotFoundException;
import com.zaltafen.pmx_client.listener.AutomatikInvokerTaskListener;
import com.zaltafen.pmx_client.models.Bookmark;
import com.zaltafen.pmx_client.models.edition.Edition;
import com.zaltafen.pmx_client.models.edition.Page;
import com.zaltafen.pmx_client.models.edition.Widget;
import com.zaltafen.pmx_client.models.profile.Category;
import com.zaltafen.pmx_client.models.profile.Cover;
import com.zaltafen.pmx_client.models.profile.SpecialInterest;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;
import com.zaltafen.pmx_client.task.AutomaticInvokerTask;
import com.zaltafen.pmx_client.utils.Utils;

import java.util.List;

/**
 * Heavy database operations should be executed in {@link AsyncTask}s. This {@link AsyncDatabaseHelper} makes sure that
 * {@link AutomaticInvokerTask}s are presented for all important database operations which must be executed in the
 * background.
 */
public class AsyncDatabaseHelper
{
	private static final String LOG_TAG = AsyncDatabaseHelper.class.getSimpleName();

	/**
	 * @see {@link DatabaseHelper#isPageBookmarked(Page)}.
	 */
	public static void isPageBookmarked(final Page page, final AutomatikInvokerTaskListener<Boolean> listener)
	{
		// The page is captured by the anonymous task and read only when doInBackground runs, not
		// when this method is called.
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Boolean>(listener)
		{
			@Override
			protected Boolean doInBackground(final Void... params)
			{
				return DatabaseHelper.isPageBookmarked(page);
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getImageWidgetsOnDiskOfEdition(long)}.
	 */
	public static void getImageWidgetsOnDiskOfEdition(final long editionId, final AutomatikInvokerTaskListener<List<Widget>> listener)
	{
		// Adds no exception handling, unlike the lookups further down, so the result is whatever
		// the DatabaseHelper query returns.
		Utils.executeBackgroundTask(new AutomaticInvokerTask<List<Widget>>(listener)
		{
			@Override
			protected List<Widget> doInBackground(final Void... params)
			{
				return DatabaseHelper.getImageWidgetsOnDiskOfEdition(editionId);
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getImageWidgetsOfEdition(long)}
	 */
	public static void getImageWidgetsOfEdition(final long editionId, final AutomatikInvokerTaskListener<List<Widget>> listener)
	{
		// Same pattern as getImageWidgetsOnDiskOfEdition, but it delegates to
		// getImageWidgetsOfEdition instead.
		Utils.executeBackgroundTask(new AutomaticInvokerTask<List<Widget>>(listener)
		{
			@Override
			protected List<Widget> doInBackground(final Void... params)
			{
				return DatabaseHelper.getImageWidgetsOfEdition(editionId);
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getPagesOfEdition(long)}.
	 */
	public static void getPagesOfEdition(final long editionId, final AutomatikInvokerTaskListener<List<Page>> listener)
	{
		// The edition id is captured by value, so later changes by the caller do not affect the
		// query.
		Utils.executeBackgroundTask(new AutomaticInvokerTask<List<Page>>(listener)
		{
			@Override
			protected List<Page> doInBackground(final Void... params)
			{
				return DatabaseHelper.getPagesOfEdition(editionId);
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getBookmarksOfEdition(long)}.
	 */
	public static void getBookmarksOfEdition(final long editionId, final AutomatikInvokerTaskListener<List<Bookmark>> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<List<Bookmark>>(listener)
		{
			@Override
			protected List<Bookmark> doInBackground(final Void... params)
			{
				return DatabaseHelper.getBookmarksOfEdition(editionId);
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getLastSelectedPageIndex(long, int)}.
	 */
	public static void getLastSelectedPageIndex(final long editionId, final int defaultPageIndex, final AutomatikInvokerTaskListener<Integer> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Integer>(listener)
		{
			@Override
			protected Integer doInBackground(final Void... params)
			{
				// defaultPageIndex is passed through unchanged. The result is whatever
				// getLastSelectedPageIndex returns for this edition, boxed as an Integer.
				return DatabaseHelper.getLastSelectedPageIndex(editionId, defaultPageIndex);
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#setLastSelectedPageIndex(long, int)}.
	 */
	public static void setLastSelectedPageIndex(final long editionId, final int pageIndex)
	{
		// Passes a null listener and returns nothing to the caller, so a failing write gets no
		// handling in this method.
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Void>(null)
		{
			@Override
			protected Void doInBackground(final Void... params)
			{
				DatabaseHelper.setLastSelectedPageIndex(editionId, pageIndex);
				// A Void task must still return a value, and null is the only value of Void.
				return null;
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getSpecialInterests()}.
	 */
	public static void getSpecialInterests(final AutomatikInvokerTaskListener<List<SpecialInterest>> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<List<SpecialInterest>>(listener)
		{
			@Override
			protected List<SpecialInterest> doInBackground(final Void... params)
			{
				return DatabaseHelper.getSpecialInterests();
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#createBookmark(Page)}.
	 */
	public static void createBookmark(final Page page, final AutomatikInvokerTaskListener<Bookmark> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Bookmark>(listener)
		{
			@Override
			protected Bookmark doInBackground(final Void... params)
			{
				// Catches every exception, not only checked ones, so the result is null whenever
				// the bookmark could not be created.
				try
				{
					return DatabaseHelper.createBookmark(page);
				}
				catch(final Exception e)
				{
					Log.e(LOG_TAG, ":: createBookmark ::", e);
					return null;
				}
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#deleteBookmark(Page)}.
	 */
	public static void deleteBookmark(final Page page, final AutomatikInvokerTaskListener<Void> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Void>(listener)
		{
			@Override
			protected Void doInBackground(final Void... params)
			{
				try
				{
					// Failures are logged and swallowed. The result is null on success and failure
					// alike, so it does not show whether the bookmark was removed.
					DatabaseHelper.deleteBookmark(page);
				}
				catch(final Exception e)
				{
					Log.e(LOG_TAG, ":: deleteBookmark ::", e);
				}
				return null;
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getEdition(long)}.
	 */
	public static void getEdition(final long editionId, final AutomatikInvokerTaskListener<Edition> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Edition>(listener)
		{
			@Override
			protected Edition doInBackground(final Void... params)
			{
				try
				{
					// Catches only EditionNotFoundException, so a missing edition gives a null
					// result. Only the message is logged, without the stack trace.
					return DatabaseHelper.getEdition(editionId);
				}
				catch(EditionNotFoundException e)
				{
					Log.e(LOG_TAG, ":: getEdition ::" + e.getMessage());
					return null;
				}
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#deleteAllBookmarks()}.
	 */
	public static void deleteAllBookmarks(final AutomatikInvokerTaskListener<Void> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Void>(listener)
		{
			@Override
			protected Void doInBackground(final Void... params)
			{
				try
				{
					// Like deleteBookmark, any failure is logged by message only and the Void
					// result stays null.
					DatabaseHelper.deleteAllBookmarks();
				}
				catch(Exception e)
				{
					Log.e(LOG_TAG, ":: deleteAllBookmarks ::" + e.getMessage());
				}
				return null;
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getCover(long)}.
	 */
	public static void getCover(final long editionId, final AutomatikInvokerTaskListener<Cover> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Cover>(listener)
		{
			@Override
			protected Cover doInBackground(final Void... params)
			{
				try
				{
					// A missing cover gives a null result. Unlike getEdition, the full exception
					// is logged here.
					return DatabaseHelper.getCover(editionId);
				}
				catch(final CoverNotFoundException e)
				{
					Log.e(LOG_TAG, ":: getCover ::", e);
					return null;
				}
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getCategory(long)}.
	 */
	public static void getCategory(final long categoryId, final AutomatikInvokerTaskListener<Category> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<Category>(listener)
		{
			@Override
			protected Category doInBackground(final Void... params)
			{
				try
				{
					// Returns null when no category with this id exists, logging the exception.
					return DatabaseHelper.getCategory(categoryId);
				}
				catch(final CategoryNotFoundException e)
				{
					Log.e(LOG_TAG, ":: getCategory ::", e);
					return null;
				}
			}
		});
	}

	/**
	 * @see {@link DatabaseHelper#getPromotionElements()}.
	 */
	public static void getPromotionElements(final AutomatikInvokerTaskListener<List<PromotionElement>> listener)
	{
		Utils.executeBackgroundTask(new AutomaticInvokerTask<List<PromotionElement>>(listener)
		{
			@Override
			protected List<PromotionElement> doInBackground(final Void... params)
			{
				// Adds no exception handling. The list DatabaseHelper returns becomes the task's
				// result as is.
				return DatabaseHelper.getPromotionElements();
			}
		});
	}
}
