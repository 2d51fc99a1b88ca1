/*
 * A WebView subclass with only the layout constructor; it adds no behaviour of its own.
 */
package com.app.waiternet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView the detail, agreement and wiki pages declare in their layouts.
 */
public class CustWebView extends WebView {

	public CustWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
