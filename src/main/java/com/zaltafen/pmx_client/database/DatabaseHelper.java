/*
 * Static queries and writes over the app's tables, all made through the DAOs of the
 * DatabaseAdapter singleton. A lookup that must find a row throws a checked not-found exception,
 * while a list query returns an empty list when nothing matches. Edition contents are walked page
 * by page: first the edition's pages in index order, then each page's widgets, then a filter on
 * widget type and on whether the widget's file exists.
 */
package com.zaltafen.pmx_client.database;

import com.zaltafen.pmx_client.exceptions.CategoryNotFoundException;
import com.zaltafen.pmx_client.exceptions.CoverNotFoundException;
import com.zaltafen.pmx_client.exceptions.EditionNotFoundException;
import com.zaltafen.pmx_client.exceptions.FileNameExtractionException;
import com.zaltafen.pmx_client.models.Bookmark;
import com.zaltafen.pmx_client.models.edition.Edition;
import com.zaltafen.pmx_client.models.edition.Page;
import com.zaltafen.pmx_client.models.edition.Widget;
import com.zaltafen.pmx_client.models.profile.Category;
import com.zaltafen.pmx_client.models.profile.Cover;
import com.zaltafen.pmx_client.models.profile.SpecialInterest;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;
import com.zaltafen.pmx_client.utils.io.FileHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database operations of the app. They block, so the main thread uses them through {@link AsyncDatabaseHelper}.
 */
public class DatabaseHelper
{
	private static DatabaseAdapter getAdapter()
	{
		return DatabaseAdapter.getInstance();
	}

	public static boolean isPageBookmarked(final Page page)
	{
		// A page counts as bookmarked when any bookmark row matches both its edition id and its
		// page id.
		return !getBookmarksOfPage(page).isEmpty();
	}

	private static List<Bookmark> getBookmarksOfPage(final Page page)
	{
		// queryForFieldValues requires every entry to match, so a bookmark must carry both ids.
		final Map<String, Object> fieldValues = new HashMap<>();
		fieldValues.put(Bookmark.COLUMN_EDITION_ID, page.mEditionId);
		fieldValues.put(Bookmark.COLUMN_PAGE_ID, page.mId);
		return getAdapter().getBookmarksDao().queryForFieldValues(fieldValues);
	}

	public static List<Widget> getImageWidgetsOnDiskOfEdition(final long editionId)
	{
		final List<Widget> widgetsOnDisk = new ArrayList<>();
		// Keeps, in the same order, those widgets of getImageWidgetsOfEdition whose file exists.
		for(final Widget widget : getImageWidgetsOfEdition(editionId))
		{
			if(isOnDisk(editionId, widget))
				widgetsOnDisk.add(widget);
		}
		return widgetsOnDisk;
	}

	private static boolean isOnDisk(final long editionId, final Widget widget)
	{
		try
		{
			return FileHelper.isExisting(FileHelper.getPathToResource(editionId, widget.mUrl));
		}
		catch(final FileNameExtractionException e)
		{
			return false;
		}
	}

	public static List<Widget> getImageWidgetsOfEdition(final long editionId)
	{
		final List<Widget> imageWidgets = new ArrayList<>();
		// Pages come in ascending index order, so widgets are gathered page by page in that order;
		// this costs one widget query per page.
		for(final Page page : getPagesOfEdition(editionId))
		{
			for(final Widget widget : getWidgetsOfPage(page.mId))
			{
				// The constant comes first, so a widget with a null type is skipped instead of
				// throwing.
				if(Widget.TYPE_IMAGE.equals(widget.mType))
					imageWidgets.add(widget);
			}
		}
		return imageWidgets;
	}

	public static List<Widget> getWidgetsOfPage(final int pageId)
	{
		return getAdapter().getWidgetsDao().queryForEq(Widget.COLUMN_PAGE_ID, pageId);
	}

