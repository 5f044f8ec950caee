/*
 * Lists KeySearch entries in rows built from the item_keyword layout, each showing the entry's
 * content and an icon picked from its isOld flag. The adapter edits the caller's list in place,
 * with swap to replace its contents and addKeys to append, and redraws through
 * notifyDataSetChanged. Child views are found once per inflated row and reused via the view tag.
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

public class KeyWordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<KeySearch> keywords;

	private class ViewHolder {
		public ImageView mIconKey;
		public TextView mTextLabel;
	}

	public KeyWordAdapter(Context context, ArrayList<KeySearch> keywords) {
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
	 * The list is emptied before the copy, so handing in the constructor's own list results in no
	 * rows.
	 */
	public void swap(ArrayList<KeySearch> mkeywords) {
		this.keywords.clear();
		this.keywords.addAll(mkeywords);
		notifyDataSetChanged();
	}

	/**
	 * New entries go after the existing ones; for example, 2 entries plus 5 added gives a
	 * getCount() of 7.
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
		// The icon is set on every bind, in either branch, so a reused row cannot keep the icon of
		// the entry it showed before: ic_recent for old entries, ic_search for the rest.
		if (key.isOld()) {
			viewHolder.mIconKey.setImageResource(R.drawable.ic_recent);
		} else {
			viewHolder.mIconKey.setImageResource(R.drawable.ic_search);
		}
		return convertView;
	}
}
