/*
 * Lets the user pick a playlist for an item at a given list position, or start creating a new
 * playlist. init builds the list with a favorite entry ahead of the playlists read from
 * AppDatabase. It reports the chosen id together with mPosition to the listener. The create button
 * works differently by mode. In normal mode it closes this dialog and opens a DialogCreatePlaylist
 * whose callbacks are forwarded with the same position. In floating mode it asks the play service
 * to remove this dialog and show a create dialog for the stored video.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.PlaylistAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Playlist;
import com.vn.hl.stream.music.data.Video;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogPlaylist {
	private Context mContext;
	private MaterialDialog dialog;
	private View view;
	private PlaylistAdapter adapter;
	private AppDatabase appDatabase;
	private int mPosition;
	private boolean mShowAsFloat;
	private Video video;

	private AlertPlaylistViewListener alertPlaylistViewListener;

	public interface AlertPlaylistViewListener {
		void onDismiss();

		void insertVideoToPlaylist(int position, String idPlaylist);

		void onSelectPlaylist(String idPlaylist, int position);
	}

	public DialogPlaylist() {
	}

	public DialogPlaylist(Context context, int position, boolean showAsFloat) {
		init(context, position, showAsFloat);
	}

	public DialogPlaylist(Context context, int position, boolean showAsFloat, Video video) {
		// video is set only by this constructor and stays null otherwise. Only the floating create
		// path reads it.
		this.video = video;
		init(context, position, showAsFloat);
	}

	@SuppressLint("InflateParams")
	public void init(Context context, int position, boolean showAsFloat) {
		mContext = context;
		mShowAsFloat = showAsFloat;
		mPosition = position;
		appDatabase = new AppDatabase(mContext);
		dialog = new MaterialDialog(mContext);
		dialog.setCanceledOnTouchOutside(true);
		if (!showAsFloat)
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_playlist, null);
		else
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_playlist_float_popup, null);

		view.findViewById(R.id.btn_create).setOnClickListener(clickListener);
		ListView listView = (ListView) view.findViewById(R.id.list_playlist);
		// The favorite playlist always comes first, followed by the saved ones
		ArrayList<Playlist> mPlayLists = new ArrayList<>();
		mPlayLists.add(new Playlist(context.getResources().getString(R.string.favorite), Constants.ID_PLAYLIST_FAVORITE));
		mPlayLists.addAll(appDatabase.queryAllPlaylist());
		adapter = new PlaylistAdapter(mContext, mPlayLists);
		adapter.setPlaylistAdapterListener(new PlaylistAdapter.PlaylistAdapterListener() {
			
			@Override
			public void onItemClick(Playlist pll) {
				// In floating mode the list stays open after a selection, and the listener decides
				// what to remove.
				if (!mShowAsFloat) {
					dismiss();
				}

				if (alertPlaylistViewListener != null) {
					alertPlaylistViewListener.onSelectPlaylist(pll.getIdPlaylist(), mPosition);
				}
			}
		});

		listView.setAdapter(adapter);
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
			case R.id.btn_create:
				if (!mShowAsFloat) {
					showAlertCreatePlaylist();
				} else {
					// When the play service is not available the click does nothing.
					if(StreamApplication.getInstance().getPlayService() != null){
						StreamApplication.getInstance().getPlayService().removeDialogSelectPlaylist();
						StreamApplication.getInstance().getPlayService().showDialogCreatePlaylist(false , video);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void showAlertCreatePlaylist() {
		// This dialog closes before the create dialog opens. A cancel there is reported as
		// onDismiss, and a created playlist is reported as insertVideoToPlaylist with the stored
		// position.
		dismiss();
		DialogCreatePlaylist alert = new DialogCreatePlaylist(mContext, mPosition, false);
		alert.setAlertCreatePlaylistViewListener(new DialogCreatePlaylist.AlertCreatePlaylistViewListener() {

			@Override
			public void onCancel() {
				if (alertPlaylistViewListener != null) {
					alertPlaylistViewListener.onDismiss();
				}
			}

			@Override
			public void insertVideoToPlaylist(String idPlaylist) {
				if (alertPlaylistViewListener != null) {
					alertPlaylistViewListener.insertVideoToPlaylist(mPosition, idPlaylist);
				}
			}

		});
		alert.show();
	}

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void setAlertPlaylistViewListener(AlertPlaylistViewListener alertPlaylistViewListener) {
		this.alertPlaylistViewListener = alertPlaylistViewListener;
	}
}
