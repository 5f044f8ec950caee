/*
 * A single row view for a recently played video. init inflates the item layout and stores its
 * child views in a ViewHolder. setVideo loads the thumbnail with Picasso, crops it with a
 * rounded-rectangle transform, and fills in the name and product text. Taps on the row body and on
 * the setting icon are passed to the listener along with the video that was set last.
 */
package com.vn.hl.stream.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.CropRectangeRadius;

public class ItemRecentView extends LinearLayout {

	public static interface ItemRecentViewListener {
		public void onPlayPosition(Video video);

		public void onSettingVideo(Video video);
	}

	private Context mContext;
	/**
	 * Holds the child views, found once in init so that setVideo does not search for them again.
	 */
	private ViewHolder viewHolder;
	/**
	 * The video that clicks report. It stays null until setVideo receives a non-null video.
	 */
	private Video mVideo;
	private ItemRecentViewListener itemRecentViewListener;
	/**
	 * One Picasso instance is fetched per view, in init, and reused for every setVideo call.
	 */
	private Picasso picasso;

	private class ViewHolder {
		public LinearLayout mViewMain;
		public ImageView mImageView;
		public ImageView mIconLike;
		public ImageView mIconSetting;
		public TextView mTextTotalView;
		public TextView mTextName;
		public TextView mTextProduct;
		public TextView mTextTime;
		public TextView mTextIndex;

	}

	public ItemRecentView(Context context) {
		super(context);
		init(context);
	}

	public ItemRecentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemRecentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		mContext = context;
		picasso = Picasso.with(mContext);
		LayoutInflater.from(mContext).inflate(R.layout.item_recent_video, this);

		viewHolder = new ViewHolder();

		viewHolder.mImageView = (ImageView) findViewById(R.id.i_icon);
		viewHolder.mTextIndex = (TextView) findViewById(R.id.t_index);
		viewHolder.mTextName = (TextView) findViewById(R.id.t_label);
		viewHolder.mTextTime = (TextView) findViewById(R.id.t_time);
		viewHolder.mTextProduct = (TextView) findViewById(R.id.t_product);
		viewHolder.mTextTotalView = (TextView) findViewById(R.id.t_total_view);
		viewHolder.mIconLike = (ImageView) findViewById(R.id.icon_like);
		viewHolder.mIconSetting = (ImageView) findViewById(R.id.icon_setting);
		viewHolder.mViewMain = (LinearLayout) findViewById(R.id.view_main);
		// Only the row body and the setting icon get the click handler; the other views in the
		// holder only display data.
		viewHolder.mViewMain.setOnClickListener(clickListener);
		viewHolder.mIconSetting.setOnClickListener(clickListener);

	}

	/**
	 * A null video leaves the shown contents and mVideo as they were. Otherwise the thumbnail
	 * loads in the background into mImageView with CropRectangeRadius applied, and the text fields
	 * are filled at once.
	 */
	public void setVideo(Video video) {
		if (video != null) {
			this.mVideo = video;
			picasso.load(video.getSrc())
					.transform(new CropRectangeRadius(mContext))
					.into(viewHolder.mImageView);
			viewHolder.mTextName.setText(video.getName());
			viewHolder.mTextProduct.setText(video.getProduct());
		}
	}

	public void setItemRecentViewListener(
			ItemRecentViewListener temRecentViewListener) {
		this.itemRecentViewListener = temRecentViewListener;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Both cases pass mVideo, which is null if no video has been set, and both do nothing
			// while no listener is set.
			switch (view.getId()) {
			case R.id.view_main:
				if (itemRecentViewListener != null) {
					itemRecentViewListener.onPlayPosition(mVideo);
				}
				break;
			case R.id.icon_setting:
				if (itemRecentViewListener != null) {
					itemRecentViewListener.onSettingVideo(mVideo);
				}
				break;
			default:
				break;
			}

		}
	};
}
