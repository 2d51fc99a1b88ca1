/*
 * Draws one dot per adapter page of the bound ViewPager, plus a filled dot that slides between
 * them as the pager scrolls. setViewPager makes the indicator the pager's page change listener.
 * onPageScrolled then feeds currentPage and pageOffset, which onDraw turns into the filled dot's
 * position, and every callback is handed on to the listener given to setOnPageChangeListener.
 * onMeasure and onDraw use the same spacing of four radii, so the measured width fits the row
 * exactly.
 */
package com.app.waiternet.vpindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, with the current page's dot
 * filled. The indicator is the pager's page change listener and passes every callback
 * on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private static final float RADIUS_DP = 4f;

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float pageOffset;
	private int scrollState;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4dp converted to pixels; at density 2 the radius is 8 pixels.
		radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x88888888);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	/**
	 * Returns 0 when no pager or adapter is bound. onDraw then draws nothing, and onMeasure sizes
	 * the view to its padding plus one pixel.
	 */
	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager returns early, so its listener is not cleared and set again.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// Detaches from the old pager so it stops calling this indicator.
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// The new pager's page count may differ, so the width is measured again.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// Set even with no pager bound, so the dot can be placed before binding; the offset is
		// zeroed so the dot sits exactly on the page.
		currentPage = item;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, position is the page on the left and positionOffset the fraction towards
		// the next one. For example, 2 and 0.5 put the filled dot midway between dots 2 and 3.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While a scroll runs, onPageScrolled already moves the dot; taking position here would
		// make it jump ahead of the swipe.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Each dot takes two radii and each gap two more, plus a pixel for rounding. Three dots at
		// radius 4 give 24 + 16 + 1 = 41 pixels plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * radius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Dots are 4 radii apart and centred in the view.
		float spacing = radius * 4;
		float rowWidth = (count - 1) * spacing;
		// Centres the row in the padded width. With the 41-pixel width above, left is (41 - 32) /
		// 2 = 4.5, so the dots lie at 4.5, 20.5 and 36.5.
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cy = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, pagePaint);
		}
		// Drawn last so it covers the page dot beneath; the fractional offset puts it between two
		// dots mid-swipe.
		canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
	}
}
