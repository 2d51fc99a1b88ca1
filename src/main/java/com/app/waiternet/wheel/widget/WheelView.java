/*
 * Shows a scrolling column of adapter items, with the current one framed by two lines in the
 * middle. The items are views from the WheelViewAdapter, kept in an unattached vertical
 * LinearLayout. buildItems fills that layout around currentItem, and onDraw translates it by
 * scrollingOffset and draws it. Touch moves, flings stepped from the Scroller by scrollStep, and
 * animated setCurrentItem calls all go through doScroll. doScroll turns each whole item height of
 * offset into a change of currentItem and keeps the rest in scrollingOffset. When motion stops,
 * snap scrolls to the nearest item and finishScrolling tells the scrolling listeners.
 */
package com.app.waiternet.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.app.waiternet.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel. It shows visibleItems items of its WheelViewAdapter, the
 * current one in the middle between two lines. Dragging scrolls the items, a fling
 * keeps them going, and when the wheel stops it snaps to the item nearest the middle.
 * Changing listeners hear of every change of the current item, scrolling listeners of
 * the start and end of a scroll, clicking listeners of a tap on an item.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds of a snap or an animated setCurrentItem scroll.
	 */
	private static final int SNAP_DURATION = 300;
	/**
	 * Milliseconds between scroll steps, about one frame at 60 frames a second.
	 */
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic;

	/** The item views, drawn by the wheel; not attached to the window. */
	private final LinearLayout itemsLayout;
	/** Index of the item shown by the first child of itemsLayout. */
	private int firstItem;
	/**
	 * Views removed by buildItems, handed back to the adapter as convert views when items are
	 * built again.
	 */
	private final List<View> recycledItems = new LinkedList<View>();
	/**
	 * False whenever the items around currentItem must be rebuilt; buildItems does work only when
	 * it is false.
	 */
	private boolean itemsValid;
	/** itemsLayout holds the adapter's empty item, not items. */
	private boolean showingEmpty;
	/** How far the items are moved from rest: > 0 down (towards earlier items). */
	private int scrollingOffset;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Scroller y at the last step. Each step applies only the difference from it, so every scroll
	 * or fling starts the scroller at 0.
	 */
	private int lastScrollerY;
	/**
	 * Set while a touch fling runs, so that scrollStep stops the fling at a non-cyclic end and
	 * snaps when it ends.
	 */
	private boolean flinging;
	/**
	 * True from the first scroll until finishScrolling, so scrolling listeners hear one start and
	 * one end per gesture or animation.
	 */
	private boolean isScrollingPerformed;
	private float lastTouchY, downY;
	private final int touchSlop, minFlingVelocity, maxFlingVelocity;

	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/** Moves the items one frame along the scroller's path; snaps and ends at rest. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// The scroller is still moving: this step's difference is applied and the next step
			// posted.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				int delta = y - lastScrollerY;
				lastScrollerY = y;
				// A fling that runs into the end of a non-cyclic wheel stops there.
				if (delta != 0 && doScroll(delta) && flinging) {
					scroller.forceFinished(true);
				}
				// Reposts itself; without this the motion would stop after one step.
				postDelayed(this, FRAME_DELAY);
			} else if (flinging) {
				flinging = false;
				snap();
			} else if (scrollingOffset != 0) {
				snap();
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * Any change to the adapter's data rebuilds the items and measures again, since the count and
	 * item heights may change.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter's observer is removed, so its changes no longer rebuild this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Recycled views came from the old adapter; they are dropped so they are never passed to
		// the new one as convert views.
		recycledItems.clear();
		itemsLayout.removeAllViews();
		invalidateWheel();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item. Out-of-range indexes wrap on a cyclic wheel and are
	 * ignored otherwise. Animated, the wheel scrolls there and snaps.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// On a wheel of 10 items, -1 becomes 9 and 12 becomes 2.
			index = wrap(index, count);
		}
		if (index == currentItem) {
			return;
		}
		if (animated && getItemHeight() > 0) {
			// Positive when the target comes later than the current item.
			int itemsToScroll = index - currentItem;
			if (isCyclic) {
				// Go the short way round.
				int other = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
				// With 10 items, current 1 and index 9, the choice is 8 forward or -2; -2 is
				// shorter, so the wheel scrolls two items back.
				if (Math.abs(other) < Math.abs(itemsToScroll)) {
					itemsToScroll = other;
				}
			}
			// Items move up, a negative offset, to reach a later item: 2 items at height 50 from
			// offset 0 give -100. The current offset is subtracted so the move ends at rest.
			startScroll(-itemsToScroll * getItemHeight() - scrollingOffset);
		} else {
			// Not animated, or no item height is known yet: the wheel jumps at once. Zeroing the
			// offset keeps the new item centred.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			// The shown items still surround the old item; the next draw rebuilds them around the
			// new one.
			itemsValid = false;
			invalidate();
		}
	}

	/** Sets how many items are shown; the wheel's height follows from it. */
	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel();
	}

	/** A cyclic wheel goes on from the last item to the first and back. */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	/**
	 * Called on every change of currentItem, including each item passed while dragging or
	 * flinging, not only when the wheel stops.
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign of the index, so adding count makes it non-negative: ((-1 % 10)
		// + 10) % 10 = 9. count must not be 0, and callers check this first.
		return ((index % count) + count) % count;
	}

	/** The adapter changed or the shape of the wheel did: rebuild and re-measure. */
	private void invalidateWheel() {
		int count = getItemsCount();
		// A shrunk adapter would leave the current index past the end; it is moved to the last
		// item without telling the changing listeners.
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		// Any partial scroll is dropped, so the wheel rests on an item.
		scrollingOffset = 0;
		itemsValid = false;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		// The first child's height stands for every item. It is 0 until items have been built and
		// measured, which blocks touch and animated moves.
		if (itemsLayout.getChildCount() > 0) {
			return itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		return 0;
	}

	/**
	 * Fills itemsLayout with the items around the current one: half the visible count
	 * plus one on each side, so that a scroll by less than an item shows no gap.
	 */
	private void buildItems(int width) {
		if (itemsValid) {
			return;
		}
		itemsValid = true;
		// Children are removed last to first so the indexes stay valid. The empty item is not
		// recycled, since it is never a convert view for items.
		for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
			if (!showingEmpty) {
				recycledItems.add(itemsLayout.getChildAt(i));
			}
			itemsLayout.removeViewAt(i);
		}
		int count = getItemsCount();
		showingEmpty = count == 0;
		if (viewAdapter == null) {
			return;
		}
		if (count == 0) {
			View empty = viewAdapter.getEmptyItem(null, itemsLayout);
			if (empty != null) {
				itemsLayout.addView(empty);
			}
		} else {
			// With 5 visible items, half is 3, so items current-3 to current+3 are built: seven on
			// a cyclic wheel, fewer near the ends of a non-cyclic one.
			int half = visibleItems / 2 + 1;
			int first = currentItem - half;
			int last = currentItem + half;
			if (!isCyclic) {
				first = Math.max(first, 0);
				last = Math.min(last, count - 1);
			}
			// On a cyclic wheel firstItem may be negative or past the count. onDraw uses it only
			// as currentItem - firstItem, and wrap maps each index to an adapter position.
			firstItem = first;
			for (int i = first; i <= last; i++) {
				View convert = recycledItems.isEmpty() ? null : recycledItems.remove(0);
				View item = viewAdapter.getItem(wrap(i, count), convert, itemsLayout);
				if (item != null) {
					// A returned view may still sit in another parent, and addView needs it
					// detached first.
					if (item.getParent() != null) {
						((ViewGroup) item.getParent()).removeView(item);
					}
					itemsLayout.addView(item);
				}
			}
		}
		// Measured here so that getItemHeight is right before any drawing or scrolling.
		measureItems(width);
	}

	private void measureItems(int width) {
		// Without an exact width, the items take their own widths, which onMeasure then uses to
		// size the wheel.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Forces a rebuild so the items are measured against this pass's width.
		itemsValid = false;
		buildItems(widthMode == MeasureSpec.EXACTLY ? widthSize : 0);
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: resolveSize(Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth()),
						widthMeasureSpec);
		// Tall enough for visibleItems items of the first item's height, for example 5 × 48 = 240
		// pixels, unless the parent limits it.
		int height = resolveSize(Math.max(getItemHeight() * visibleItems,
				getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Measures the items again at the final width, which may differ from the width they were
		// built at.
		measureItems(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilds only if something marked the items invalid since the last build.
		buildItems(getWidth());
		int itemHeight = getItemHeight();
		int centerTop = (getHeight() - itemHeight) / 2;
		if (itemsLayout.getChildCount() > 0) {
			int save = canvas.save();
			// Shifts the column so currentItem's child lands at centerTop. With height 250, item
			// height 50, current 5 and first 2, top is 100 - 150 = -50, so child 3 starts at 100.
			// The empty item has no current item and is simply centred.
			int top = getItemsCount() == 0 ? centerTop
					: centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset;
			canvas.translate(0, top);
			itemsLayout.draw(canvas);
			canvas.restoreToCount(save);
		}
		// The lines that frame the current item.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes the event even when the wheel cannot scroll, so touches never reach views
		// below.
		if (!isEnabled() || getItemsCount() == 0 || getItemHeight() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A new touch stops any fling or snap where it is.
			removeCallbacks(scrollStep);
			scroller.forceFinished(true);
			flinging = false;
			lastTouchY = downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			// A drag starts only beyond the touch slop from the down point; after that every move
			// counts. lastTouchY changes only when a whole pixel was applied, so small moves add
			// up.
			if (delta != 0 && (isScrollingPerformed || Math.abs(event.getY() - downY) >= touchSlop)) {
				startScrolling();
				doScroll(delta);
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, capped at the platform maximum.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A tap is a gesture that never scrolled and ended within the slop; a cancelled
			// gesture is not reported as a tap.
			if (!isScrollingPerformed && Math.abs(event.getY() - downY) < touchSlop) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					click(event.getY());
				}
			} else if (Math.abs(velocityY) > minFlingVelocity) {
				startScrolling();
				flinging = true;
				lastScrollerY = 0;
				// The fling starts at 0 with nearly unbounded limits, so only its velocity decides
				// how far it goes. doScroll stops it at the ends of a non-cyclic wheel.
				scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFFF / 2, 0x7FFFFFFF / 2);
				post(scrollStep);
			} else {
				snap();
			}
			break;
		}
		return true;
	}

	/** A tap: the item under it is reported to the clicking listeners. */
	private void click(float y) {
		int itemHeight = getItemHeight();
		// The tap's distance from the middle is rounded to whole items. At item height 50, 80
		// pixels below gives (80 + 25) / 50 = 2 items later, and 80 above gives -2.
		// scrollingOffset is not taken into account.
		float distance = y - getHeight() / 2f;
		int items = (int) ((distance + (distance > 0 ? itemHeight / 2f : -itemHeight / 2f))
				/ itemHeight);
		int item = currentItem + items;
		int count = getItemsCount();
		if (isCyclic) {
			item = wrap(item, count);
		} else if (item < 0 || item >= count) {
			return;
		}
		notifyClickListenersAboutClick(item);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/**
	 * Moves the items by delta pixels; every whole item height passed changes the current
	 * item. A non-cyclic wheel stops at its first and last items; returns true when it
	 * ran into one of them.
	 */
	private boolean doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return false;
		}
		scrollingOffset += delta;
		// Division truncates towards zero, so only whole item heights passed change the item. With
		// height 50, current 3 and offset 120, this gives 2 items, item 1, and 20 left over.
		int items = scrollingOffset / itemHeight;
		int pos = currentItem - items;
		boolean atEnd = false;
		if (isCyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0) {
			// Stops at the first item. From current 1 with offset 120, items becomes 1 and the
			// leftover 70 is cut to 25 below.
			items = currentItem;
			pos = 0;
			atEnd = true;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
			atEnd = true;
		}
		int offset = scrollingOffset - items * itemHeight;
		if (atEnd) {
			// Past the end: let it go half an item at most, the snap brings it back.
			offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
		}
		// setCurrentItem zeroes scrollingOffset and notifies the changing listeners, so the
		// leftover must be stored after it.
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset;
		invalidate();
		return atEnd;
	}

	/** Scrolls the items by distance pixels with the scroller, then snaps. */
	private void startScroll(int distance) {
		removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		startScrolling();
		flinging = false;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		post(scrollStep);
	}

	/** Brings the item nearest the middle to rest there; ends the scroll when at rest. */
	private void snap() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		int distance;
		// The wheel snaps only to a neighbour that exists; at a non-cyclic end it goes back to the
		// current item instead.
		boolean canUp = isCyclic || currentItem > 0;
		boolean canDown = isCyclic || currentItem < getItemsCount() - 1;
		// More than half an item: the move to the neighbour is finished. With height 50 and offset
		// 30, the wheel moves 20 more, which doScroll turns into the previous item at offset 0.
		if (offset > itemHeight / 2 && canUp) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2 && canDown) {
			distance = -itemHeight - offset;
		} else {
			distance = -offset;
		}
		// Already at rest: no scroll is started, and the scroll is simply ended.
		if (distance != 0) {
			startScroll(distance);
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		// Redraws even when no scroll was under way.
		invalidate();
	}
}
