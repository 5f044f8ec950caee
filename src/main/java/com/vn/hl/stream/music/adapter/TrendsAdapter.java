/*
 * Serves pages of trend words to a ViewPager. Each page inflates item_trends, fills its ten text
 * views from one String array and hides the views left over. Tapping any word hands its text to
 * the registered listener. Each page view is its own key: it is added to the pager in
 * instantiateItem and removed in destroyItem.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vn.hl.stream.music.R;

import java.util.ArrayList;

public class TrendsAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private ArrayList<String[]> sTrends;
	private TrendsAdapterListener trendsAdapterListener;
	/**
	 * One listener serves all words by reading the tapped TextView's text, so it needs no
	 * position.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (trendsAdapterListener != null) {
				trendsAdapterListener.onClickPosition(((TextView) view).getText().toString());
			}
		}
	};

	public TrendsAdapter(Context context, ArrayList<String[]> sTrends) {
		this.sTrends = sTrends;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sTrends.size();
	}

	@Override
	@SuppressLint("InflateParams")
	public Object instantiateItem(View pager, int position) {
		View view = inflater.inflate(R.layout.item_trends, null);
		String[] words = sTrends.get(position);
		TextView[] textViews = new TextView[10];
		textViews[0] = (TextView) view.findViewById(R.id.t_name_1);
		textViews[1] = (TextView) view.findViewById(R.id.t_name_2);
		textViews[2] = (TextView) view.findViewById(R.id.t_name_3);
		textViews[3] = (TextView) view.findViewById(R.id.t_name_4);
		textViews[4] = (TextView) view.findViewById(R.id.t_name_5);
		textViews[5] = (TextView) view.findViewById(R.id.t_name_6);
		textViews[6] = (TextView) view.findViewById(R.id.t_name_7);
		textViews[7] = (TextView) view.findViewById(R.id.t_name_8);
		textViews[8] = (TextView) view.findViewById(R.id.t_name_9);
		textViews[9] = (TextView) view.findViewById(R.id.t_name_10);
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setOnClickListener(clickListener);
		}
		for (int i = 0; i < words.length; i++) {
			textViews[i].setText(words[i]);
		}
		// A page with 7 words fills views 0 to 6 and hides 7 to 9 with GONE, so they take no
		// space.
		if (words.length < textViews.length) {
			for (int i = words.length; i < textViews.length; i++) {
				textViews[i].setVisibility(View.GONE);
			}
		}
		((ViewPager) pager).addView(view);
		return view;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles count from zero, so the first page is Page 0.
		return "Page " + position;
	}

	/**
	 * The item root must be a LinearLayout, since the removed object is cast to one.
	 */
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((LinearLayout) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page view is matched to its key by identity, since instantiateItem returns the view
		// itself as the key.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View view) {
	}
	@Override
	public void startUpdate(View view) {
	}

	public interface TrendsAdapterListener {
		public void onClickPosition(String word);
	}

	public void setTrendsAdapterListener(TrendsAdapterListener trendsAdapterListener) {
		this.trendsAdapterListener = trendsAdapterListener;
	}
}
