/*
 * Fills a list view with country rows, pairing each name in one list with the drawable resource at
 * the same index in a second list. Both lists are kept as given; getCount follows the names, so
 * the drawable list must be at least as long or getView throws for the extra rows. A row tap
 * reports its position, not the name, to the registered listener.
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

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<String> countrys;
	private ArrayList<Integer> drawables;
	private CountryAdapterListener countryAdapterListener;

	private class ViewHolder {
		public ImageView mImageView;
		public TextView mTextLabel;
		public LinearLayout mViewRoot;
	}

	public CountryAdapter(Context context, ArrayList<String> mcountrys, ArrayList<Integer> mdrawables) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.countrys = mcountrys;
		this.drawables = mdrawables;
	}

	@Override
	public int getCount() {
		return countrys.size();
	}

	@Override
	public Object getItem(int position) {
		return countrys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// getItem gives the name at this index; the icon comes from drawables at the same
		// position.
		final String name = (String) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_country, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
			viewHolder.mTextLabel = (TextView) convertView.findViewById(R.id.t_label);
			viewHolder.mViewRoot = (LinearLayout) convertView.findViewById(R.id.btn_root);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mImageView.setImageResource(drawables.get(position));
		viewHolder.mTextLabel.setText(name);
		// Set again on each bind so a recycled row reports its new position; for example, the row
		// now showing index 2 calls onItemClick(2).
		viewHolder.mViewRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countryAdapterListener != null) {
					countryAdapterListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Until a listener is set, or after null is set, taps are ignored.
	 */
	public void setCountryAdapterListener(CountryAdapterListener countryAdapterListener) {
		this.countryAdapterListener = countryAdapterListener;
	}

	public interface CountryAdapterListener {
		public void onItemClick(int position);
	}
}
