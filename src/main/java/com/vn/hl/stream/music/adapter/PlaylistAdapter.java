/*
 * Shows a list of playlists as simple rows with a name and an icon: the first row gets a heart
 * icon and every other row a play-all icon. getView reuses rows through a ViewHolder stored as the
 * view's tag. On each bind it reattaches a click listener that passes the row's Playlist object to
 * the registered PlaylistAdapterListener. The adapter reads the list it was given and has no
 * method that changes it.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Playlist;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Playlist> lPlaylist;
    private PlaylistAdapterListener playlistAdapterListener;

    public PlaylistAdapter(Context mContext, ArrayList<Playlist> lPlaylist) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.lPlaylist = lPlaylist;
    }

    @Override
    public int getCount() {
        return lPlaylist.size();
    }

    @Override
    public Object getItem(int position) {
        return lPlaylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        public LinearLayout mViewRoot;
        public TextView mTextLabel;
        public ImageView mIcon;
        public CheckBox mCheckBox;
    }

    public class CheckboxInfo {
        public int postion, idPlayList;
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Playlist playlist = (Playlist) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_playlist, null);
            viewHolder.mViewRoot = (LinearLayout) convertView.findViewById(R.id.view_root);
            viewHolder.mTextLabel = (TextView) convertView.findViewById(R.id.t_label);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.i_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon is set on every bind, not only when the row is inflated, because a recycled row
        // may earlier have shown position 0 with the heart icon.
        if (position == 0) {
            viewHolder.mIcon.setImageResource(R.drawable.ic_heart_add_playlist);
        } else {
            viewHolder.mIcon.setImageResource(R.drawable.ic_play_all_new);
        }

        // The listener captures the Playlist object itself rather than its position, so the
        // callback gets the item shown when the row was bound.
        viewHolder.mViewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps do nothing.
                if (playlistAdapterListener != null) {
                    playlistAdapterListener.onItemClick(playlist);
                }
            }
        });

        viewHolder.mTextLabel.setText(playlist.getName());
        return convertView;
    }

    public interface PlaylistAdapterListener {
        public void onItemClick(Playlist playlist);
    }

    public void setPlaylistAdapterListener(PlaylistAdapterListener playlistAdapterListener) {
        this.playlistAdapterListener = playlistAdapterListener;
    }
}
