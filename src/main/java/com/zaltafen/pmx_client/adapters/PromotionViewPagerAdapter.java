/*
 * Supplies the base circular adapter with one PromotionViewPagerItemFragment for each promotion
 * element. The element list and its paging are handled in the base class.
 */
package com.zaltafen.pmx_client.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zaltafen.pmx_client.adapters.base.BaseCircularViewPagerAdapter;
import com.zaltafen.pmx_client.fragments.promotion.PromotionViewPagerItemFragment;
import com.zaltafen.pmx_client.models.promotion.PromotionElement;

import java.util.List;

public class PromotionViewPagerAdapter
	extends BaseCircularViewPagerAdapter<PromotionElement>
{
	public PromotionViewPagerAdapter(final FragmentManager fragmentManager, final List<PromotionElement> elements)
	{
		super(fragmentManager, elements);
	}

	@Override
	protected Fragment getFragmentForItem(final PromotionElement element)
	{
		// A new fragment is built on each call and carries the element's data in its arguments.
		return PromotionViewPagerItemFragment.newInstance(element);
	}
}
