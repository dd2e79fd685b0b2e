/*
 * Pager page for one promotion element. newInstance puts the element's data, including its title,
 * into the fragment arguments; initArguments reads them back, and initViews shows the title in the
 * page layout.
 */
package com.zaltafen.pmx_client.fragments.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltafen.pmx_client.R;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;

public class PromotionViewPagerItemFragment extends BasePromotionViewPagerItemFragment {

    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";

    private String mTitle;

    public static PromotionViewPagerItemFragment newInstance(PromotionElement element) {
        // The framework keeps fragment arguments across recreation, so the title survives where a
        // constructor field would be lost.
        Bundle arguments = getBundle(element);
        arguments.putString(BUNDLE_KEY_TITLE, element.mTitle);
        PromotionViewPagerItemFragment fragment = new PromotionViewPagerItemFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // This must read the same key that newInstance writes.
        mTitle = arguments.getString(BUNDLE_KEY_TITLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.promotion_item_layout;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.promotion_item_title)).setText(mTitle);
    }
}
