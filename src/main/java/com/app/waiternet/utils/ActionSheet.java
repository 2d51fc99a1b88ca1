/*
 * Builds and shows a bottom dialog from the utils_action_sheet layout, whose three buttons share
 * one click listener. Gallery and camera dismiss the dialog and report 0 or 1 to the callback.
 * Cancel, a tap outside, or back cancel the dialog, which reaches only cancelListener. The dialog
 * is returned already showing.
 */
package com.app.waiternet.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.app.waiternet.R;

/**
 * Bottom sheet for picking a picture source: gallery (0), camera (1) or cancel.
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context,
			final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.utils_action_sheet);
		View layout = View.inflate(context, R.layout.utils_action_sheet, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Calls cancel, not dismiss, so the OnCancelListener runs and actionSheetSelected
				// is not called.
				if (id == R.id.utils_sheet_cancel) {
					dlg.cancel();
					return;
				}
				dlg.dismiss();
				// Any id other than gallery maps to 1, and here only the camera button can reach
				// this line.
				actionSheetSelected.onClick(id == R.id.utils_sheet_gallery ? 0 : 1);
			}
		};
		layout.findViewById(R.id.utils_sheet_gallery).setOnClickListener(listener);
		layout.findViewById(R.id.utils_sheet_camera).setOnClickListener(listener);
		layout.findViewById(R.id.utils_sheet_cancel).setOnClickListener(listener);
		dlg.setContentView(layout);
		// These window settings come after setContentView and place the sheet at the bottom, full
		// width and only as tall as its content.
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.show();
		return dlg;
	}
}
