/*
 * Each method takes the screen width in pixels and sets the image view's layout width and height
 * through setSize. Integer division is used throughout, so fractional sizes round down.
 */
package com.app.waiternet.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes image views from the screen width before their pictures load, so that every screen
 * width shows the same layout.
 */
public class FitterBitmapUtils {

	private static void setSize(ImageView iv, int width, int height) {
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// A view that has no layout params yet gets new ones; otherwise the existing params are
		// changed in place and keep their other fields.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		// setLayoutParams is called even after an in-place change so that the view is laid out
		// again.
		iv.setLayoutParams(lp);
	}

	/** Full-width banner, 3:1. */
	public static void BannerBitmap(int width, ImageView iv) {
		// A width of 1080 gives 1080 by 360.
		setSize(iv, width, width / 3);
	}

	/** Banner of the category page's right pane (three quarters of the screen), 3:1. */
	public static void ClfyBannerBitmap(int width, ImageView iv) {
		// A width of 1080 gives an 810 by 270 banner.
		int w = width * 3 / 4;
		setSize(iv, w, w / 3);
	}

	/** Square category icon; three fit across the category page's right pane with their gaps. */
	public static void ClifyBitmap(int width, ImageView iv) {
		// A width of 1080 gives a 216-pixel square.
		int w = width / 5;
		setSize(iv, w, w);
	}

	/** Square product thumbnail in a shop card, four across. */
	public static void DpChildBitmap(int width, ImageView iv) {
		int w = width / 4;
		setSize(iv, w, w);
	}

	/** Event poster in the start dialog, four fifths of the screen wide, 3:4. */
	public static void EventBitmap(int width, ImageView iv) {
		int w = width * 4 / 5;
		// A width of 1080 gives 864 wide by 1152 tall.
		setSize(iv, w, w * 4 / 3);
	}

	/** Square product picture of the two-column "guess you like" grid. */
	public static void GuessBitmap(int width, ImageView iv) {
		int w = width / 2;
		setSize(iv, w, w);
	}

	/** Square product picture of the three-column home grids. */
	public static void NewsBitmap(int width, ImageView iv) {
		int w = width / 3;
		setSize(iv, w, w);
	}

	/** Square tile of the five-picture home blocks, three across. */
	public static void PlayBoyBitmap(int width, ImageView iv) {
		int w = width / 3;
		setSize(iv, w, w);
	}

	/** Square product picture of the two-column search and recommendation grids. */
	public static void SearchBitmap(int width, ImageView iv) {
		int w = width / 2;
		setSize(iv, w, w);
	}

	/** Article picture, three across, 4:3. */
	public static void WikiFitBitmap(int width, ImageView iv) {
		int w = width / 3;
		// A width of 1080 gives 360 by 270.
		setSize(iv, w, w * 3 / 4);
	}
}
