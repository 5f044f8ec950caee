/*
 * Shows a list of Video items as rows with a rounded-corner thumbnail, a 1-based rank, the name
 * and the product, and passes row and overflow-icon taps to a RecentAdapterListener. The list
 * given to the constructor is kept as the same object, so every reordering or removal here also
 * changes the caller's list. sortVideo stamps the current time into the recent-videos table and
 * moves the video to the top. changeStateLike reloads each video's favorite flag from the
 * favorites table and then redraws.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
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
import com.vn.hl.stream.music.utils.CropRectangeRadius;

import java.util.ArrayList;

public class RecentAdapter extends BaseAdapter {
    /**
     * Set through setRecentAdapterListener. The row-body click calls it without a null check, so
     * it has to be set before rows can be tapped.
     */
    private RecentAdapterListener recentAdapterListener;
    private ArrayList<Video> lVideos;
    private Picasso picasso;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Created by sortVideo on first use and reused after that; changeStateLike opens its own local
     * AppDatabase instead.
     */
    private AppDatabase appDatabase;

    public RecentAdapter(Context context, ArrayList<Video> videos) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.lVideos = videos;
        picasso = Picasso.with(context);
    }

    /**
     * For each video, sets the favorite flag to whether its id has a record in
     * "table_videos_favorites". All lookups run inside one transaction on one connection, which is
     * closed afterwards. An empty list skips the database and the redraw.
     */
    public void changeStateLike() {
        if (lVideos.size() > 0) {
            AppDatabase appDatabase = new AppDatabase(mContext);
            SQLiteDatabase db = appDatabase.getSQLiteDatabase();
            db.beginTransaction();
            for (Video vd : lVideos) {
                vd.setFavorite(appDatabase.checkRecordExists(db, vd.getIdVideo(), "table_videos_favorites"));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            notifyDataSetChanged();
        }
    }

    /**
     * Compares with equals. For [A,B,C], swapping C gives [C,A,B]. A video not in the list has
     * indexOf -1, so remove does nothing and it is inserted at the front, making the list longer.
     */
    public void swapOneVideo(Video videoSwap) {
        if (lVideos.indexOf(videoSwap) != 0) {
            lVideos.remove(videoSwap);
            lVideos.add(0, videoSwap);
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the video by id rather than by equals, writes the current epoch milliseconds as a
     * string into the recent table, and moves the list's own instance to index 0. With no match,
     * the passed video is inserted at the front and nothing is written.
     */
    public void sortVideo(Video video) {
        Video movedVideo = null;
        Log.e("sortVideo","sortVideo");
        for (Video vd : lVideos) {
            if (vd.getIdVideo().equals(video.getIdVideo())) {
                String strDate = String.valueOf(System.currentTimeMillis());
                if (appDatabase == null) {
                    appDatabase = new AppDatabase(mContext);
                }
                appDatabase.updateRecentRecord("table_videos_recent", vd, strDate);
                movedVideo = vd;
                // Removing inside a for-each would throw ConcurrentModificationException on the
                // next iteration; the break right after this line leaves the loop first.
                lVideos.remove(vd);
                break;
            }
        }
        Log.e("sortVideo(Video video)","sortVideo(Video video)");
        if (movedVideo != null) {
            Log.e("sortVideo(Video video) 11","sortVideo(Video video) 11");
            lVideos.add(0, movedVideo);
            notifyDataSetChanged();
        } else {
            Log.e("sortVideo(Video video) 22","sortVideo(Video video) 22");
            lVideos.add(0, video);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears first and then copies. Passing the adapter's own list, for example from getVideos,
     * would empty it before the copy, leaving the adapter empty.
     */
    public void changeData(ArrayList<Video> videos) {
        lVideos.clear();
        lVideos.addAll(videos);
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        lVideos.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; after changing it directly, call notifyDataSetChanged.
     */
    public ArrayList<Video> getVideos() {
        return lVideos;
    }


    /**
     * The index must be in the range 0 to getCount()-1, otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void removeOneVideo(int index) {
        lVideos.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal element. If there is none, the list is unchanged but a redraw is
     * still requested.
     */
    public void removeOneVideo(Video video) {
        lVideos.remove(video);
        notifyDataSetChanged();
    }

    public int getCount() {
        return lVideos.size();
    }

    public Object getItem(int position) {
        return lVideos.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<Video> getlVideos() {
        return lVideos;
    }

    /**
     * Reuses convertView and its tagged ViewHolder when one is given. Click listeners are attached
     * again on each bind, so they capture the video now at this position.
     */
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Video video = (Video) getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_top_chart_video, null);

            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
            mHolder.mTextIndex = (TextView) convertView.findViewById(R.id.t_index);
            mHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
            mHolder.mTextTime = (TextView) convertView.findViewById(R.id.t_time);
            mHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
            mHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
            mHolder.mIconLike = (ImageView) convertView.findViewById(R.id.icon_like);
            mHolder.mIconSetting = (ImageView) convertView.findViewById(R.id.icon_setting);
            mHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.mViewMain.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                recentAdapterListener.onClickItem(video);
            }
        });

        mHolder.mIconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recentAdapterListener!=null){
                    recentAdapterListener.onClickSetting(video);
                }
            }
        });

        // Picasso cancels any earlier load into the same ImageView, so a recycled row does not end
        // up showing the previous video's thumbnail.
        picasso.load(video.getSrc()).transform(new CropRectangeRadius(mContext)).into(mHolder.mImageView);
        // Ranks are shown from 1, so position 0 displays "1".
        mHolder.mTextIndex.setText(String.valueOf(position + 1));
        mHolder.mTextName.setText(video.getName());
        mHolder.mTextProduct.setText(video.getProduct());
        return convertView;
    }

    /**
     * Holds the child views found when a row is inflated, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView mImageView;
        public TextView mTextTime;
        public TextView mTextIndex;
        public TextView mTextName;
        public TextView mTextProduct;
        public TextView mTextTotalView;
        public ImageView mIconLike;
        public ImageView mIconSetting;
        public LinearLayout mViewMain;
    }

    public void setRecentAdapterListener(RecentAdapterListener recentAdapterListener) {
        this.recentAdapterListener = recentAdapterListener;
    }

    public interface RecentAdapterListener {
        void onClickItem(Video video);

        void onClickSetting(Video video);
    }
}
