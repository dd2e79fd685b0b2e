package com.zaltafen.pmx_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zaltafen.pmx_client.activities.BaseDialogActivity;
import com.zaltafen.pmx_client.activities.BrowserActivity;
import com.zaltafen.pmx_client.activities.LoginActivity;
import com.zaltafen.pmx_client.activities.MainActivity;
import com.zaltafen.pmx_client.activities.ReviewActivity;
import com.zaltafen.pmx_client.activities.SharingActivity;
import com.zaltafen.pmx_client.activities.SubscriptionActivity;
import com.zaltafen.pmx_client.activities.VoucherActivity;
import com.zaltafen.pmx_client.adapters.PromotionViewPagerAdapter;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.fragments.promotion.PromotionViewPagerItemFragment;
import com.zaltafen.pmx_client.models.profile.Category;
import com.zaltafen.pmx_client.models.profile.Cover;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;
import com.zaltafen.pmx_client.utils.EventBusProvider;
import com.zaltafen.pmx_client.utils.PreferencesHelper;
import com.zaltafen.pmx_client.utils.ottoevents.OpenCategoryEvent;
import com.zaltafen.pmx_client.utils.ottoevents.OpenCoverEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pmxserver.PmxServer;

public class MainActivityTest extends AppTestCase {

    private final List<Object> mEvents = new ArrayList<>();

