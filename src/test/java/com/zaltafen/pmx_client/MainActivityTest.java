/*
 * Checks MainActivity's promotion pager and what tapping a promotion does, with elements, covers
 * and categories stored straight into the database. Several elements get a fake page at each end
 * for wrap-around; each action is judged by the title shown, the intent started or the bus events
 * posted.
 */
package com.zaltafen.pmx_client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zaltafen.pmx_client.activities.*;
import com.zaltafen.pmx_client.adapters.PromotionViewPagerAdapter;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.models.profile.*;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;
import com.zaltafen.pmx_client.utils.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import pmxserver.PmxServer;

public class MainActivityTest
	extends AppTestCase
{
	/**
	 * Events delivered to this test once it registers on the bus.
	 */
	private final List<Object> mEvents = new ArrayList<>();

	@Subscribe
	public void onEvent(final Object event)
	{
		mEvents.add(event);
	}

	private static PromotionElement storeElement(final int id, final String action, final String target)
	{
		PromotionElement element = new PromotionElement();
		element.mId = id;
		element.mTitle = "Promotion " + id;
		element.mAction = action;
		element.mTarget = target;
		DatabaseAdapter.getInstance().getPromotionElementsDao().createOrUpdate(element);
		return element;
	}

	/**
	 * Waits for the page count, since the elements load in the background.
	 */
	private static ViewPager startPager(final int pageCount)
	{
		ViewPager pager = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.main_activity_view_pager);
		waitFor(() -> pager.getAdapter().getCount() == pageCount);
		return pager;
	}

	private static boolean shows(final ViewPager pager, final String text)
	{
		ArrayList<View> views = new ArrayList<>();
		pager.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return !views.isEmpty();
	}

	/**
	 * Saves changes made to the element after storing, starts a fresh MainActivity with one page
	 * and clicks its title; idling runs the click's posted work.
	 */
	private static MainActivity tap(final PromotionElement element)
	{
		DatabaseAdapter.getInstance().getPromotionElementsDao().update(element);
		MainActivity activity = (MainActivity) startPager(1).getContext();
		activity.findViewById(R.id.promotion_item_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Returns the next started activity intent, or null when the tap started none.
	 */
	private static Intent tap(final String action, final String target)
	{
		return shadowOf(tap(storeElement(1, action, target))).getNextStartedActivity();
	}

	@Test
	public void showsThePromotionsOfTheDatabase()
	{
		// Two elements give four pages, and the pager starts on 1, the first real page.
		storeElement(1, null, null);
		storeElement(2, null, null);
		ViewPager pager = startPager(4);
		assertTrue(shows(pager, "Promotion 1") && shows(pager, "Promotion 2"));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void pagesWrapAroundThroughFakePages()
	{
		// Three elements give five pages holding [3, 1, 2, 3, 1]: page 0 repeats the last element
		// and page 4 the first.
		for(int id = 1; id <= 3; id++)
		{
			storeElement(id, null, null);
		}
		ViewPager pager = startPager(5);
		PromotionViewPagerAdapter adapter = (PromotionViewPagerAdapter) pager.getAdapter();
		long[] elementIds = new long[5];
		for(int page = 0; page < 5; page++)
		{
			elementIds[page] = adapter.getItem(page).getArguments().getLong("bundle_key_element_id");
		}
		assertEquals("[3, 1, 2, 3, 1]", Arrays.toString(elementIds));
		// Settling on fake page 0 jumps to page 3, the real copy of element 3; fake page 4 jumps
		// to page 1.
		for(int[] jump : new int[][] {{0, 3}, {4, 1}})
		{
			pager.setCurrentItem(jump[0], true);
			// Two seconds of looper time let the smooth scroll run to its end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			pager.computeScroll(); // ends the scroll
			pager.computeScroll(); // settles
			assertEquals(jump[1], pager.getCurrentItem());
		}
		adapter.setItems(Arrays.asList(storeElement(9, null, null)));
		assertTrue(shows(pager, "Promotion 9"));
	}

	@Test
	public void goToEditionOpensTheDestinationCover()
	{
		Cover cover = new Cover();
		cover.mEditionId = 7;
		cover.mTitle = "Weekly 7";
		// goto_edition with no target opens the cover that references the tapped element.
		cover.mPromotionElement = storeElement(1, "goto_edition", null);
		DatabaseAdapter.getInstance().getCoversDao().create(cover);
		MainActivity activity = tap(cover.mPromotionElement);
		waitFor(() -> "Weekly 7".contentEquals(activity.getTitle()));
	}

	@Test
	public void goToCategoryOpensTheStoredCategory()
	{
		Category category = new Category();
		category.mId = 42;
		category.mName = "Sports";
		DatabaseAdapter.getInstance().getCategoriesDao().create(category);
		// The upper-case action still works; the target is the category id as text.
		MainActivity activity = tap(storeElement(1, "GOTO_CATEGORY", "42"));
		waitFor(() -> "Sports".contentEquals(activity.getTitle()));
	}

	@Test
	public void unresolvedDestinationsPostNothing()
		throws Exception
	{
		EventBusProvider.getInstance().register(this);
		// Each destination cannot be found: no linked cover, a non-numeric id, an unknown id 43.
		tap("goto_edition", null);
		tap("goto_category", "sports");
		tap("goto_category", "43");
		// The pause and idle give background lookups time to post events, had they found anything.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), mEvents);
	}

	@Test
	public void goToAppstoreOpensTheStoreLink()
	{
		Intent intent = tap("goto_appstore", "com.example.reader");
		// The target becomes the id in a market details link.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.reader", intent.getAction() + " " + intent.getData());
	}

	@Test
	public void goToWebsiteOpensTheExternalOrTheInternalBrowser()
	{
		// By default the website opens in BrowserActivity, whose WebView loads the target; marking
		// the element external gives a plain view intent instead.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, tap("goto_website", "https://example.com/offer")).setup().get();
		assertEquals("https://example.com/offer", shadowOf((WebView) shadowOf(browser).getContentView()).getLastLoadedUrl());
		PromotionElement element = storeElement(1, "goto_website", "https://example.com/offer");
		element.mIsExternal = true;
		assertEquals(Intent.ACTION_VIEW, shadowOf(tap(element)).getNextStartedActivity().getAction());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void goToViewOpensTheDialogOfTheTarget()
	{
		// Each row: target name, activity started, header title it shows.
		Object[][] targets = {{"subscriptions", SubscriptionActivity.class, "Subscriptions"},
			{"sharing", SharingActivity.class, "Share"}, {"vouchers", VoucherActivity.class, "Vouchers"},
			{"rating", ReviewActivity.class, "Rate this app"}, {"login", LoginActivity.class, "Login and register"}};
		for(Object[] target : targets)
		{
			Intent intent = tap("goto_view", (String) target[0]);
			assertEquals(((Class<?>) target[1]).getName(), intent.getComponent().getClassName());
			BaseDialogActivity dialog = Robolectric.buildActivity((Class<BaseDialogActivity>) target[1], intent).setup().get();
			assertEquals(target[2], ((TextView) dialog.findViewById(R.id.dialog_header_title)).getText().toString());
		}
		// An unknown target starts nothing, and for a logged-in user login starts nothing and
		// shows a toast instead.
		assertNull(tap("goto_view", "nowhere"));
		PreferencesHelper.setLoggedInUser("reader@example.com", 3);
		assertNull(tap("goto_view", "login"));
		assertEquals("You are already logged in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyTapIsTracked()
		throws Exception
	{
		PmxServer server = new PmxServer(PmxServer.DEFAULT_PORT);
		try
		{
			// An unknown action opens nothing, yet the tap still logs tap_promotion with the
			// element id and sends one GET to the tracking URL.
			PromotionElement element = storeElement(1, "unknown action", null);
			element.mTrackingUrl = "http://localhost:18080/track/1";
			assertNull(shadowOf(tap(element)).getNextStartedActivity());
			assertEquals("tap_promotion {value=1}", lastFlurryEvent());
			waitFor(() -> server.getGetCount("/track/1") == 1);
		}
		finally
		{
			server.stop();
		}
	}
}
