/*
 * Shows a queue of videos as indexed rows with a thumbnail, title and product, and highlights the
 * row whose position equals the application's current queue index. The highlighted row's
 * ViewHolder is kept in mCurrntHolder. A row tap recolors that holder back to normal, makes the
 * tapped row's holder the highlighted one and hands its Video to the VideoAdapterListener.
 * addVideo and refresh change the shared video list in place. changeStateLike and resetFavorite
 * update each video's favorite flag, the first by querying the favorites table inside one database
 * transaction.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.CropRectangeRadius5;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.util.ArrayList;

public class QueueVideoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private Picasso picasso;
    private ArrayList<Video> lVideos;
    private VideoAdapterListener videoAdapterListener;
    /**
     * Holder of the row currently drawn in the highlight color, or null until a bind or a tap sets
     * it. Because holders belong to recycled views, it points at a view, not at a list position.
     */
    private ViewHolder mCurrntHolder;
    private LinearLayout viewMain;

    public QueueVideoAdapter(Context mContext, ArrayList<Video> lVideos) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.lVideos = lVideos;
        this.picasso = Picasso.with(mContext);
    }

    private class ViewHolder {
        public ImageView mImageView, mIconSetting;
        public TextView mTextIndex, mTextName, mTextProduct, mTextTotalView, mTextTime;
        public LinearLayout mViewMain;
    }

    public void changeStateLike() {
        // An empty queue skips the database work and the redraw entirely.
        if (lVideos.size() > 0) {
            AppDatabase appDatabase = new AppDatabase(mContext);
            SQLiteDatabase db = appDatabase.getSQLiteDatabase();
            // All lookups run inside one transaction on a single connection, which is closed
            // afterwards. Each video's flag is true when its id exists in table_videos_favorites.
            db.beginTransaction();
            for (Video video : lVideos) {
                video.setFavorite(appDatabase.checkRecordExists(db, video.getIdVideo(), "table_videos_favorites"));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            notifyDataSetChanged();
        }
    }

    public void addVideo(ArrayList<Video> videos) {
        this.lVideos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Unlike addVideo, this calls notifyDataSetInvalidated, which tells the list its earlier data
     * is no longer valid rather than merely changed.
     */
    public void refresh(ArrayList<Video> videos) {
        this.lVideos.clear();
        this.lVideos.addAll(videos);
        notifyDataSetInvalidated();
    }

    public void resetFavorite() {
        JsonUtils.resetFavorite(mContext, lVideos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lVideos.size();
    }

    @Override
    public Video getItem(int position) {
        // Narrows the return type to Video, so callers such as getView need no cast.
        return lVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<Video> getlVideos() {
        return lVideos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Video video = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_top_chart_video, null);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
            viewHolder.mTextIndex = (TextView) convertView.findViewById(R.id.t_index);
            viewHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
            viewHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
            viewHolder.mTextTime = (TextView) convertView.findViewById(R.id.t_time);
            viewHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
            viewHolder.mIconSetting = (ImageView) convertView.findViewById(R.id.icon_setting);
            // The settings icon is hidden once, when the row is inflated, and this adapter never
            // makes it visible again.
            viewHolder.mIconSetting.setVisibility(View.GONE);
            viewHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Colors are reapplied on every bind because a recycled row still carries the previous
        // row's colors. The row matching StreamApplication's queue index becomes mCurrntHolder.
        if (position == StreamApplication.getInstance().getIndexVideoQueue()) {
            mCurrntHolder = viewHolder;
            viewHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
            viewHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
        } else {
            viewHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_name));
            viewHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_product));
        }

        viewHolder.mViewMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoAdapterListener != null) {
                    // The old highlight is reset first so that only one row is yellow, and the
                    // tapped row is recolored at once without a full redraw. For example, with row
                    // 2 highlighted, tapping row 5 turns row 2 back to normal colors and row 5
                    // yellow.
                    if (mCurrntHolder != null) {
                        mCurrntHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_name));
                        mCurrntHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_product));
                    }
                    mCurrntHolder = viewHolder;
                    mCurrntHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
                    mCurrntHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
                    videoAdapterListener.onClickPosition(video);
                }
            }
        });

        viewHolder.mIconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoAdapterListener != null) {
                    videoAdapterListener.onClickSetting(video);
                }
            }
        });

        // The thumbnail is requested on every bind. Picasso replaces any earlier pending request
        // for the same ImageView, so a recycled row ends up with this video's image.
        picasso.load(video.getSrc()).transform(new CropRectangeRadius5(mContext)).into(viewHolder.mImageView);
        // The displayed index is one-based: position 0 shows "1".
        viewHolder.mTextIndex.setText(String.valueOf(position + 1));
        viewHolder.mTextName.setText(video.getName());
        viewHolder.mTextProduct.setText(video.getProduct());

        return convertView;
    }

    public void setVideoAdapterListener(VideoAdapterListener videoAdapterListener) {
        this.videoAdapterListener = videoAdapterListener;
    }

    public interface VideoAdapterListener {
        void onClickPosition(Video video);

        void onClickSetting(Video video);
    }
}