    @Subscribe
    public void onOpenCover(OpenCoverEvent event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onOpenCategory(OpenCategoryEvent event) {
        mEvents.add(event);
    }

    private static PromotionElement storeElement(int id, String action, String target) {
        PromotionElement element = new PromotionElement();
        element.mId = id;
        element.mTitle = "Promotion " + id;
        element.mAction = action;
        element.mTarget = target;
        DatabaseAdapter.getInstance().getPromotionElementsDao().createOrUpdate(element);
        return element;
    }

    /** Starts MainActivity with the one element stored and taps its page. */
    private static MainActivity tap(PromotionElement element) throws InterruptedException {
        DatabaseAdapter.getInstance().getPromotionElementsDao().update(element);
        MainActivity activity = startMainActivity(1);
        activity.findViewById(R.id.promotion_item_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainActivity startMainActivity(int pageCount) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_activity_view_pager);
        waitFor(() -> pager.getAdapter().getCount() == pageCount);
        return activity;
    }

    private static boolean shows(ViewPager pager, String text) {
        ArrayList<View> views = new ArrayList<>();
        pager.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    private static MainActivity tap(String action, String target) throws InterruptedException {
        return tap(storeElement(1, action, target));
    }

    private static Cover storeCover(long editionId, String title, PromotionElement element) {
        Cover cover = new Cover();
        cover.mId = (int) editionId;
        cover.mEditionId = editionId;
        cover.mTitle = title;
        cover.mPromotionElement = element;
        DatabaseAdapter.getInstance().getCoversDao().create(cover);
        return cover;
    }

    @Test
    public void showsThePromotionsOfTheDatabase() throws Exception {
        storeElement(1, null, null);
        storeElement(2, null, null);
        ViewPager pager = startMainActivity(4).findViewById(R.id.main_activity_view_pager);
        assertTrue(shows(pager, "Promotion 1"));
        assertTrue(shows(pager, "Promotion 2"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pagesWrapAroundThroughFakePages() throws Exception {
        for (int id = 1; id <= 3; id++) {
            storeElement(id, null, null);
        }
        ViewPager pager = startMainActivity(5).findViewById(R.id.main_activity_view_pager);
        PromotionViewPagerAdapter adapter = (PromotionViewPagerAdapter) pager.getAdapter();
        long[] elementIds = new long[5];
        for (int page = 0; page < 5; page++) {
            elementIds[page] = adapter.getItem(page).getArguments().getLong("bundle_key_element_id");
        }
        assertEquals("[3, 1, 2, 3, 1]", Arrays.toString(elementIds));
        int[][] jumps = {{0, 3}, {4, 1}};
        for (int[] jump : jumps) {
            pager.setCurrentItem(jump[0], true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            pager.computeScroll(); // the frame that ends the scroll
            pager.computeScroll(); // the frame that settles
            assertEquals(jump[1], pager.getCurrentItem());
        }
        PromotionElement other = storeElement(9, null, null);
        adapter.setItems(Arrays.asList(other));
        assertEquals(1, adapter.getCount());
        assertTrue(shows(pager, "Promotion 9"));
    }

    @Test
    public void goToEditionOpensTheDestinationCover() throws Exception {
        storeCover(7, "Weekly 7", storeElement(1, "goto_edition", null));
        EventBusProvider.getInstance().register(this);
        MainActivity activity = tap("goto_edition", null);
        waitFor(() -> "Weekly 7".contentEquals(activity.getTitle()));
        assertEquals(7, ((OpenCoverEvent) mEvents.get(0)).mEditionId);
    }

    @Test
    public void goToEditionWithoutDestinationCoverPostsNothing() throws Exception {
        EventBusProvider.getInstance().register(this);
        tap("goto_edition", null);
        assertTrue(mEvents.isEmpty());
    }

    @Test
    public void goToCategoryOpensTheStoredCategory() throws Exception {
        Category category = new Category();
        category.mId = 42;
        category.mName = "Sports";
        DatabaseAdapter.getInstance().getCategoriesDao().create(category);
        MainActivity activity = tap("GOTO_CATEGORY", "42");
        waitFor(() -> "Sports".contentEquals(activity.getTitle()));
    }

    @Test
    public void goToCategoryWithoutAStoredCategoryPostsNothing() throws Exception {
        EventBusProvider.getInstance().register(this);
        tap("goto_category", "sports");
        tap("goto_category", "43");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.isEmpty());
    }

    @Test
    public void goToAppstoreOpensTheStoreLink() throws Exception {
        Intent intent = shadowOf(tap("goto_appstore", "com.example.reader")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.reader", intent.getDataString());
    }

    @Test
    public void goToWebsiteOpensTheExternalOrTheInternalBrowser() throws Exception {
        PromotionElement element = storeElement(1, "goto_website", "https://example.com/offer");
        element.mIsExternal = true;
        Intent intent = shadowOf(tap(element)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/offer", intent.getDataString());

        intent = shadowOf(tap("goto_website", "https://example.com/offer")).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("https://example.com/offer", shadowOf((WebView) shadowOf(browser).getContentView()).getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goToViewOpensTheDialogOfTheTarget() throws Exception {
        Object[][] targets = {{"subscriptions", SubscriptionActivity.class, "Subscriptions"},
                {"sharing", SharingActivity.class, "Share"}, {"vouchers", VoucherActivity.class, "Vouchers"},
                {"rating", ReviewActivity.class, "Rate this app"}};
        for (Object[] target : targets) {
            Intent intent = shadowOf(tap("goto_view", (String) target[0])).getNextStartedActivity();
            assertEquals(((Class<?>) target[1]).getName(), intent.getComponent().getClassName());
            Class<BaseDialogActivity> dialogClass = (Class<BaseDialogActivity>) target[1];
            BaseDialogActivity dialog = Robolectric.buildActivity(dialogClass, intent).setup().get();
            assertEquals(target[2], ((TextView) dialog.findViewById(R.id.dialog_header_title)).getText().toString());
        }
        assertNull(shadowOf(tap("goto_view", "nowhere")).getNextStartedActivity());
    }

    @Test
    public void goToLoginOpensTheLoginDialogUnlessLoggedIn() throws Exception {
        Intent intent = shadowOf(tap("goto_view", "login")).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Login and register", intent.getStringExtra(BaseDialogActivity.EXTRA_HEADER_TITLE));
        assertEquals("User", intent.getStringExtra(BaseDialogActivity.EXTRA_HEADER_ICON));

        PreferencesHelper.setLoggedInUser("reader@example.com", 3);
        assertNull(shadowOf(tap("goto_view", "login")).getNextStartedActivity());
        assertEquals("You are already logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyTapIsTracked() throws Exception {
        PmxServer server = new PmxServer(PmxServer.DEFAULT_PORT);
        try {
            PromotionElement element = storeElement(1, "unknown action", null);
            element.mTrackingUrl = "http://localhost:18080/track/1";
            MainActivity activity = tap(element);
            waitFor(() -> server.getGetCount("/track/1") == 1);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("tap_promotion {value=1}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPageWithoutArgumentsDoesNothingButTracking() throws Exception {
        MainActivity activity = startMainActivity(0);
        PromotionViewPagerItemFragment fragment = new PromotionViewPagerItemFragment();
        fragment.setArguments(new android.os.Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_activity_view_pager, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        fragment.getView().findViewById(R.id.promotion_item_title).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("tap_promotion {value=0}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
    }
}
