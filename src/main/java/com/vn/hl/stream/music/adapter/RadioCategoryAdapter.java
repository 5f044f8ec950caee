/*
 * Lists radio categories from a fixed string array, one text row per entry. It reuses rows through
 * a ViewHolder tag and sets only the label on each bind.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Video;

public class RadioCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private Picasso picasso;
    private String[] categories;
    private VideoAdapterListener videoAdapterListener;

    public RadioCategoryAdapter(Context mContext, String[] categories) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.categories = categories;
        this.picasso = Picasso.with(mContext);
    }

    private class ViewHolder {
        public ImageView mImageView, mIconSetting;
        public TextView mTextIndex, mTextName, mTextProduct, mTextTotalView, mTextTime;
        public LinearLayout mViewMain;
    }


    @Override
    public int getCount() {
        // The count follows the array length. The array is held by reference, so changes to its
        // entries show on the next redraw, but its length cannot change.
        return categories.length;
    }

    @Override
    public String getItem(int position) {
        // Returns the category string itself, which getView uses directly as the row label.
        return categories[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String category = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_category_station, null);
            // Only the label view is looked up, and getView reads nothing else from the holder.
            viewHolder.mTextName = (TextView) convertView.findViewById(R.id.view_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.mTextName.setText(category);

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
