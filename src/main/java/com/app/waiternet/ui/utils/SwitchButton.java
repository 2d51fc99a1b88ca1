/*
 * CompoundButton subclass that draws its own track and thumb instead of a button drawable.
 * CompoundButton's click handling toggles the checked state, and the setChecked override adds a
 * redraw. onDraw reads isChecked each time to pick the track colour and thumb side, while
 * onMeasure asks for 50 by 30 dp plus padding.
 */
package com.app.waiternet.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A two-state switch: a rounded track with a round thumb, on the right and coloured
 * when checked. A tap toggles it; isChecked, setChecked and OnCheckedChangeListener
 * are those of CompoundButton.
 */
public class SwitchButton extends CompoundButton {

	private static final int WIDTH_DP = 50;
	private static final int HEIGHT_DP = 30;
	/**
	 * Both track colours are ARGB with full alpha.
	 */
	private static final int TRACK_ON = 0xFF4CD964;
	private static final int TRACK_OFF = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final float density;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pixels per dp, used for the preferred size and the thumb inset.
		density = getResources().getDisplayMetrics().density;
		// Being clickable lets a tap reach CompoundButton's performClick, which toggles the state.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Requests a redraw so that a change made in code or by a tap shows at once.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
		int height = (int) (HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the preferred size unless the parent's spec is exact or smaller. With
		// density 2 and no padding, the view asks for 100 by 60 px.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// A radius of half the track height gives fully round ends, and the thumb centre sits one
		// radius in from the chosen end so it fills that cap.
		float r = track.height() / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
		canvas.drawRoundRect(track, r, r, paint);

		float inset = 2 * density;
		float cx = isChecked() ? track.right - r : track.left + r;
		paint.setColor(0xFFFFFFFF);
		// The thumb radius is r less 2dp, so a ring of track colour shows around it.
		canvas.drawCircle(cx, track.centerY(), r - inset, paint);
	}
}
