package com.app.waiternet.vpindicator;

/**
 * Pager adapter that supplies an icon resource for each page.
 */
public interface IconPagerAdapter {

	/**
	 * Returns the icon resource shown for the page at the given index.
	 */
	public int getIconResId(int index);

	public int getCount();
}
