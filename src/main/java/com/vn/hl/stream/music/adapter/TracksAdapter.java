/*
 * Lists tracks by name, one row each, and reports a row tap to the registered listener with the
 * track and its position. The adapter edits the caller's list in place: replacing, clearing or
 * removing one entry each triggers a redraw.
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

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Video;

import java.util.ArrayList;

public class TracksAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list itself, so clearAdapter and removeOneVideo also empty or shorten it for
	 * the caller.
	 */
	private ArrayList<Video> tracks;
	private TracksAdapterListener tracksAdapterListener;

	private class ViewHolder {
		public ImageView mImageView;
		public TextView mTextName, mTextProduct, mTextTotalView;
		public LinearLayout mViewMain;
	}

	public TracksAdapter(Context mContext, ArrayList<Video> tracks) {
		inflater = LayoutInflater.from(mContext);
		this.tracks = tracks;
	}

	/**
	 * newTracks must not be the held list, which is cleared before the copy.
	 */
	public void changeData(ArrayList<Video> newTracks) {
		this.tracks.clear();
		this.tracks.addAll(newTracks);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		this.tracks.clear();
		notifyDataSetChanged();
	}

	public ArrayList<Video> getTracks() {
		return tracks;
	}

	/**
	 * position must be from 0 to size minus one, or ArrayList.remove throws. Later tracks shift
	 * down by one.
	 */
	public void removeOneVideo(int position) {
		this.tracks.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Video track = (Video) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_track, null);
			viewHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
			viewHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
			viewHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
			viewHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, so a recycled row plays its current track and
		// position.
		viewHolder.mViewMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tracksAdapterListener != null) {
					tracksAdapterListener.onPlayTrack(track, position);
				}
			}
		});
		// Only the name is bound; the product and view-count views are looked up but left as
		// inflated.
		viewHolder.mTextName.setText(track.getName());
		return convertView;
	}

	public interface TracksAdapterListener {
		public void onPlayTrack(Video track, int position);
	}

	public void setTracksAdapterListener(TracksAdapterListener tracksAdapterListener) {
		this.tracksAdapterListener = tracksAdapterListener;
	}

}
