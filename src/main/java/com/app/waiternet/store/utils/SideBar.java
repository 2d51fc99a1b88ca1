/*
 * Custom view that draws the 27 index labels in equal-height rows and maps each touch y to a row.
 * onDraw sizes the text to the row height. dispatchTouchEvent updates choose and notifies the
 * listener and the optional overlay TextView only when the row under the finger changes, then
 * invalidates to move the highlight. Both setters are optional; the bar still highlights without
 * them.
 */
package com.app.waiternet.store.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a sorted list: A to Z and "#" drawn top to bottom. Touching
 * or sliding over it reports each letter reached to the listener, and shows the letter
 * in the TextView given with setTextView while the finger is down.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/** The letter under the finger, -1 when not touched. */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float maxTextSize;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 14sp in pixels is the upper limit on label size, so a short bar shrinks its labels but a
		// tall bar doesn't grow them.
		maxTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice: a 540px view gives 20px rows, so the text size is the
		// smaller of 14sp and 16px.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			// Subtracting the mean of ascent and descent shifts the baseline so the glyph is
			// centred vertically in row i.
			float y = singleHeight * i + singleHeight / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The row comes from the touch y: y 270 in a 540px view gives 270 / 540 * 27 = 13, the
		// letter N. Indexes out of range from dragging past the ends are ignored below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// A row equal to the current one is skipped, so a slow drag reports each letter once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true for every event claims the gesture, so the rest of the MOVE and UP events
		// keep coming here.
		return true;
	}
}
