package com.app.waiternet.vpindicator;

import android.support.v4.view.ViewPager;

/**
 * Indicator that shows the pages of a bound ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	/**
	 * Binds the indicator to the pager and moves it to initialPosition.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	/**
	 * Gets the page change callbacks the indicator receives as the pager's listener.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
