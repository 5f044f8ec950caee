/*
 * Backs a playlist list view with Video rows showing a 1-based index, a rounded thumbnail, name
 * and product, and forwards taps on the row or on its settings icon to a listener. The list passed
 * in is kept and edited directly by swrapVideo, changeData, clearAdapter, removeOneVideo and
 * changeStateLike, each of which ends with notifyDataSetChanged. changeStateLike syncs the list
 * with the favorites table in AppDatabase: a video found there is appended, and one not found is
 * removed by id. getItem tolerates bad positions by falling back to the first video.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.CropRectangeRadius;

import java.util.ArrayList;

public class DetailPlaylistAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Video> lVideos;
	private DetailPlaylistListener detailPlaylistListener;
	private Picasso picasso;
	/**
	 * dismiss() closes this popup and sets the field back to null.
	 */
	private PopupWindow popup;

	private class ViewHolder {
		public ImageView mImageView, mIconLike, mIconSetting;
		public TextView mTextIndex, mTextName, mTextTime, mTextProduct, mTextTotalView;
		public LinearLayout mViewMain;
	}

	public DetailPlaylistAdapter(Context context, ArrayList<Video> lVideos) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.lVideos = lVideos;
		picasso = Picasso.with(context);
	}

	public void swrapVideo(ArrayList<Video> videos) {
		lVideos.clear();
		lVideos.addAll(videos);
		notifyDataSetChanged();
	}

	/**
	 * Opens a new AppDatabase and wraps the lookup in a transaction that is marked successful,
	 * ended and closed before the list is redrawn.
	 */
	public void changeStateLike(Video video) {
		AppDatabase repo = new AppDatabase(mContext);
		SQLiteDatabase db = repo.getSQLiteDatabase();
		db.beginTransaction();
		if (repo.checkRecordExists(db, video.getIdVideo(), "table_videos_favorites")) {
			// Appended at the end without checking whether the list already holds the same id.
			lVideos.add(video);
		} else {
			if (lVideos.size() > 0) {
				for (Video vd : lVideos) {
					// Matches on getIdVideo rather than object identity, so an equal id from a
					// different Video instance is removed.
					if (video.getIdVideo().equals(vd.getIdVideo())) {
						lVideos.remove(vd);
						// Leaving the for-each loop right after remove stops the iterator from
						// advancing over the changed list, which would throw
						// ConcurrentModificationException.
						break;
					}
				}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		notifyDataSetChanged();
	}

	public void changeData(ArrayList<Video> videos) {
		lVideos.clear();
		lVideos.addAll(videos);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		this.lVideos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns true only when a popup was held; the field is then nulled, so a second call returns
	 * false.
	 */
	public boolean dismiss() {
		boolean res = false;
		if (popup != null) {
			popup.dismiss();
			popup = null;
			res = true;
		}
		return res;
	}

	public ArrayList<Video> getVideos() {
		return this.lVideos;
	}

	public void removeOneVideo(int index) {
		this.lVideos.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to video by equals and leaves the list unchanged if none
	 * matches.
	 */
	public void removeOneVideo(Video video) {
		this.lVideos.remove(video);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lVideos.size();
	}

	@Override
	public Video getItem(int position) {
		Video video = null;
		// An out-of-range position falls back to the first video, or to null when the list is
		// empty; with three videos, getItem(5) returns the one at index 0.
		try {
			video = lVideos.get(position);
		} catch (Exception e) {
			if (lVideos.size() > 0) {
				video = lVideos.get(0);
			} else {
				video = null;
			}
		}
		return video;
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
		ViewHolder viewHolder;
		final Video video = getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_detail_playlist, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
			viewHolder.mTextIndex = (TextView) convertView.findViewById(R.id.t_index);
			viewHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
			viewHolder.mTextTime = (TextView) convertView.findViewById(R.id.t_time);
			viewHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
			viewHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
			viewHolder.mIconLike = (ImageView) convertView.findViewById(R.id.icon_like);
			viewHolder.mIconSetting = (ImageView) convertView.findViewById(R.id.icon_setting);
			viewHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both click handlers are rebound on each bind so a recycled row reports the video it now
		// shows.
		viewHolder.mViewMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (detailPlaylistListener != null) {
					detailPlaylistListener.onClickItem(video);
				}
			}
		});

		viewHolder.mIconSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (detailPlaylistListener != null) {
					detailPlaylistListener.onClickSetting(video);
				}
			}
		});
		picasso.load(video.getSrc()).transform(new CropRectangeRadius(mContext)).into(viewHolder.mImageView);
		// Row numbers start at 1, so position 0 shows "1".
		viewHolder.mTextIndex.setText(String.valueOf(position + 1));
		viewHolder.mTextName.setText(video.getName());
		viewHolder.mTextProduct.setText(video.getProduct());
		return convertView;
	}

	public void setDetailPlaylistListener(DetailPlaylistListener detailPlaylistListener) {
		this.detailPlaylistListener = detailPlaylistListener;
	}

	public interface DetailPlaylistListener {
		public void onClickItem(Video video);

		public void onClickSetting(Video video);
	}
}
