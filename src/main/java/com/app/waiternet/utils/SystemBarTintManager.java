/*
 * The constructor adds a hidden view at the top of the decor view, sized to the status bar, and
 * another at the bottom, sized to the navigation bar. The enable methods show or hide these views,
 * and setTintColor paints both.
 */
package com.app.waiternet.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the areas behind a translucent status bar and navigation bar: a plain view of the
 * bar's height is laid over each in the window's decor view.
 */
public class SystemBarTintManager {
	private View statusBarView;
	private View navBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = addBarView(activity, decor, "status_bar_height", Gravity.TOP);
		navBarView = addBarView(activity, decor, "navigation_bar_height", Gravity.BOTTOM);
	}

	private static View addBarView(Activity activity, ViewGroup decor, String dimen, int gravity) {
		Resources res = activity.getResources();
		// Heights come from the system's own dimen resources; getIdentifier returns 0 for a
		// missing name, which gives a zero-height view.
		int id = res.getIdentifier(dimen, "dimen", "android");
		int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
		View v = new View(activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		// Gravity places the view at the top or bottom of the decor view, which is a FrameLayout.
		lp.gravity = gravity;
		v.setLayoutParams(lp);
		v.setVisibility(View.GONE);
		// The view is added last, so it draws above the content.
		decor.addView(v);
		return v;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Colour of both bars.
	 */
	public void setTintColor(int color) {
		statusBarView.setBackgroundColor(color);
		navBarView.setBackgroundColor(color);
	}
}
