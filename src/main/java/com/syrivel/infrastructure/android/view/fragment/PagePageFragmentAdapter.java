/*
 * Pager adapter holding its fragments in a list; attach appends and detachAll clears, each
 * followed by notifyDataSetChanged so the pager refreshes.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagePageFragmentAdapter extends FragmentPagerAdapter implements PageFragmentContainer {
	private static final int INVALID_FRAGMENT_INDEX = -1;
	private final List<PageContentFragment> fragments;
	/**
	 * Added to positions to form item ids; detachAll raises it by the cleared count, so after
	 * clearing three pages the next first page gets id 3 and FragmentPagerAdapter, which tags
	 * fragments by item id, does not reuse an old fragment.
	 */
	private long itemIdOffset = 0;

	public PagePageFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fragments = new ArrayList<PageContentFragment>();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}

	@Override
	public android.support.v4.app.Fragment getItem(int index) {
		return fragments.get(index);
	}

	@Override
	public long getItemId(int position) {
		return itemIdOffset + position;
	}

	@Override
	public int getItemPosition(Object object) {
		int position = fragments.indexOf(object);
		// POSITION_NONE tells the pager a cleared fragment is gone, so it drops that page.
		return position < 0 ? POSITION_NONE : position;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Returns the index of the first fragment whose id matches; an unknown id or an empty list
	 * gives 0.
	 */
	public int fragmentIndexByID(String fragmentID) {
		int targetFragmentIndex = -1;
		for (int i = 0; i < fragments.size() && targetFragmentIndex < 0; i++) {
			if (fragments.get(i).getFragmentID().equals(fragmentID)) {
				targetFragmentIndex = i;
			} else {
				targetFragmentIndex = INVALID_FRAGMENT_INDEX;
			}
		}

		if (targetFragmentIndex == INVALID_FRAGMENT_INDEX) {
			targetFragmentIndex = 0;
		}

		return targetFragmentIndex;
	}

	public PageContentFragment getItemAsPageContentFragment(int index) {
		return (null == fragments || index < 0 || index >= fragments.size()) ? null : fragments.get(index);
	}

	@Override
	public void attach(PageContentFragment fragment) {
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public void detachAll() {
		itemIdOffset += fragments.size();
		fragments.clear();
		notifyDataSetChanged();
	}
}
