/*
 * Lists the share targets held by an ActivityChooserModel, one row per target with its icon and
 * label. Count and items are read from the model on each call, so the list follows the model's
 * current state without a separate copy.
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
import com.vn.hl.stream.music.share.ActivityChooserModel;

public class ShareAdapter extends BaseAdapter{
	@SuppressWarnings("unused")
	private ShareAdapterListener shareAdapterListener;
	private ActivityChooserModel chooserModel;
	private LayoutInflater inflater;
	
    public ShareAdapter(Context context, ActivityChooserModel chooserModel) {
        inflater = LayoutInflater.from(context);
        this.chooserModel = chooserModel;
    }
	
	public int getCount() {
		return chooserModel.getActivityCount();
	}

	/**
	 * Returns an ActivityChooserModel.ActivityResolveInfo, which getView casts back.
	 */
	public Object getItem(int position) {
		return chooserModel.getActivity(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows are recycled through a tagged ViewHolder. Icon and label are set on every bind, so a
	 * reused row never shows another target's values.
	 */
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ActivityChooserModel.ActivityResolveInfo info = (ActivityChooserModel.ActivityResolveInfo) getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_share, null);
			
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
			mHolder.mTextLabel = (TextView) convertView.findViewById(R.id.t_label);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		mHolder.mImageView.setImageDrawable(info.icon);
		mHolder.mTextLabel.setText(info.label);
		return convertView;
	}

    public void setShareAdapterListener(ShareAdapterListener shareAdapterListener) {
        this.shareAdapterListener = shareAdapterListener;
    }

    public interface ShareAdapterListener {

    }

	private class ViewHolder{
		public ImageView mImageView;
		public TextView mTextLabel;
	}
}
