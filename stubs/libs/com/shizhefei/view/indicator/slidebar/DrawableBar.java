// Replaces shizhefei's ViewPagerIndicator com.shizhefei.view.indicator.slidebar.DrawableBar
// (outside library, not served by any registry): a ScrollBar drawn with a drawable resource, as
// big as the tab unless a subclass sizes it.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableBar implements ScrollBar {
	private final Drawable drawable;
	private final Gravity gravity;

	public DrawableBar(Context context, int drawableResId, Gravity gravity) {
		this.drawable = context.getResources().getDrawable(drawableResId);
		this.gravity = gravity;
	}

	@Override
	public Gravity getGravity() {
		return gravity;
	}

	@Override
	public int getHeight(int tabHeight) {
		return tabHeight;
	}

	@Override
	public int getWidth(int tabWidth) {
		return tabWidth;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}
}
