/*
 * Shows a list of Video items as rows with only a thumbnail and a 1-based index, using the same
 * row layout as the recent list. The adapter has no methods that change the list. Whoever holds
 * the list must call notifyDataSetChanged after changing it.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Video;

import java.util.ArrayList;

public class StyleVideosAdapter extends BaseAdapter{
	private ArrayList<Video> lVideos;
	private Picasso picasso;
	private LayoutInflater inflater;

    public StyleVideosAdapter(Context context, ArrayList<Video> videos) {
        inflater = LayoutInflater.from(context);
        this.lVideos = videos;
        picasso = Picasso.with(context);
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

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Video video = (Video) getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_top_chart_video, null);
			
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
			mHolder.mTextIndex = (TextView) convertView.findViewById(R.id.t_index);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// NO_CACHE skips reading Picasso's memory cache and NO_STORE skips writing to it, so each
		// bind loads the thumbnail again and these images never take memory-cache space.
		picasso.load(video.getSrc()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mHolder.mImageView);

		// Position 0 is shown as "1".
		mHolder.mTextIndex.setText(String.valueOf(position + 1));
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView mImageView;
		public TextView mTextIndex;
	}
}
