/*
 * Shows a one-button notice for lost network in a normal or a floating layout. init does nothing
 * when context is null, which leaves dialog null so that show and dismiss do nothing. In normal
 * mode OK dismisses the dialog, drops it and calls onOke. In floating mode OK only calls onDimiss,
 * and removing the view is left to the listener.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vn.hl.stream.music.R;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogNoNetwork {
	private Context mContext;
	private MaterialDialog dialog;
	private View view;
	private boolean mTypeFloatScreen;

	public interface DialogNoNetworkListner {
		void onOke();

		void onDimiss();
	}

	private DialogNoNetworkListner dialogNoNetworkListner;

	public DialogNoNetwork() {
	}

	public DialogNoNetwork(Context context, boolean typeFloatScreen) {
		init(context, typeFloatScreen);
	}

	@SuppressLint("InflateParams")
	public void init(Context context, boolean typeFloatScreen) {
		if (context != null) {
			mContext = context;
			mTypeFloatScreen = typeFloatScreen;
			dialog = new MaterialDialog(mContext);
			dialog.setCanceledOnTouchOutside(true);
			if (!mTypeFloatScreen)
				view = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_network, null);
			else
				view = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_network_float, null);
			view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!mTypeFloatScreen) {
						dialog.dismiss();
						// Once dialog is null, show and dismiss do nothing, so this instance
						// cannot be shown again until init runs again.
						dialog = null;
						if (dialogNoNetworkListner != null)
							dialogNoNetworkListner.onOke();
					} else {
						if (dialogNoNetworkListner != null)
							dialogNoNetworkListner.onDimiss();
					}
				}
			});

			dialog.setView(view);
		}
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void setDialogNoNetworkListner(DialogNoNetworkListner dialogNoNetworkListner) {
		this.dialogNoNetworkListner = dialogNoNetworkListner;
	}

}
