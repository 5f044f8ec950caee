package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vn.hl.stream.music.R;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Small dialog with a spinner and a "loading" text, shown while data is being fetched.
 */
public class DialogLoadingData {
	private MaterialDialog dialog;

	@SuppressLint("InflateParams")
	public DialogLoadingData(Context context) {
		// With a null context nothing is built, so show() and dismiss() do nothing.
		if (context != null) {
			dialog = new MaterialDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_data, null);
			dialog.setView(view);
		}
	}

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}
}
