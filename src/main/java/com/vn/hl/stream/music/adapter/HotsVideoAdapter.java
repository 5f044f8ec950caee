/*
 * Pages through a list of Video objects in a ViewPager, one page per video with its name and a
 * high-resolution image loaded through Picasso. instantiateItem inflates a page, adds it to the
 * pager and returns the page view itself as the page key. That is why isViewFromObject can simply
 * compare the view with that key, and why destroyItem can remove it directly. Tapping a page
 * passes its video to the registered listener.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.CropSquareImageHight;

import java.util.ArrayList;

public class HotsVideoAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Picasso picasso;
	private ArrayList<Video> mVideos;
	private HotsVideoAdapterListener hotsVideoAdapterListener;

	public HotsVideoAdapter(Context context, ArrayList<Video> videos) {
		this.mVideos = videos;
		inflater = LayoutInflater.from(context);
		picasso = Picasso.with(context);
	}

	public ArrayList<Video> getVideos() {
		return mVideos;
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(View pager, int position) {
		// Pages are not recycled; each call inflates a fresh layout.
		View view = inflater.inflate(R.layout.item_news, null);
		final Video video = mVideos.get(position);
		TextView mLabel = (TextView) view.findViewById(R.id.t_name_album);
		ImageView mThumble = (ImageView) view.findViewById(R.id.view_photo);

		mLabel.setText(video.getName());
		// Loads from getSrcHight through the CropSquareImageHight transform rather than from
		// getSrc.
		picasso.load(video.getSrcHight()).transform(new CropSquareImageHight()).into(mThumble);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hotsVideoAdapterListener != null) {
					hotsVideoAdapterListener.onClickPosition(video);
				}
			}
		});
		((ViewPager) pager).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((FrameLayout) view);
	}

	/**
	 * startUpdate and finishUpdate take no action.
	 */
	@Override
	public void finishUpdate(View view) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only for the view that instantiateItem returned for that page.
		return view.equals(object);
	}

	@Override
	public void startUpdate(View view) {

	}

	public void setHotsVideoAdapterListener(HotsVideoAdapterListener hotsVideoAdapterListener) {
		this.hotsVideoAdapterListener = hotsVideoAdapterListener;
	}

	public interface HotsVideoAdapterListener {
		public void onClickPosition(Video video);
	}
}
