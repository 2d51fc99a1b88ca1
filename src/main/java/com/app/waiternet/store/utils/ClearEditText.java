/*
 * EditText subclass that ties its right compound drawable slot to whether the field has text. The
 * constructor picks the icon, onTextChanged shows or hides it after every edit, and onTouchEvent
 * takes an ACTION_UP inside the icon's column as a request to clear. That tap is consumed before
 * normal editing sees it.
 */
package com.app.waiternet.store.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its right end while it has text; tapping the
 * icon empties it. The icon is the layout's drawableRight, or the platform's clear icon.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable in the left, top, right, bottom array, and an icon set in
		// the layout keeps the bounds the view gave it.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
			// setCompoundDrawables needs explicit bounds, so the fallback icon is a square 1.2
			// times the text size: 16px text gives a 19px icon.
			int size = (int) (getTextSize() * 1.2f);
			clearDrawable.setBounds(0, 0, size, size);
		}
		setClearIconVisible(length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The other three drawables are passed back unchanged, so only the right slot toggles.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null,
				drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called while the superclass is being built, before the icon is known.
		if (clearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area is the strip as wide as the icon, ending at the right padding edge. The
			// vertical position is not checked, so a tap anywhere in that column clears the text.
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= right - clearDrawable.getBounds().width()
					&& event.getX() <= right) {
				setText("");
				// Returning true keeps the tap from reaching the superclass, so it does not also
				// move the cursor.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
