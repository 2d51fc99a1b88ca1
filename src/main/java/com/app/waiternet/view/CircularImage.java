/*
 * Clips the normal ImageView drawing to a circle centred in the area inside the padding.
 */
package com.app.waiternet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to the largest circle that fits its
 * content area (round avatars).
 */
public class CircularImage extends ImageView {

	private final Path clipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Path clipping is only drawn by the software pipeline on old devices.
		if (android.os.Build.VERSION.SDK_INT < 18) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		// Nothing is drawn before layout, or when the padding leaves no room.
		if (w <= 0 || h <= 0) {
			return;
		}
		clipPath.reset();
		// A 100 by 80 content area gives a circle of radius 40 at its centre.
		clipPath.addCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f,
				Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting anything drawn after the image.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
