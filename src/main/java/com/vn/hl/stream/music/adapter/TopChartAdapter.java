/*
 * Binds a list of videos to top-chart rows and highlights the row of the video the application
 * reports as playing. Each row shows a rank, thumbnail, name, product, time, view count and
 * favourite icon. Row taps and overflow-icon taps go to one registered listener, which gets the
 * row position or the Video. Favourite flags are refreshed from the database by changeStateLike,
 * or through JsonUtils by resetFavorite. The text views of the last highlighted row are kept in
 * fields, so the next highlight can restore their colours.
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
import com.vn.hl.stream.music.utils.BitmapUtils;
import com.vn.hl.stream.music.utils.CropRectangeRadius5;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.util.ArrayList;

public class TopChartAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private Picasso picasso;
	/**
	 * The caller's list itself, not a copy. Every data method changes it in place, so the caller
	 * sees those changes.
	 */
	private ArrayList<Video> lVideos;
	/**
	 * Name and product views of the row last highlighted, by a tap or as the playing video, and
	 * null until then. A later tap resets these to chart colours before it highlights its own row.
	 */
	private TextView mTextName, mTextProduct;
	private TopChartAdapterListener topChartAdapterListener;
	private BitmapUtils bmUtils;

	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the view lookups.
	 */
	private class ViewHolder {
		public ImageView mImageView, mIconLike, mIconSetting;
		public TextView mTextIndex, mTextName, mTextProduct, mTextTime, mTextTotalView;
		public LinearLayout mViewMain;
	}

	public TopChartAdapter(Context mContext, ArrayList<Video> lVideos) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.lVideos = lVideos;
		picasso = Picasso.with(mContext);
		bmUtils = new BitmapUtils();
	}

	/**
	 * Sets each video's favourite flag from whether its id is a record in table_videos_favorites.
	 * All reads run in one transaction on one connection, which is then closed before the redraw.
	 * With an empty list, no database is opened and no redraw is asked for.
	 */
	public void changeStateLike() {
		if (lVideos.size() > 0) {
			AppDatabase appDatabase = new AppDatabase(mContext);
			SQLiteDatabase db = appDatabase.getSQLiteDatabase();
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
	 * Does the same replacement as changeDataReset, but observers are told the data is invalidated
	 * instead of changed. videos must not be the held list, or clear empties it before it is
	 * copied.
	 */
	public void changeData(ArrayList<Video> videos) {
		this.lVideos.clear();
		this.lVideos.addAll(videos);
		notifyDataSetInvalidated();
	}

	public void changeDataReset(ArrayList<Video> videos) {
		this.lVideos.clear();
		this.lVideos.addAll(videos);
		notifyDataSetChanged();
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

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public ArrayList<Video> getlVideos() {
		return lVideos;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		final Video video = getItem(position);
		ViewHolder viewHolder;
		// A new row is inflated and its views are looked up once; a recycled row takes them from
		// its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_top_chart_video, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
			viewHolder.mTextIndex = (TextView) convertView.findViewById(R.id.t_index);
			viewHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
			viewHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
			viewHolder.mTextTime = (TextView) convertView.findViewById(R.id.t_time);
			viewHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
			viewHolder.mIconLike = (ImageView) convertView.findViewById(R.id.icon_like);
			viewHolder.mIconSetting = (ImageView) convertView.findViewById(R.id.icon_setting);
			viewHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder mHolder = viewHolder;
		if (!video.isFavorite()) {
			bmUtils.changeColorView(mHolder.mIconLike, mContext, R.drawable.ic_favorite_border_white_24dp, ContextCompat.getColor(mContext, R.color.color_gray_707070));
		} else {
			bmUtils.changeColorView(mHolder.mIconLike, mContext, R.drawable.ic_favorite_white_24dp, ContextCompat.getColor(mContext, R.color.color_yellow_app));
		}
		bmUtils.changeColorView(mHolder.mIconSetting, mContext, R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, ContextCompat.getColor(mContext, R.color.color_gray_707070));
		// A zero or negative count clears the text, so a recycled row shows no stale count.
		if (video.getTotalView() > 0) {
			mHolder.mTextTotalView.setText(video.getTotalString() + " views");
		} else {
			mHolder.mTextTotalView.setText("");
		}
		if (video.getTime() != null) {
			mHolder.mTextTime.setText(video.getTime());
		} else {
			mHolder.mTextTime.setText("");
		}
		// The click highlights this row yellow and returns the previously highlighted row to chart
		// colours, but only while a listener is set; with none, the tap does nothing.
		mHolder.mViewMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topChartAdapterListener != null) {
					topChartAdapterListener.onClickItem(position);
					if (mTextName != null) {
						mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_name));
					}
					if (mTextProduct != null) {
						mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_product));
					}
					mHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
					mHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
					mTextName = mHolder.mTextName;
					mTextProduct = mHolder.mTextProduct;
				}
			}
		});
		mHolder.mIconSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topChartAdapterListener != null) {
					topChartAdapterListener.onShowViewSetting(video);
				}
			}
		});
		picasso.load(video.getSrc()).transform(new CropRectangeRadius5(mContext)).into(viewHolder.mImageView);
		Video vdPlaying = StreamApplication.getInstance().getVideoPlaying();
		// The playing video's row is highlighted. Every other row, and every row while nothing
		// plays, gets the chart colours, so a recycled row keeps no earlier highlight.
		if (vdPlaying != null) {
			if (video.getIdVideo().equals(vdPlaying.getIdVideo())) {
				this.mTextName = mHolder.mTextName;
				this.mTextProduct = mHolder.mTextProduct;
				mHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
				mHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow_app));
			} else {
				mHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_name));
				mHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_product));
			}
		} else {
			mHolder.mTextName.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_name));
			mHolder.mTextProduct.setTextColor(ContextCompat.getColor(mContext, R.color.topchart_product));
		}
		// Rank is one-based: position 0 shows 1.
		mHolder.mTextIndex.setText(String.valueOf(position + 1));
		mHolder.mTextName.setText(video.getName());
		mHolder.mTextProduct.setText(video.getProduct());
		return convertView;
	}

	public interface TopChartAdapterListener {
		public void onShowViewSetting(Video video);

		public void onClickItem(int position);
	}

	public void setTopChartAdapterListener(TopChartAdapterListener topChartAdapterListener) {
		this.topChartAdapterListener = topChartAdapterListener;
	}

}
