// Replaces shizhefei's ViewPagerIndicator com.shizhefei.view.indicator.slidebar.ScrollBar
// (outside library, not served by any registry): the mark that ScrollIndicatorView draws at the
// selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.drawable.Drawable;

public interface ScrollBar {

	/** Where the bar sits on the tab. */
	enum Gravity {
		/** Centred on the tab, drawn behind it. */
		CENTENT_BACKGROUND
	}

	Gravity getGravity();

	/** The bar's height on a tab of the given height. */
	int getHeight(int tabHeight);

	/** The bar's width on a tab of the given width. */
	int getWidth(int tabWidth);

	Drawable getDrawable();
}
