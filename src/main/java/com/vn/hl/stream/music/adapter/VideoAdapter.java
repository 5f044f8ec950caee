/*
 * Binds a list of Video items to ranked list rows, loading each thumbnail with Picasso through a
 * rounded-crop transform and showing a 1-based index, the name and the product. The adapter keeps
 * the very list passed to its constructor and changes it in place through addVideo and changeData,
 * so the caller's list and getlVideos always see the same contents. Row taps go to an optional
 * VideoAdapterListener. Favorite flags on the items are refreshed from the database by
 * changeStateLike or reset through JsonUtils.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.CropRectangeRadius5;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Video> lVideos;
    private Picasso picasso;
    private VideoAdapterListener videoAdapterListener;

    public VideoAdapter(Context mContext, ArrayList<Video> lVideos) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.lVideos = lVideos;
        this.picasso = Picasso.with(this.mContext);
    }

    /**
     * Sets each video's favorite flag by checking whether its id exists in table_videos_favorites,
     * with all lookups sharing one transaction, then closes the database and redraws the list.
     * With an empty list it opens nothing and does not notify.
     */
    public void changeStateLike() {
        if (lVideos.size() > 0) {
            AppDatabase appDatabase = new AppDatabase(mContext);
            SQLiteDatabase database = appDatabase.getSQLiteDatabase();
            database.beginTransaction();

            for (Video mVideo : lVideos) {
                mVideo.setFavorite(appDatabase.checkRecordExists(database, mVideo.getIdVideo(),
                        "table_videos_favorites"));
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
            notifyDataSetChanged();
        }
    }

    public void addVideo(ArrayList<Video> videos) {
        lVideos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object instead of replacing it, then invalidates the data
     * set rather than just notifying a change.
     */
    public void changeData(ArrayList<Video> videos) {
        lVideos.clear();
        lVideos.addAll(videos);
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
        return lVideos.get(position);
    }

    public ArrayList<Video> getlVideos() {
        return lVideos;
    }

    /**
     * Returns 0 for every position, so item ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Video video = getItem(position);
        ViewHolder mHolder;
        // Views are inflated and cached only for a new row; a recycled convertView already carries
        // its ViewHolder in its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_top_chart_video, null);
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
            mHolder.mTextIndex = (TextView) convertView.findViewById(R.id.t_index);
            mHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
            mHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
            mHolder.mTextTime = (TextView) convertView.findViewById(R.id.t_time);
            mHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
            mHolder.mIconSetting = (ImageView) convertView.findViewById(R.id.icon_setting);
            // Hidden when the row is created; nothing in this adapter makes it visible again.
            mHolder.mIconSetting.setVisibility(View.GONE);
            mHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind, not only on inflate, so a recycled row reports the
        // video now at this position rather than the one it showed before.
        mHolder.mViewMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoAdapterListener != null) {
                    videoAdapterListener.onClickPosition(video);
                }
            }
        });

        mHolder.mIconSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoAdapterListener != null) {
                    videoAdapterListener.onClickSetting(video);
                }
            }
        });

        // Picasso's into cancels any earlier request on the same ImageView, so a recycled row does
        // not end up showing the previous item's thumbnail.
        picasso.load(video.getSrc()).transform(new CropRectangeRadius5(mContext)).into(
                mHolder.mImageView);

        // Position is 0-based, so the first row shows 1 and the tenth shows 10.
        mHolder.mTextIndex.setText(String.valueOf(position + 1));
        mHolder.mTextName.setText(video.getName());
        mHolder.mTextProduct.setText(video.getProduct());

        return convertView;
    }

    public void setVideoAdapterListener(VideoAdapterListener videoAdapterListener) {
        this.videoAdapterListener = videoAdapterListener;
    }

    private class ViewHolder {
        public TextView mTextIndex;
        public TextView mTextName;
        public TextView mTextProduct;
        public TextView mTextTotalView;
        public TextView mTextTime;
        public ImageView mImageView;
        public ImageView mIconSetting;
        public LinearLayout mViewMain;
    }

    public interface VideoAdapterListener {

        void onClickPosition(Video video);

        void onClickSetting(Video video);
    }

}
