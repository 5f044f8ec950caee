/*
 * Asks the user for a new playlist name in a MaterialDialog and passes a non-empty name to a
 * listener. Both init overloads build the same dialog from the rename layout, and the one taking a
 * Playlist also shows the current name as a hint. createView instead inflates the create-playlist
 * layout into the view field without building a dialog, for callers that place that view
 * themselves. Every path shares clickListener, which routes the create button to renamePlaylist
 * and cancel to dismiss, and dismiss reports each closing to the listener through onDismiss.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Playlist;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogRenamePlaylist {

    private Context mContext;
    private MaterialDialog dialog;
    private View view;
    private EditText inputName;

    public DialogRenamePlaylist() {

    }

    public DialogRenamePlaylist(Context context, int position) {
        init(context, position);
    }

    public DialogRenamePlaylist(Context context, Playlist playList, int position) {
        init(context, playList, position);
    }

    @SuppressLint("InflateParams")
    public void init(Context context, int position) {
        mContext = context;
        dialog = new MaterialDialog(mContext);
        dialog.setCanceledOnTouchOutside(true);

        // inflate the view
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rename_playlist, null);

        // name
        inputName = (EditText) view.findViewById(R.id.input_name);
        // buttons
        view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_create).setOnClickListener(clickListener);

        dialog.setView(view);
    }

    @SuppressLint("InflateParams")
    public void init(Context context, Playlist playList, int position) {
        mContext = context;
        dialog = new MaterialDialog(mContext);
        dialog.setCanceledOnTouchOutside(true);

        // inflate the view
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rename_playlist, null);

        // name
        inputName = (EditText) view.findViewById(R.id.input_name);
        // The current name goes in as a hint, not as text, so the field starts empty and the user
        // types the whole name; a null playList throws here.
        inputName.setHint(playList.getName());
        // buttons
        view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_create).setOnClickListener(clickListener);

        dialog.setView(view);
    }

    /**
     * Unlike init, this builds no MaterialDialog, so show and dismiss do nothing unless init ran
     * before. The inflated layout is kept in the view field and reached through getView.
     */
    @SuppressLint("InflateParams")
    public void createView(Context context, int position) {
        mContext = context;

        // inflate the view
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_playlist, null);

        // name
        inputName = (EditText) view.findViewById(R.id.input_name);

        // buttons
        view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_create).setOnClickListener(clickListener);

    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Only a non-empty name is passed on; an empty field or a missing listener leaves the dialog
     * open and does nothing. The text is taken as typed, so a name made of spaces is accepted.
     * Because dismiss runs first, the listener's onDismiss fires before renamePlaylist receives
     * the name.
     */
    private void renamePlaylist() {
        String name = inputName.getText().toString();
        if (name != null && !name.isEmpty()) {
            if (dialogRenamePlaylistViewListener != null) {
                dismiss();
                dialogRenamePlaylistViewListener.renamePlaylist(name);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_create:
                    renamePlaylist();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }

        }

    };

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    /**
     * The dialog reference is kept after dismissing, so the same dialog can be shown again, and
     * each further dismiss calls onDismiss again.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            if (dialogRenamePlaylistViewListener != null) {
                dialogRenamePlaylistViewListener.onDismiss();
            }
        }
    }

    /**
     * Setup listener
     */

    private DialogRenamePlaylistViewListener dialogRenamePlaylistViewListener;

    /**
     * renamePlaylist receives the typed name; onDismiss runs on every dismissal with a listener
     * set, including the one just before a successful rename.
     */
    public interface DialogRenamePlaylistViewListener {
        public void renamePlaylist(String name);
        public void onDismiss();
    }

    public void setDialogRenamePlaylistListener(
            DialogRenamePlaylistViewListener dialogRenamePlaylistViewListener) {
        this.dialogRenamePlaylistViewListener = dialogRenamePlaylistViewListener;
    }

}
