package com.zaltafen.pmx_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltafen.pmx_client.activities.MainActivity;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class MainActivityTest extends AppTestCase {

    static PromotionElement storeElement(int id, String title, String action, String target) {
        PromotionElement element = new PromotionElement();
        element.mId = id;
        element.mTitle = title;
        element.mAction = action;
        element.mTarget = target;
        DatabaseAdapter.getInstance().getPromotionElementsDao().create(element);
        return element;
    }

    static MainActivity startMainActivity(int pageCount) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_activity_view_pager);
        waitFor(() -> pager.getAdapter().getCount() == pageCount);
        return activity;
    }

    @Test
    public void showsThePromotionsOfTheDatabase() throws Exception {
        storeElement(1, "Spring sale", null, null);
        storeElement(2, "New edition", null, null);
        ViewPager pager = startMainActivity(4).findViewById(R.id.main_activity_view_pager);
        for (String title : new String[] {"Spring sale", "New edition"}) {
            ArrayList<View> views = new ArrayList<>();
            pager.findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(title, views.isEmpty());
        }
        assertEquals(1, pager.getCurrentItem());
    }
}
