/*
 * Lays out a list of videos two per row on a home-screen top chart. Each half shows a thumbnail,
 * name, product and overflow icon. getView maps row p to list entries 2p and 2p+1 and writes each
 * entry's list index into the Video. Taps on a half or on its icon go to the registered listener
 * with that Video. Favourite flags are refreshed from the database by changeStateLike, or through
 * JsonUtils by resetFavorite. The data methods change the caller's list in place.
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
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.BitmapUtils;
import com.vn.hl.stream.music.utils.CropRectangeRadius10;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.util.ArrayList;

public class TopchartHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private Picasso picasso;
	/**
	 * The caller's list itself. Indices into it are list indices, and each row covers two entries.
	 */
	private ArrayList<Video> lVideos;
	private TopchartHomeAdapterListener topchartHomeAdapterListener;
	/**
	 * Fires for a tap on either half or on its overflow icon, and receives the Video itself rather
	 * than a position.
	 */
	private BitmapUtils bmUtils;

	private class ViewHolder {
		public ImageView mImageView1, mIconSetting1;
		public TextView mTextName1, mTextProduct1;
		public LinearLayout mViewMain1;
		public ImageView mImageView2, mIconSetting2;
		public TextView mTextName2, mTextProduct2;
		public LinearLayout mViewMain2;
	}

	public TopchartHomeAdapter(Context mContext, ArrayList<Video> lVideos) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.lVideos = lVideos;
		picasso = Picasso.with(mContext);
		bmUtils = new BitmapUtils();
	}

	/**
	 * Sets every video's favourite flag from whether its id is in table_videos_favorites. The
	 * reads run inside one transaction that is committed and closed before the redraw. An empty
	 * list opens no database.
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

	public void addVideos(ArrayList<Video> videos) {
		this.lVideos.addAll(videos);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the contents and invalidates observers rather than notifying a change. videos must
	 * be a different list from the held one, since the held one is cleared first.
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

	// Each row shows two videos
	@Override
	public int getCount() {
		// An odd last video gets a row of its own: 7 videos give 4 rows, the last showing entry 6.
		return (lVideos.size() + 1) / 2;
	}

	/**
	 * Takes a list index, not a row number: getView asks for 2p and 2p+1.
	 */
	@Override
	public Video getItem(int position) {
		return lVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<Video> getlVideos() {
		return lVideos;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 2 shows entries 4 and 5, and each gets its list index stored as its index.
		final Video video = getItem(position * 2);
		video.setIndex(position * 2);
		// There is no partner when 2p+1 reaches the size, as in the last row of an odd-length
		// list.
		final Video video2 = position * 2 + 1 < lVideos.size() ? getItem(position * 2 + 1) : null;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_top_chart_home, null);
			viewHolder.mViewMain1 = (LinearLayout) convertView.findViewById(R.id.view_main_1);
			viewHolder.mImageView1 = (ImageView) convertView.findViewById(R.id.i_icon_1);
			viewHolder.mTextName1 = (TextView) convertView.findViewById(R.id.t_label_1);
			viewHolder.mTextProduct1 = (TextView) convertView.findViewById(R.id.t_product_1);
			viewHolder.mIconSetting1 = (ImageView) convertView.findViewById(R.id.icon_setting_1);
			viewHolder.mViewMain2 = (LinearLayout) convertView.findViewById(R.id.view_main_2);
			viewHolder.mImageView2 = (ImageView) convertView.findViewById(R.id.i_icon_2);
			viewHolder.mTextName2 = (TextView) convertView.findViewById(R.id.t_label_2);
			viewHolder.mTextProduct2 = (TextView) convertView.findViewById(R.id.t_product_2);
			viewHolder.mIconSetting2 = (ImageView) convertView.findViewById(R.id.icon_setting_2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder mHolder = viewHolder;
		bmUtils.changeColorView(mHolder.mIconSetting1, mContext, R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, ContextCompat.getColor(mContext, R.color.color_gray_707070));
		// Listeners are rebuilt on every bind, so a recycled row reports its current videos and
		// not those it showed before.
		mHolder.mViewMain1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topchartHomeAdapterListener != null) {
					topchartHomeAdapterListener.onClickItem(video);
				}
			}
		});
		mHolder.mIconSetting1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topchartHomeAdapterListener != null) {
					topchartHomeAdapterListener.onShowViewSetting(video);
				}
			}
		});
		// Both thumbnails use the CropRectangeRadius10 transform.
		picasso.load(video.getSrc()).transform(new CropRectangeRadius10(mContext)).into(viewHolder.mImageView1);
		mHolder.mTextName1.setText(video.getName());
		mHolder.mTextProduct1.setText(video.getProduct());

		// The second half is hidden in the row of an odd last video, and shown again on reuse.
		int secondVisibility = video2 == null ? View.INVISIBLE : View.VISIBLE;
		mHolder.mViewMain2.setVisibility(secondVisibility);
		mHolder.mIconSetting2.setVisibility(secondVisibility);
		// For a lone last video, the second half keeps whatever it showed before, hidden, and
		// binding stops here.
		if (video2 == null) {
			return convertView;
		}
		video2.setIndex(position * 2 + 1);
		bmUtils.changeColorView(mHolder.mIconSetting2, mContext, R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, ContextCompat.getColor(mContext, R.color.color_gray_707070));
		mHolder.mViewMain2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topchartHomeAdapterListener != null) {
					topchartHomeAdapterListener.onClickItem(video2);
				}
			}
		});
		mHolder.mIconSetting2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topchartHomeAdapterListener != null) {
					topchartHomeAdapterListener.onShowViewSetting(video2);
				}
			}
		});
		picasso.load(video2.getSrc()).transform(new CropRectangeRadius10(mContext)).into(viewHolder.mImageView2);
		mHolder.mTextName2.setText(video2.getName());
		mHolder.mTextProduct2.setText(video2.getProduct());
		return convertView;
	}

	public interface TopchartHomeAdapterListener {
		public void onShowViewSetting(Video video);

		public void onClickItem(Video video);
	}

	public void setTopchartHomeAdapterListener(TopchartHomeAdapterListener topchartHomeAdapterListener) {
		this.topchartHomeAdapterListener = topchartHomeAdapterListener;
	}

}
