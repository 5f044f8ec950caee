/*
 * Binds a list of Genres into a RecyclerView, each item showing a rounded image loaded with
 * Picasso and the genre name. The list given to the constructor is kept and changed in place by
 * swap, which replaces its contents, and by addVideos, which appends; both refresh the whole view
 * with notifyDataSetChanged. Taps on an item hand its Genres to the registered listener.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Genres;
import com.vn.hl.stream.music.utils.CropGenresRadius;

import java.util.ArrayList;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.RelateVideoHolder> {

	private ArrayList<Genres> genres;
	private Context context;
	private GenresAdapterListener listener;
	private Picasso picasso;

	public GenresAdapter(Context context, ArrayList<Genres> genres) {
		this.genres = genres;
		this.context = context;
		picasso = Picasso.with(context);
	}

	public ArrayList<Genres> getGenres() {
		return genres;
	}

	@SuppressLint("InflateParams")
	@Override
	public RelateVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false gives the item the parent's layout params while
		// leaving the attaching to the RecyclerView.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genres, parent, false);
		return new RelateVideoHolder(layoutView);
	}

	@Override
	public void onBindViewHolder(RelateVideoHolder holder, int position) {
		final Genres genre = genres.get(position);
		picasso.load(genre.getSrc()).transform(new CropGenresRadius(context)).
				into(holder.imageView);
		// Rebound on each bind, since a holder is reused for other positions and the closure
		// captures this position's genre.
		holder.viewContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlayVideo(genre);
				}
			}
		});
		// A null name clears the text the reused holder showed before.
		if (genre.getName() != null) {
			holder.tNameAlbum.setText(genre.getName());
		} else {
			holder.tNameAlbum.setText("");
		}
	}

	public void swap(ArrayList<Genres> datas) {
		this.genres.clear();
		this.genres.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current items; for example, 10 items plus 5 new ones gives a
	 * getItemCount() of 15.
	 */
	public void addVideos(ArrayList<Genres> datas) {
		this.genres.addAll(datas);
		notifyDataSetChanged();
	}

	public Genres getItem(int position) {
		return genres.get(position);
	}

	@Override
	public int getItemCount() {
		return this.genres.size();
	}

	/**
	 * Looks up the image, the name text and the clickable root once per inflated item.
	 */
	public static class RelateVideoHolder extends RecyclerView.ViewHolder {
		public TextView tNameAlbum;
		public ImageView imageView;
		public View viewContent;

		public RelateVideoHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.view_photo);
			tNameAlbum = (TextView) view.findViewById(R.id.t_name_album);
			viewContent = view.findViewById(R.id.view_root);
		}
	}

	public void setGenresAdapterListener(GenresAdapterListener listener) {
		this.listener = listener;
	}

	public interface GenresAdapterListener {
		public void onPlayVideo(Genres genre);
	}
}
