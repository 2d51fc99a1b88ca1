// Replaces shizhefei's ViewPagerIndicator com.shizhefei.view.indicator.ScrollIndicatorView
// (outside library, not served by any registry): a horizontally scrolling bar of tab views, one
// a page; the selected tab is setSelected and has the ScrollBar drawn behind it. IndicatorViewPager
// fills it and ties it to a ViewPager.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView {
	private final TabStrip strip;
	private ScrollBar scrollBar;
	private int currentItem;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		strip = new TabStrip(context);
		addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		strip.invalidate();
	}

	/** Makes one tab a page from the adapter (reusing the old tab views); a tap selects its page. */
	void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final IndicatorViewPager owner) {
		int count = adapter.getCount();
		View[] old = new View[strip.getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = strip.getChildAt(i);
		}
		strip.removeAllViews();
		for (int i = 0; i < count; i++) {
			View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, strip);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					owner.setCurrentItem(position, true);
				}
			});
			strip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(Math.min(currentItem, Math.max(count - 1, 0)));
	}

	/** Marks the tab of the page as selected and scrolls it into the middle of the bar. */
	void setCurrentItem(int item) {
		currentItem = item;
		for (int i = 0; i < strip.getChildCount(); i++) {
			strip.getChildAt(i).setSelected(i == item);
		}
		strip.invalidate();
		post(new Runnable() {
			@Override
			public void run() {
				View tab = strip.getChildAt(currentItem);
				if (tab != null) {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
	}

	/** The row of tabs; draws the scroll bar behind the selected one. */
	private class TabStrip extends LinearLayout {
		TabStrip(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			View tab = getChildAt(currentItem);
			Drawable bar = scrollBar == null ? null : scrollBar.getDrawable();
			if (tab != null && bar != null) {
				int w = scrollBar.getWidth(tab.getWidth());
				int h = scrollBar.getHeight(tab.getHeight());
				int left = tab.getLeft() + (tab.getWidth() - w) / 2;
				int top = tab.getTop() + (tab.getHeight() - h) / 2;
				bar.setBounds(left, top, left + w, top + h);
				bar.draw(canvas);
			}
			super.dispatchDraw(canvas);
		}
	}
}
