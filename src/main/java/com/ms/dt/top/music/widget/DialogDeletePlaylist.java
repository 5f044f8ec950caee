/*
 * A confirmation dialog with one layout that serves two actions: deleting a given playlist or
 * clearing history. The constructor decides which one. With a Playlist it runs init and keeps the
 * playlist. Without one it runs initClearHistory and leaves mPll null. The OK handler checks that
 * null to choose deletePlaylist or clearHistory. Both buttons dismiss the dialog, and only OK
 * notifies the listener.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Playlist;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogDeletePlaylist {
	private Context mContext;
	private MaterialDialog dialog;
	private View view;
	private Playlist mPll;

	private DialogDeletePlaylistViewListener dialogDeletePlaylistViewListener;

	public interface DialogDeletePlaylistViewListener {
		void deletePlaylist(Playlist pll);

		void clearHistory();
	}

	public DialogDeletePlaylist(Context context) {
		initClearHistory(context);
	}

	public DialogDeletePlaylist(Context context, Playlist pll) {
		init(context, pll);
	}

	@SuppressLint("InflateParams")
	public void init(Context context, Playlist pll) {
		mContext = context;
		this.mPll = pll;
		dialog = new MaterialDialog(mContext);
		dialog.setCanceledOnTouchOutside(true);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_playlist, null);
		String info;
		// The favorite playlist gets its own warning text, and every other playlist gets the
		// generic delete text.
		if (mPll.getIdPlaylist() == Constants.ID_PLAYLIST_FAVORITE)
			info = mContext.getResources().getString(R.string.info_delete_fa);
		else
			info = mContext.getResources().getString(R.string.info_delete_pll);
		((TextView) view.findViewById(R.id.t_header)).setText(R.string.delete);
		view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_ok).setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.t_label)).setText(info);
		dialog.setView(view);
	}

	@SuppressLint("InflateParams")
	public void initClearHistory(Context context) {
		mContext = context;
		dialog = new MaterialDialog(mContext);
		dialog.setCanceledOnTouchOutside(true);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_playlist, null);
		((TextView) view.findViewById(R.id.t_header)).setText(R.string.header_clear_history);
		String info = mContext.getResources().getString(R.string.info_clear_history);
		view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_ok).setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.t_label)).setText(info);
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
				dismiss();
				break;
			case R.id.btn_ok:
				// The dialog closes before the listener runs, so the callback works on a screen
				// that no longer shows the confirmation.
				dismiss();
				if (dialogDeletePlaylistViewListener != null) {
					// Without a playlist the dialog was opened to clear the history
					if (mPll != null) {
						dialogDeletePlaylistViewListener.deletePlaylist(mPll);
					} else {
						dialogDeletePlaylistViewListener.clearHistory();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void setDialogDeletePlaylistListener(DialogDeletePlaylistViewListener dialogDeletePlaylistViewListener) {
		this.dialogDeletePlaylistViewListener = dialogDeletePlaylistViewListener;
	}
}
