// Replaces shizhefei's ViewPagerIndicator com.shizhefei.view.indicator.IndicatorViewPager
// (outside library, not served by any registry): ties a ScrollIndicatorView to a support
// ViewPager. The adapter gives both the tab views and the pages' fragments; a tap on a tab
// selects its page and a swipe moves the selected tab.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
	private final ScrollIndicatorView indicatorView;
	private final ViewPager viewPager;
	private IndicatorFragmentPagerAdapter adapter;

	public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
		this.indicatorView = indicatorView;
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				IndicatorViewPager.this.indicatorView.setCurrentItem(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.owner = this;
		viewPager.setAdapter(adapter.pagerAdapter);
		indicatorView.setTabs(adapter, this);
		indicatorView.setCurrentItem(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item, boolean anim) {
		viewPager.setCurrentItem(item, anim);
		indicatorView.setCurrentItem(viewPager.getCurrentItem());
	}

	/** Gives the tab views and the fragments of the pages. */
	public static abstract class IndicatorFragmentPagerAdapter {
		final PagerAdapter pagerAdapter;
		IndicatorViewPager owner;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public int getItemPosition(Object object) {
					return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
				}
			};
		}

		public abstract int getCount();

		/** The tab of the page; convertView is its previous tab view, or null. */
		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		/** As PagerAdapter.getItemPosition: POSITION_NONE makes the page be made again on a change. */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_UNCHANGED;
		}

		/** Remakes the tabs and updates the pages after the data changed. */
		public void notifyDataSetChanged() {
			pagerAdapter.notifyDataSetChanged();
			if (owner != null) {
				owner.indicatorView.setTabs(this, owner);
				owner.indicatorView.setCurrentItem(owner.viewPager.getCurrentItem());
			}
		}
	}
}
