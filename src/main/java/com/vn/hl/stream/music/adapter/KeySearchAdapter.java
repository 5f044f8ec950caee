/*
 * Shows a list of KeySearch entries, each row with its text and an icon chosen by whether the
 * entry is old. The list given is kept and edited in place: swap replaces its contents and addKeys
 * appends, each then calling notifyDataSetChanged. Rows are recycled through a ViewHolder kept in
 * the view tag.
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

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.KeySearch;

import java.util.ArrayList;

public class KeySearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<KeySearch> keywords;

	private class ViewHolder {
		public ImageView mIconKey;
		public TextView mTextLabel;
	}

	public KeySearchAdapter(Context context, ArrayList<KeySearch> keywords) {
		inflater = LayoutInflater.from(context);
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Clears before copying, so passing the same list that was given to the constructor leaves the
	 * adapter empty.
	 */
	public void swap(ArrayList<KeySearch> mkeywords) {
		this.keywords.clear();
		this.keywords.addAll(mkeywords);
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current entries; for example, 4 entries plus 3 gives a getCount() of 7.
	 */
	public void addKeys(ArrayList<KeySearch> mkeywords) {
		this.keywords.addAll(mkeywords);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		KeySearch key = (KeySearch) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_keyword, null);
			viewHolder.mTextLabel = (TextView) convertView.findViewById(R.id.t_label);
			viewHolder.mIconKey = (ImageView) convertView.findViewById(R.id.i_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mTextLabel.setText(key.getContent());
		// Both branches set an icon, so a recycled row never keeps the previous entry's icon:
		// isOld true gives ic_recent, and false gives ic_search.
		if (key.isOld()) {
			viewHolder.mIconKey.setImageResource(R.drawable.ic_recent);
		} else {
			viewHolder.mIconKey.setImageResource(R.drawable.ic_search);
		}
		return convertView;
	}
}
