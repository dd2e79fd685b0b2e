package com.zaltafen.pmx_client.adapters.base;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

// Circular view pager: a fake copy of the last item comes first and a fake copy of the first item comes last.
public abstract class BaseCircularViewPagerAdapter<Item>
		extends FixedFragmentStatePagerAdapter
{
	private List<Item> mItems;

	public BaseCircularViewPagerAdapter(final FragmentManager fragmentManager, final List<Item> items)
	{
		super(fragmentManager);
		mItems = items;
	}

	@Override
	public Fragment getItem(final int position)
	{
		final int itemsSize = mItems.size();
		// Page 0 shows the last item and page size + 1 shows the first; the others shift back by
		// one. With three items, pages 0 to 4 show items 2, 0, 1, 2, 0.
		return position == 0
			? getFragmentForItem(mItems.get(itemsSize - 1))
			: position == itemsSize + 1
				? getFragmentForItem(mItems.get(0))
				: getFragmentForItem(mItems.get(position - 1));
	}

	@Override
	public int getCount()
	{
		// A single item is not repeated; with more items two fake pages are added for wrapping around
		int itemsSize = mItems.size();
		if(itemsSize > 1)
			itemsSize += 2;
		return itemsSize;
	}

	/**
	 * Excludes the two wrap-around pages that getCount adds.
	 */
	public int getCountWithoutFakePages()
	{
		return mItems.size();
	}

	protected abstract Fragment getFragmentForItem(final Item item);

	public void setItems(final List<Item> items)
	{
		mItems = items;
		notifyDataSetChanged();
	}
}
