package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vn.hl.stream.music.R;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Tells the user that playing is kept to Wi-Fi by the settings. OK closes it.
 */
public class DialogOnlyWifi {
	private MaterialDialog dialog;

	@SuppressLint("InflateParams")
	public DialogOnlyWifi(Context context) {
		// With a null context nothing is built, so show() and dismiss() do nothing.
		if (context != null) {
			dialog = new MaterialDialog(context);
			dialog.setCanceledOnTouchOutside(true);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_only_wifi, null);
			view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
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
