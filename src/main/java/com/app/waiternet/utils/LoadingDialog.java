/*
 * A Dialog with the app's loading style and layout that a touch outside does not close; the back
 * key still can.
 */
package com.app.waiternet.utils;

import android.app.Dialog;
import android.content.Context;

import com.app.waiternet.R;

/**
 * Waiting dialog shown while a request runs: a spinner and a word.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.utils_loading_dialog);
		setContentView(R.layout.utils_loading_dialog);
		setCanceledOnTouchOutside(false);
	}
}
