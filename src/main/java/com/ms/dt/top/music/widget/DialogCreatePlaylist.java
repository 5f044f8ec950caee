/*
 * Shows a dialog with a name field that saves a new playlist to AppDatabase and passes the new id
 * to a listener. init must run before show, either through the three-argument constructor or
 * called directly after the no-argument one. It picks a normal or a floating-popup layout. In
 * normal mode the dialog hides the keyboard and closes itself on cancel or after a create. In
 * floating mode it only notifies the listener through onCancel or insertVideoToPlaylist and leaves
 * closing to the caller.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.AppDatabase;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogCreatePlaylist {
	private Context mContext;
	private MaterialDialog dialog;
	private View view;
	private EditText inputName;
	private AppDatabase appData;
	private boolean mShowAsFloat;

	private AlertCreatePlaylistViewListener alertPlaylistViewListener;

	public interface AlertCreatePlaylistViewListener {
		void onCancel();

		void insertVideoToPlaylist(String idPlaylist);
	}

	public DialogCreatePlaylist() {
	}

	public DialogCreatePlaylist(Context context, int position, boolean showAsFloat) {
		init(context, position, showAsFloat);
	}

	@SuppressLint("InflateParams")
	public void init(Context context, int position, boolean showAsFloat) {

		mShowAsFloat = showAsFloat;

		mContext = context;
		appData = new AppDatabase(mContext);

		dialog = new MaterialDialog(mContext);

		dialog.setCanceledOnTouchOutside(true);

		// The layout must contain input_name, btn_cancel and btn_create, because the lookups below
		// are used without null checks.
		if (!showAsFloat)
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_playlist, null);
		else
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_playlist_float_popup, null);

		inputName = (EditText) view.findViewById(R.id.input_name);

		// Both buttons share one listener, which branches on the clicked view's id.
		view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_create).setOnClickListener(clickListener);
		dialog.setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				// The keyboard is hidden before dismissing so it does not stay open over the
				// screen. The floating branch only reports the cancel.
				if (!mShowAsFloat) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputName.getWindowToken(), 0);
					dismiss();
				} else {
					if (alertPlaylistViewListener != null)
						alertPlaylistViewListener.onCancel();
				}
				break;
			case R.id.btn_create:
				insertPlaylist();
				break;
			default:
				break;
			}
		}
	};

	private void insertPlaylist() {
		String name = inputName.getText().toString();
		name = name.trim();

		// The name is trimmed first, so a name made only of spaces, such as "   ", is rejected as
		// empty. It gets the same toast as a duplicate name, and the dialog stays open.
		if (name == null || name.isEmpty()) {
			Toast.makeText(mContext, R.string.info_name_erros, Toast.LENGTH_LONG).show();
		} else if (!appData.checkRecordPlaylistExists(name, "table_playlist")) {
			// The playlist id is the current epoch time in milliseconds, written as a decimal
			// string.
			String id = String.valueOf(System.currentTimeMillis());
			appData.insertPlaylist(name, id);
			// In normal mode the keyboard is hidden only when a listener is set, but the dialog is
			// dismissed either way.
			if (!mShowAsFloat) {
				if (alertPlaylistViewListener != null) {
					alertPlaylistViewListener.insertVideoToPlaylist(id);
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputName.getWindowToken(), 0);
				}
				dismiss();
			} else {
				if (alertPlaylistViewListener != null)
					alertPlaylistViewListener.insertVideoToPlaylist(id);
			}
		} else {
			// A name that already exists in table_playlist is refused with the same message, and
			// nothing is inserted.
			Toast.makeText(mContext, R.string.info_name_erros, Toast.LENGTH_LONG).show();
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

	public void setAlertCreatePlaylistViewListener(AlertCreatePlaylistViewListener alertPlaylistViewListener) {
		this.alertPlaylistViewListener = alertPlaylistViewListener;
	}

}
