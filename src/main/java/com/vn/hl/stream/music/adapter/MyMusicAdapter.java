/*
 * Backs a list of playlists. getView binds each Playlist to a recycled row that shows its name, a
 * video count, a thumbnail from the playlist's video and, for position 0 only, a favorite icon.
 * The mutating methods change the shared list in place and then call notifyDataSetChanged so the
 * list redraws. Row clicks and the overflow icon both go through one PopupWindow field. While a
 * popup is open, a row click or a second icon tap closes it instead of acting. The popup's play,
 * rename and delete buttons close it before passing the position to the registered
 * MyMusicAdapterListener.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Playlist;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.BitmapUtils;
import com.vn.hl.stream.music.utils.CropRectangeRadius;

import java.util.ArrayList;

public class MyMusicAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private Picasso picasso;
    private BitmapUtils bmUtils;
    private ArrayList<Playlist> playLists;
    private MyMusicAdapterListener myMusicAdapterListener;
    /**
     * The single open settings popup, or null when none is shown. dismiss() resets it to null, and
     * the click handlers and showPopupSetting use that null check to decide between acting and
     * closing.
     */
    private PopupWindow popup;
    /**
     * Popup width in pixels, read once from the popup_width dimension. getDimension returns a
     * float, which the int cast truncates.
     */
    private int withPopup;

    public MyMusicAdapter(Context mContext, ArrayList<Playlist> playLists) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.playLists = playLists;
        this.picasso = Picasso.with(mContext);
        bmUtils = new BitmapUtils();
        withPopup = (int) mContext.getResources().getDimension(R.dimen.popup_width);
    }

    @Override
    public int getCount() {
        return playLists.size();
    }

    @Override
    public Object getItem(int position) {
        return playLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        public ImageView mImageView, mIconFavorite, mIconSetting;
        public TextView mTextLabel, mTextTotal;
        public LinearLayout mBtnDetail;
    }

    /**
     * Removes by index. ArrayList.remove(int) throws IndexOutOfBoundsException when the position
     * is out of range, before the refresh is reached.
     */
    public void removePosition(int position) {
        playLists.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes by object through ArrayList.remove(Object), which compares with equals and drops
     * only the first match. If nothing matches, the list stays as it was but the view is still
     * refreshed.
     */
    public void removePlayList(Playlist pll) {
        playLists.remove(pll);
        notifyDataSetChanged();
    }

    public void addPosition(Playlist pll) {
        playLists.add(pll);
        notifyDataSetChanged();
    }

    public void changePosition(int position, String nameNew) {
        playLists.get(position).setName(nameNew);
        notifyDataSetChanged();
    }

    /**
     * Clears the video and the video count of the playlist at the given position.
     */
    public void removeVideoInPlaylist(int position) {
        Playlist pll = playLists.get(position);
        pll.setVideo(null);
        pll.setTotalVideo(0);
        notifyDataSetChanged();
    }

    public void clear() {
        playLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than the reference, so the list instance given to the
     * constructor stays the one shown. If data is that same list, clear() empties it before addAll
     * runs, and it ends up empty.
     */
    public void swapVideos(ArrayList<Playlist> data) {
        playLists.clear();
        playLists.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns true only when a popup was open and has now been closed, so a caller can tell
     * whether anything was dismissed.
     */
    public boolean dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
            return true;
        }
        return false;
    }

    public ArrayList<Playlist> getPlayLists() {
        return playLists;
    }

    /**
     * Swaps the backing reference without notifying, so the list does not redraw until something
     * else triggers a refresh.
     */
    public void setPlayLists(ArrayList<Playlist> playLists) {
        this.playLists = playLists;
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Playlist playlist = (Playlist) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_music, null);
            viewHolder.mBtnDetail = (LinearLayout) convertView.findViewById(R.id.view_row_main);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.im_icon);
            viewHolder.mIconFavorite = (ImageView) convertView.findViewById(R.id.icon_favorite);
            viewHolder.mTextLabel = (TextView) convertView.findViewById(R.id.t_label);
            viewHolder.mTextTotal = (TextView) convertView.findViewById(R.id.t_total);
            viewHolder.mIconSetting = (ImageView) convertView.findViewById(R.id.icon_setting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The overflow icon appears only for playlists with at least one video. Its click handler
        // also checks visibility before opening the popup.
        if (playlist.getTotalVideo() > 0) {
            viewHolder.mIconSetting.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIconSetting.setVisibility(View.GONE);
        }

        // Only the first playlist shows the favorite icon. showPopupSetting likewise hides the
        // rename button for position 0.
        if (position == 0) {
            viewHolder.mIconFavorite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIconFavorite.setVisibility(View.GONE);
        }

        bmUtils.changeColorView(viewHolder.mIconSetting, mContext, R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, mContext.getResources().getColor(R.color.color_gray_707070));

        viewHolder.mTextLabel.setText(playlist.getName());
        // Uses the plural only above one: 0 gives "0 video", 1 gives "1 video", 3 gives "3
        // videos".
        if (playlist.getTotalVideo() > 1) {
            viewHolder.mTextTotal.setText(new StringBuilder().append(playlist.getTotalVideo()).append(" videos").toString());
        } else {
            viewHolder.mTextTotal.setText(new StringBuilder().append(playlist.getTotalVideo()).append(" video").toString());
        }

        // Listeners are reattached on every bind so that a recycled row captures the current
        // position, not the one it was first built for.
        viewHolder.mBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open popup takes the row click: the first tap only closes it, and a second
                // tap then opens the detail.
                if (popup == null) {
                    if (myMusicAdapterListener != null) {
                        myMusicAdapterListener.gotoDetailPlaylist(position);
                    }
                } else {
                    dismiss();
                }
            }
        });

        viewHolder.mIconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myMusicAdapterListener != null && v.getVisibility() == View.VISIBLE) {
                    showPopupSetting(v, position);
                }
            }
        });

        Video video = playlist.getVideo();
        if (video != null) {
            picasso.load(video.getSrc()).transform(new CropRectangeRadius(mContext)).into(viewHolder.mImageView);
        } else {
            // Cancels a pending load and clears the image, so a recycled row does not keep another
            // playlist's thumbnail.
            picasso.cancelRequest(viewHolder.mImageView);
            viewHolder.mImageView.setImageBitmap(null);
        }

        return convertView;
    }

    @SuppressLint({"NewApi", "InflateParams"})
    public void showPopupSetting(View view, final int position) {
        // Opens only when no popup is shown and the playlist has a video. Otherwise the call just
        // closes any open popup, so tapping the icon twice opens it and then closes it.
        if (popup == null && ((Playlist) getItem(position)).getVideo() != null) {
            View customView = inflater.inflate(R.layout.menu_playlist_setting, null);
            popup = new PopupWindow(customView, withPopup, WindowManager.LayoutParams.WRAP_CONTENT);
            // setElevation exists only from API 21, hence the version check and the NewApi
            // suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setElevation(5.0f);
            }
            if (position == 0) {
                customView.findViewById(R.id.btn_rename).setVisibility(View.GONE);
            } else {
                customView.findViewById(R.id.btn_rename).setVisibility(View.VISIBLE);
            }
            customView.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button closes the popup first, so popup is null again before the
                    // listener acts on the position.
                    if (myMusicAdapterListener != null) {
                        dismiss();
                        myMusicAdapterListener.onPlay(position);
                    }
                }
            });

            customView.findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myMusicAdapterListener != null) {
                        dismiss();
                        myMusicAdapterListener.onRename(position);
                    }
                }
            });

            customView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myMusicAdapterListener != null) {
                        dismiss();
                        myMusicAdapterListener.onDelete(position);
                    }
                }
            });

            popup.setOutsideTouchable(true);
            // Anchors the popup just below the tapped overflow icon.
            popup.showAsDropDown(view);
        } else {
            dismiss();
        }
    }

    public void setMyMusicAdapterListener(MyMusicAdapterListener myMusicAdapterListener) {
        this.myMusicAdapterListener = myMusicAdapterListener;
    }

    /**
     * Every callback receives the row position that was captured when the row was bound.
     */
    public interface MyMusicAdapterListener {
        public void onPlay(int position);
        public void onRename(int position);
        public void onDelete(int position);
        public void gotoDetailPlaylist(int position);
    }
}
