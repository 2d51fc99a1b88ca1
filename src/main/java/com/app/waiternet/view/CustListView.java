/*
 * Subclasses MyListView and adds nothing, so it measures and behaves the same way.
 */
package com.app.waiternet.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same as MyListView: shows all of its rows inside a scrolling page.
 */
public class CustListView extends MyListView {

	public CustListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
