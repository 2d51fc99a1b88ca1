/*
 * Tracks one gesture at a time in fields that startGesture sets on the down event: the touched
 * row, the start point, and whether the gesture is sliding or swallowed. onInterceptTouchEvent
 * takes the gesture from the row's children once it slides or is swallowed, and onTouchEvent
 * scrolls the row and, on release, animates it open or shut. openRow is the only state that
 * outlives a gesture; data changes, a new adapter and recycling reset it.
 */
package com.app.waiternet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be slid to the left to reveal their delete action.
 * <p>
 * A row is a ViewGroup whose last child is the delete action: the content before it
 * fills the row's width and the delete action (fixed width) is laid out past the right
 * edge. Dragging a row to the left scrolls it by up to the delete action's width;
 * releasing it past half that width leaves it open, otherwise it slides back. Only one
 * row is open at a time: touching anywhere outside the open row closes it and the
 * touch goes no further. The row's own click listeners (the delete button) handle the
 * action, so a tap on the revealed delete button reaches it normally.
 */
public class QQListView extends ListView {

	private static final int ANIM_DURATION = 200;

	/**
	 * Movement in pixels below which a drag is not yet a slide.
	 */
	private final int touchSlop;
	private float downX, downY;
	/** The row under the finger during this gesture. */
	private View touchRow;
	/** The row that is slid open, or null. */
	private View openRow;
	private boolean sliding;
	/** Set when a touch only closed the open row, so the rest of the gesture is dropped. */
	private boolean swallowing;
	/**
	 * The row's scroll when sliding began, so dragging an open row continues from where it was
	 * open.
	 */
	private int startScroll;
	/**
	 * Kept so that the observer can be removed from the old adapter when a new one is set.
	 */
	private ListAdapter adapter;

	/**
	 * Any data change closes the open row, because its view may now show a different item.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetOpenRow();
		}

		@Override
		public void onInvalidated() {
			resetOpenRow();
		}
	};

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A recycled row must not come back slid open for another item.
		setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view == openRow) {
					openRow = null;
				}
				view.scrollTo(0, 0);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The old open row is scrolled back before the list replaces its rows.
		resetOpenRow();
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that only closes the open row is taken here, so no child sees its down
			// event.
			if (startGesture(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Taking the move sends the children a cancel, so a button inside the row does not
			// fire after a slide.
			if (swallowing || startSlideIfNeeded(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down event has already been through onInterceptTouchEvent (startGesture).
		int action = ev.getActionMasked();
		// Every later event of a swallowed gesture is consumed, and the flag is cleared when the
		// gesture ends.
		if (swallowing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swallowing = false;
			}
			return true;
		}
		// A slide can also start here, when a move reaches the list itself rather than through
		// interception.
		if (!sliding && action == MotionEvent.ACTION_MOVE && startSlideIfNeeded(ev)) {
			// The list saw the down event: drop its pressed state and long press.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (sliding) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				int width = slideWidth(touchRow);
				// A row open at 200 and dragged 50 pixels right gives 150; the value is clamped to
				// 0..width.
				int scroll = startScroll + (int) (downX - ev.getX());
				touchRow.scrollTo(Math.max(0, Math.min(width, scroll)), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				sliding = false;
				// With a 200-pixel action, a row released at 120 opens to 200 and one released at
				// 90 closes to 0.
				if (touchRow.getScrollX() > slideWidth(touchRow) / 2) {
					animateRow(touchRow, slideWidth(touchRow));
					openRow = touchRow;
				} else {
					animateRow(touchRow, 0);
					if (openRow == touchRow) {
						openRow = null;
					}
				}
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Records the start of a gesture. Returns true when the touch landed outside the
	 * open row: that row is closed and the gesture is swallowed.
	 */
	private boolean startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		sliding = false;
		swallowing = false;
		int position = pointToPosition((int) downX, (int) downY);
		// A touch between rows or below the last row finds no row, and that still closes an open
		// row.
		touchRow = position == INVALID_POSITION ? null
				: getChildAt(position - getFirstVisiblePosition());
		if (openRow != null && openRow != touchRow) {
			animateRow(openRow, 0);
			openRow = null;
			swallowing = true;
			return true;
		}
		return false;
	}

	/** Starts sliding the touched row once the drag is clearly horizontal. */
	private boolean startSlideIfNeeded(MotionEvent ev) {
		if (sliding) {
			return true;
		}
		if (touchRow == null || slideWidth(touchRow) <= 0) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Both conditions must hold: more sideways movement than the slop, and more sideways
		// movement than vertical.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			sliding = true;
			startScroll = touchRow.getScrollX();
			// Measure the slide from here so the row does not jump by the slop.
			downX = ev.getX();
			// Stops a parent scroll view from taking the rest of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	/** The width of the row's delete action (its last child), 0 when it has none. */
	private int slideWidth(View row) {
		if (!(row instanceof ViewGroup)) {
			return 0;
		}
		ViewGroup group = (ViewGroup) row;
		if (group.getChildCount() < 2) {
			return 0;
		}
		View action = group.getChildAt(group.getChildCount() - 1);
		// A hidden action gives 0, and startSlideIfNeeded treats that as a row that cannot slide.
		return action.getVisibility() == GONE ? 0 : action.getWidth();
	}

	private void animateRow(final View row, int toScroll) {
		// Starts from the row's current scroll, so a half-dragged row animates only the remaining
		// distance.
		ValueAnimator animator = ValueAnimator.ofInt(row.getScrollX(), toScroll);
		animator.setDuration(ANIM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				row.scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		animator.start();
	}

	/** Closes the open row at once (the rows are about to show other items). */
	private void resetOpenRow() {
		if (openRow != null) {
			openRow.scrollTo(0, 0);
			openRow = null;
		}
	}
}
