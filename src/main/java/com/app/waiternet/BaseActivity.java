/*
 * Gives each screen one lazily created loading dialog and a one-second toast. showDialog creates
 * the dialog on first use and reuses it after that. cancleDialog does nothing if the dialog was
 * never created.
 */
package com.app.waiternet;

import android.app.Activity;

import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.LoadingDialog;

/**
 * Base of the screens: a shared loading dialog and a short toast. It sets no content view,
 * because subclasses request window features after super.onCreate.
 */
public class BaseActivity extends Activity {
	private LoadingDialog loadingDialog;

	public void showDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	public void cancleDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void showToast(String text) {
		CustomToast.showToast(this, text, 1000);
	}
}
