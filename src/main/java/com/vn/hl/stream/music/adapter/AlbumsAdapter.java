/*
 * Backs a list view with rows built from a list of Album objects, each showing a rounded image
 * loaded through Picasso and the album name. The adapter keeps the list it is given rather than a
 * copy, so changeData, clearAdapter and removeOneVideo edit that same list and then call
 * notifyDataSetChanged to redraw. Rows are recycled through a ViewHolder stored in the view tag,
 * and a click on a row goes to the registered listener with the album bound to that row.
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

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.utils.RectangeRadius;

import java.util.ArrayList;

public class AlbumsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<Album> albums;
	private AlbumsAdapterListener albumsAdapterListener;
	/**
	 * One Picasso instance, built from the constructor's context, serves every image load and
	 * cancel in getView.
	 */
	private Picasso picasso;

	private class ViewHolder {
		public ImageView mImageView;
		public TextView mTextName;
		public TextView mTextProduct;
		public TextView mTextTotalView;
		public LinearLayout mViewMain;
	}

	public AlbumsAdapter(Context context, ArrayList<Album> albums) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.albums = albums;
		picasso = Picasso.with(context);
	}

	/**
	 * Clears first and then copies, so passing the adapter's own list (the one getAlbums returns)
	 * leaves it empty.
	 */
	public void changeData(ArrayList<Album> malbums) {
		albums.clear();
		albums.addAll(malbums);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		this.albums.clear();
		notifyDataSetChanged();
	}

	public ArrayList<Album> getAlbums() {
		return albums;
	}

	/**
	 * ArrayList.remove(int) throws IndexOutOfBoundsException when index is not below getCount().
	 */
	public void removeOneVideo(int index) {
		this.albums.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final Album album = (Album) getItem(position);
		// A new row is inflated and its child views looked up once; a recycled row gets them back
		// from its tag and skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_album_search, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
			viewHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
			viewHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
			viewHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
			viewHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on each bind because a recycled row may now show another album;
		// the handler reads albumsAdapterListener at click time, so a listener set later still
		// gets the call.
		viewHolder.mViewMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (albumsAdapterListener != null) {
					albumsAdapterListener.onClickPosition(album);
				}
			}
		});
		// An image is requested only when the source is non-empty. Otherwise a pending load is
		// cancelled and the image cleared, so a recycled row shows no other album's artwork.
		if (!album.getSrc().isEmpty()) {
			picasso.load(album.getSrc()).transform(new RectangeRadius(mContext)).into(viewHolder.mImageView);
		} else {
			picasso.cancelRequest(viewHolder.mImageView);
			viewHolder.mImageView.setImageDrawable(null);
		}
		viewHolder.mTextName.setText(album.getName());
		return convertView;
	}

	/**
	 * Null is accepted and makes row clicks do nothing.
	 */
	public void setAlbumsAdapterListener(AlbumsAdapterListener albumsAdapterListener) {
		this.albumsAdapterListener = albumsAdapterListener;
	}

	public interface AlbumsAdapterListener {
		public void onClickPosition(Album album);
	}
}
