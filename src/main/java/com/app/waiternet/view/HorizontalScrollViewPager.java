/*
 * Overrides dispatchTouchEvent to decide on every move whether the parents may intercept, then
 * passes the event on unchanged.
 */
package com.app.waiternet.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for banners inside vertically scrolling pages: once a drag is more
 * horizontal than vertical it keeps its parents (scroll view, refresh layout) from
 * taking the gesture, so paging is not cut off by the page scroll.
 */
public class HorizontalScrollViewPager extends ViewPager {

	private float downX, downY;

	public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Parents are blocked from the first touch, before the direction is known, so none of
			// them can take the opening moves.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Measured from the down point, and a tie counts as horizontal: dx 30 with dy 30 keeps
			// the parents out.
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