	public static List<Page> getPagesOfEdition(final long editionId)
	{
		try
		{
			// Orders by page_index ascending; the query builder's checked SQLException is rethrown
			// unchecked.
			return getAdapter().getPagesDao().queryBuilder().orderBy(Page.COLUMN_INDEX, true)
				.where().eq(Page.COLUMN_EDITION_ID, editionId).query();
		}
		catch(final SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static List<Bookmark> getBookmarksOfEdition(final long editionId)
	{
		return getAdapter().getBookmarksDao().queryForEq(Bookmark.COLUMN_EDITION_ID, editionId);
	}

	private static Edition findEdition(final long editionId)
	{
		// Callers pass long ids but the table's id is an int, so the id is narrowed.
		return getAdapter().getEditionsDao().queryForId((int) editionId);
	}

	public static int getLastSelectedPageIndex(final long editionId, final int defaultPageIndex)
	{
		final Edition edition = findEdition(editionId);
		// Falls back to the default both when no edition row exists and when the row has no stored
		// index (a null Integer).
		return edition == null || edition.mLastSelectedPageIndex == null ? defaultPageIndex : edition.mLastSelectedPageIndex;
	}

	public static void setLastSelectedPageIndex(final long editionId, final int pageIndex)
	{
		Edition edition = findEdition(editionId);
		// A missing edition row is created with just this id, so the selected index can be saved
		// before any other edition data exists.
		if(edition == null)
		{
			edition = new Edition();
			edition.mId = (int) editionId;
		}
		edition.mLastSelectedPageIndex = pageIndex;
		// createOrUpdate inserts the row or updates it by id.
		getAdapter().getEditionsDao().createOrUpdate(edition);
	}

	public static List<SpecialInterest> getSpecialInterests()
	{
		return getAdapter().getSpecialInterestsDao().queryForAll();
	}

	public static Bookmark createBookmark(final Page page)
	{
		// The database generates the id on create, and ORMLite sets it on the returned object.
		final Bookmark bookmark = new Bookmark();
		bookmark.mEditionId = page.mEditionId;
		bookmark.mPageId = page.mId;
		bookmark.mPageIndex = page.mIndex;
		getAdapter().getBookmarksDao().create(bookmark);
		return bookmark;
	}

	public static void deleteBookmark(final Page page)
	{
		// Deletes every bookmark that matches the page, so duplicate bookmarks are removed as
		// well.
		getAdapter().getBookmarksDao().delete(getBookmarksOfPage(page));
	}

	public static void deleteBookmarks(final long editionId)
	{
		getAdapter().getBookmarksDao().delete(getBookmarksOfEdition(editionId));
	}

	public static void deleteAllBookmarks()
	{
		// Loads every bookmark row and deletes them as one collection.
		getAdapter().getBookmarksDao().delete(getAdapter().getBookmarksDao().queryForAll());
	}

	public static Edition getEdition(final long editionId)
		throws EditionNotFoundException
	{
		final Edition edition = findEdition(editionId);
		// Unlike getLastSelectedPageIndex, this treats a missing row as an error for the caller.
		if(edition == null)
			throw new EditionNotFoundException("No edition with id " + editionId);
		return edition;
	}

	public static Cover getCover(final long editionId)
		throws CoverNotFoundException
	{
		final List<Cover> covers = getAdapter().getCoversDao().queryForEq(Cover.COLUMN_EDITION_ID, editionId);
		if(covers.isEmpty())
			throw new CoverNotFoundException("No cover of the edition " + editionId);
		// If several covers share the edition id, the first one the query returns is used.
		return covers.get(0);
	}

	public static Category getCategory(final long categoryId)
		throws CategoryNotFoundException
	{
		final Category category = getAdapter().getCategoriesDao().queryForId((int) categoryId);
		if(category == null)
			throw new CategoryNotFoundException("No category with id " + categoryId);
		return category;
	}

	public static List<Cover> getCoversOfCategory(final long categoryId)
	{
		return getAdapter().getCoversDao().queryForEq(Cover.COLUMN_CATEGORY_ID, categoryId);
	}

	public static void updateCategory(final Category category)
	{
		// update writes the row with the category's id and does not insert a row that is missing.
		getAdapter().getCategoriesDao().update(category);
	}

	public static List<PromotionElement> getPromotionElements()
	{
		return getAdapter().getPromotionElementsDao().queryForAll();
	}
}
