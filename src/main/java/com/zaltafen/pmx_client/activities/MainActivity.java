/*
 * Main screen with a circular pager of promotion elements loaded from the database in the
 * background; it also sets its title from event-bus events. The adapter starts empty and is filled
 * when the load finishes, and the pager then moves to page 1, the first real item. After each
 * scroll settles, leaveFakePage swaps a duplicate edge page for the real page it copies, so
 * swiping wraps around.
 */
package com.zaltafen.pmx_client.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.squareup.otto.Subscribe;
import com.zaltafen.pmx_client.R;
import com.zaltafen.pmx_client.adapters.PromotionViewPagerAdapter;
import com.zaltafen.pmx_client.database.AsyncDatabaseHelper;
import com.zaltafen.pmx_client.listener.AutomatikInvokerTaskListener;
import com.zaltafen.pmx_client.models.profile.Cover;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;
import com.zaltafen.pmx_client.utils.EventBusProvider;
import com.zaltafen.pmx_client.utils.ottoevents.OpenCategoryEvent;
import com.zaltafen.pmx_client.utils.ottoevents.OpenCoverEvent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private PromotionViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        // An empty list gives the pager an adapter before the data arrives.
        mAdapter = new PromotionViewPagerAdapter(getSupportFragmentManager(), new ArrayList<PromotionElement>());
        mViewPager = findViewById(R.id.main_activity_view_pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The check runs only once the pager has settled, so the jump happens after the
                // swipe ends.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    leaveFakePage();
                }
            }
        });
        AsyncDatabaseHelper.getPromotionElements(new AutomatikInvokerTaskListener<List<PromotionElement>>() {
            @Override
            public void onTaskFinished(List<PromotionElement> elements) {
                mAdapter.setItems(elements);
                // Page 1 is the first real item; with a count of one or zero the pager stays at
                // page 0.
                if (mAdapter.getCount() > 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        });
    }

    // Pages 0 and count - 1 copy the last and the first item
    private void leaveFakePage() {
        int itemCount = mAdapter.getCountWithoutFakePages();
        int page = mViewPager.getCurrentItem();
        // Example with 3 items: the pages run from 0 to 4. Settling on page 0 jumps to page 3, the
        // real last item, and settling on page 4 jumps to page 1. Passing false makes the jump
        // without animation.
        if (itemCount > 1 && page == 0) {
            mViewPager.setCurrentItem(itemCount, false);
        } else if (itemCount > 1 && page == itemCount + 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered only while resumed, so title events arrive only while it is
        // in the foreground.
        EventBusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onOpenCategory(OpenCategoryEvent event) {
        setTitle(event.mCategory.mName);
    }

    @Subscribe
    public void onOpenCover(OpenCoverEvent event) {
        // The cover is read in the background; a null result leaves the title unchanged.
        AsyncDatabaseHelper.getCover(event.mEditionId, new AutomatikInvokerTaskListener<Cover>() {
            @Override
            public void onTaskFinished(Cover cover) {
                if (cover != null) {
                    setTitle(cover.mTitle);
                }
            }
        });
    }
}
