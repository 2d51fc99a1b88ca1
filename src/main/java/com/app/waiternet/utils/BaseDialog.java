/*
 * Dialog with the utils_dialog style whose window width is fixed when it is built: a 1080px-wide
 * screen gives 864px, and the height follows the content.
 */
package com.app.waiternet.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.app.waiternet.R;

/**
 * Centred dialog without title for the app's own prompt layouts, four fifths of the screen wide.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.utils_dialog);
		getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
