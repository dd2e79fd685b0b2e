/*
 * Exercises the database helpers: bookmarks, page and widget queries, the stored page index,
 * lookups of stored objects, and how PersistCoversCallable and PersistPagesCallable keep, merge
 * and delete rows. Rows are written straight through DAOs with fixed ids, async helpers are
 * unwrapped with await, and files are created in edition folders wherever the code checks the
 * disk.
 */
package com.zaltafen.pmx_client;

import static org.junit.Assert.*;

import com.zaltafen.pmx_client.callables.persistence.*;
import com.zaltafen.pmx_client.database.*;
import com.zaltafen.pmx_client.models.AbstractDataObject;
import com.zaltafen.pmx_client.models.Bookmark;
import com.zaltafen.pmx_client.models.edition.*;
import com.zaltafen.pmx_client.models.profile.*;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.pmx_client.utils.io.FileHelper;

import org.junit.Test;

import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

public class DatabaseTest
	extends AppTestCase
{
	/**
	 * Sets the id and saves through the DAO for the object's runtime class, so one helper fits
	 * every model; createOrUpdate replaces a row with the same id.
	 */
	private static <T extends AbstractDataObject> T store(final T object, final int id)
	{
		object.mId = id;
		DatabaseAdapter.getInstance().getRuntimeExceptionDao((Class<T>) object.getClass()).createOrUpdate(object);
		return object;
	}

	private static Page page(final int id, final long editionId, final int index, final String imageUrl)
	{
		Page page = new Page();
		page.mId = id;
		page.mEditionId = editionId;
		page.mIndex = index;
		page.mImageUrl = imageUrl;
		return page;
	}

	private static Widget widget(final int pageId, final String type, final String url)
	{
		Widget widget = new Widget();
		widget.mPageId = pageId;
		widget.mType = type;
		widget.mUrl = url;
		return widget;
	}

	/**
	 * The edition id equals the cover id, so cover 2 belongs to edition 2.
	 */
	private static Cover cover(final int id, final long categoryId, final long sessionId)
	{
		Cover cover = new Cover();
		cover.mId = id;
		cover.mEditionId = id;
		cover.mCategoryId = categoryId;
		cover.mSessionId = sessionId;
		return cover;
	}

	/**
	 * Creates an empty file in the edition's folder, parent folders first, so code looking for
	 * files on disk finds it.
	 */
	private static File fileOfEdition(final long editionId, final String name)
		throws Exception
	{
		File file = new File(FileHelper.getPathToEdition(editionId), name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	/**
	 * Renders ids in list order, such as [2, 1], so one string comparison checks both membership
	 * and order.
	 */
	private static String ids(final List<? extends AbstractDataObject> objects)
	{
		return objects.stream().map(AbstractDataObject::getId).collect(Collectors.toList()).toString();
	}

	private static String storedCoverIds()
	{
		return ids(DatabaseAdapter.getInstance().getCoversDao().queryForAll());
	}

	@Test
	public void bookmarksArePerPageAndEdition()
	{
		Page page = page(70, 7, 3, null);
		// The second bookmark is on edition 8, so edition 7 still counts one.
		Bookmark bookmark = await(listener -> AsyncDatabaseHelper.createBookmark(page, listener));
		DatabaseHelper.createBookmark(page(80, 8, 0, null));
		assertEquals("70 1", bookmark.mPageId + " " + DatabaseHelper.getBookmarksOfEdition(7).size());
		assertTrue(AppTestCase.<Boolean>await(listener -> AsyncDatabaseHelper.isPageBookmarked(page, listener)));
		DatabaseHelper.deleteBookmark(page);
		assertFalse(DatabaseHelper.isPageBookmarked(page));
		AppTestCase.<Void>await(listener -> AsyncDatabaseHelper.deleteAllBookmarks(listener));
		assertTrue(DatabaseHelper.getBookmarksOfEdition(8).isEmpty());
	}

	@Test
	public void pagesAndImageWidgetsOfAnEdition()
		throws Exception
	{
		// Pages 1 and 2 belong to edition 7 with indexes 1 and 0; page 3 belongs to edition 8.
		store(page(1, 7, 1, null), 1);
		store(page(2, 7, 0, null), 2);
		store(page(3, 8, 0, null), 3);
		// Widgets 10 and 12 are images on edition 7's pages, 11 is a video, and 13 sits on edition
		// 8.
		store(widget(1, "image", "http://cdn/a.png"), 10);
		store(widget(2, "video", "http://cdn/b.mp4"), 11);
		store(widget(2, "image", "http://cdn/c.png"), 12);
		store(widget(3, "image", "http://cdn/d.png"), 13);
		// Only c.png exists on disk, so only widget 12 counts as on disk.
		fileOfEdition(7, "c.png");
		List<Page> pages = await(listener -> AsyncDatabaseHelper.getPagesOfEdition(7, listener));
		List<Widget> onDisk = await(listener -> AsyncDatabaseHelper.getImageWidgetsOnDiskOfEdition(7, listener));
		// Pages come by index, [2, 1]; image widgets follow their page order, so 12 on page 2
		// precedes 10 on page 1.
		assertEquals("[2, 1] [12, 10] [12]", ids(pages) + " " + ids(DatabaseHelper.getImageWidgetsOfEdition(7)) + " " + ids(onDisk));
	}

	@Test
	public void theLastSelectedPageIndexHasADefaultUntilSet()
	{
		// With nothing stored, the given default 3 comes back; the setter runs in the background,
		// so the test polls for 5.
		assertEquals(3, (int) AppTestCase.<Integer>await(listener -> AsyncDatabaseHelper.getLastSelectedPageIndex(7, 3, listener)));
		AsyncDatabaseHelper.setLastSelectedPageIndex(7, 5);
		waitFor(() -> DatabaseHelper.getLastSelectedPageIndex(7, 3) == 5);
	}

	@Test
	public void storedObjectsAreFoundAndMissingOnesAreNull()
	{
		store(new SpecialInterest(), 1);
		store(new Edition(), 7);
		List<SpecialInterest> interests = await(listener -> AsyncDatabaseHelper.getSpecialInterests(listener));
		Edition edition = await(listener -> AsyncDatabaseHelper.getEdition(7, listener));
		// Both stored ids return; id 8 was never stored, so those lookups yield null.
		assertEquals("[1, 7]", ids(Arrays.asList(interests.get(0), edition)));
		assertNull(AppTestCase.<Edition>await(listener -> AsyncDatabaseHelper.getEdition(8, listener)));
		assertNull(AppTestCase.<Cover>await(listener -> AsyncDatabaseHelper.getCover(8, listener)));
	}

	@Test
	public void unknownCoversAreNewAfterTheCategorysFirstRunAndStoredOnesKeepTheirFields()
		throws Exception
	{
		// Session 9 is the id persisted covers are expected to receive.
		PreferencesHelper.setLoggedInUser("reader@example.com", 9);
		Category category = store(new Category(), 5);
		// On the category's first run the new cover is not marked new, and the category is flagged
		// as initialized.
		new PersistCoversCallable(Arrays.asList(cover(1, 5, 0)), category).call();
		Cover stored = DatabaseHelper.getCover(1);
		assertTrue(!stored.mIsNew && DatabaseHelper.getCategory(5).mAreCoversInitialized);
		// Local fields are set on the stored row to see whether a later persist keeps them.
		stored.mIsPurchased = true;
		stored.mEditionJsonUrl = "http://cdn/1.json";
		stored.mPromotionElement = store(new PromotionElement(), 2);
		DatabaseAdapter.getInstance().getCoversDao().update(stored);
		new PersistCoversCallable(Arrays.asList(cover(1, 5, 0), cover(2, 5, 0)), category).call();
		Cover kept = DatabaseHelper.getCover(1);
		Cover added = DatabaseHelper.getCover(2);
		assertTrue(kept.mIsPurchased && kept.isPromoted() && !kept.mIsNew && added.mIsNew);
		// Cover 1 keeps its purchase, promotion and JSON URL, cover 2 is new, and both carry
		// session 9 rather than the 0 they were sent with.
		assertEquals("http://cdn/1.json 9 9", kept.mEditionJsonUrl + " " + kept.mSessionId + " " + added.mSessionId);
	}

	@Test
	public void staleCoversAreDeletedWithTheirBookmarksUnlessKept()
		throws Exception
	{
		// Covers 1 to 4 are in category 5 and cover 6 in category 0; 2 has a file on disk, 3 has
		// the current session 9, 4 is promoted, and a bookmark sits on edition 1.
		PreferencesHelper.setLoggedInUser("reader@example.com", 9);
		store(cover(1, 5, 1), 1);
		store(cover(2, 5, 1), 2);
		fileOfEdition(2, "cover.png");
		store(cover(3, 5, 9), 3);
		Cover promoted = cover(4, 5, 1);
		promoted.mPromotionElement = store(new PromotionElement(), 4);
		store(promoted, 4);
		store(cover(6, 0, 1), 6);
		DatabaseHelper.createBookmark(page(10, 1, 0, null));
		// Persisting only cover 5 removes cover 1, which has none of the other covers' traits,
		// along with its bookmark.
		new PersistCoversCallable(Arrays.asList(cover(5, 5, 0)), store(new Category(), 5)).call();
		assertEquals("[2, 3, 4, 5, 6]", storedCoverIds());
		assertTrue(DatabaseHelper.getBookmarksOfEdition(1).isEmpty());
		// Between these two runs with empty lists, cover 6 is removed while 2 to 5 remain.
		new PersistCoversCallable(new ArrayList<Cover>()).call();
		new PersistCoversCallable(new ArrayList<>(), DatabaseHelper.getCategory(5)).call();
		assertEquals("[2, 3, 4, 5]", storedCoverIds());
		// A null list is rejected and nothing changes.
		assertThrows(IllegalArgumentException.class, () -> new PersistCoversCallable(null).call());
		assertEquals("[2, 3, 4, 5]", storedCoverIds());
	}

	@Test
	public void pagesAreStoredInOrderWithTheirWidgets()
		throws Exception
	{
		store(page(1, 7, 0, "http://cdn/old.png"), 1);
		store(page(3, 7, 2, null), 3);
		File oldImage = fileOfEdition(7, "old.png");
		// The new list has page 2 with widget 10, saved with page id 0, and page 1 with a
		// different image URL; both have index 5 and edition 0.
		Page first = page(2, 0, 5, null);
		first.mWidgets = Arrays.asList(store(widget(0, "image", "http://cdn/w.png"), 10));
		new PersistPagesCallable(Arrays.asList(first, page(1, 0, 5, "http://cdn/new.png")), 7).call();
		// Edition 7 lists [2, 1] in list order, page 3 is gone, page 1's previous image file is
		// deleted, and widget 10 now belongs to page 2.
		assertEquals("[2, 1]", ids(DatabaseHelper.getPagesOfEdition(7)));
		assertFalse(oldImage.exists());
		assertEquals("[10]", ids(DatabaseHelper.getWidgetsOfPage(2)));
	}

	@Test
	public void aCancelledCallableWritesNothing()
		throws Exception
	{
		// Cancelling before call leaves the table empty.
		PersistCoversCallable callable = new PersistCoversCallable(Arrays.asList(cover(1, 0, 0)));
		callable.cancel();
		callable.call();
		assertEquals("[]", storedCoverIds());
	}
}
