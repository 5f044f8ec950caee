/*
 * A floating playlist panel that shows the application's video queue and passes its button presses
 * to one listener. init inflates the layout into this view, wires the six buttons to a shared
 * click handler, attaches an empty queue adapter and starts the panel hidden. refresh reads the
 * queue and current index from StreamApplication, updates the title count, reloads the adapter,
 * scrolls to the current entry and asks the listener to set the shuffle icon. Playback itself is
 * handled by the listener, and callers push the play state back through updatePlay or
 * setBgBtnPlay.
 */
package com.vn.hl.stream.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.QueueVideoAdapter;
import com.vn.hl.stream.music.data.Video;

import java.util.ArrayList;

public class FloatPlaylistView extends LinearLayout {
	
	/**
	 * The callbacks that take a button receive the view itself, so the handler can change its icon
	 * directly.
	 */
	public static interface FloatPlaylistViewListener{
		public void onPlay(ImageButton btnPlay);
		public void onLikeVideo(ImageButton btnLike);
		public void onShuffle(ImageButton btnShuffle);
		public void updateShuffle(ImageButton btnShuffle);
		public void onBackVideo();
		public void onNextVideo();
		public void onCancel();
		public void onPlayPosition(Video video);
	}

	private Context mContext;
	private TextView mViewNumberVideos;
	private ListView mViewListVideos;
	private QueueVideoAdapter adapter;
	private ImageButton btnLike;
	private ImageButton btnShuffle;
	private ImageButton btnPlay;

	private FloatPlaylistViewListener floatPlaylistViewListener;

	/**
	 * Delegates to the three-argument constructor with style 0, so init runs once for layout
	 * inflation as well.
	 */
	public FloatPlaylistView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatPlaylistView(Context context) {
		super(context);
		init(context);
	}

	public FloatPlaylistView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflating with this view as root attaches the layout's children here, which is what lets the
	 * findViewById calls below resolve. Every field used by the other methods is set in this
	 * method.
	 */
	@SuppressLint("InflateParams")
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.activity_float_playlist,
				this);

		mViewNumberVideos = (TextView) findViewById(R.id.t_number_playing);
		findViewById(R.id.btn_play_video).setOnClickListener(clickListener);
		btnPlay = (ImageButton) findViewById(R.id.btn_play_video);
		findViewById(R.id.btn_like).setOnClickListener(clickListener);
		btnLike = (ImageButton) findViewById(R.id.btn_like);
		findViewById(R.id.btn_shuffle).setOnClickListener(clickListener);
		btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
		findViewById(R.id.btn_back_video).setOnClickListener(clickListener);
		findViewById(R.id.btn_next_video).setOnClickListener(clickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(clickListener);

		// The panel is hidden after construction, so whoever shows it must change its visibility.
		setVisibility(View.GONE);

		mViewListVideos = (ListView) findViewById(R.id.list_videos);
		// The adapter starts with an empty list and is filled only by refresh.
		adapter = new QueueVideoAdapter(context, new ArrayList<Video>());

		adapter.setVideoAdapterListener(new QueueVideoAdapter.VideoAdapterListener() {

			@Override
			public void onClickSetting(Video video) {

			}

			@Override
			public void onClickPosition(Video video) {
				Log.e("Asasasa", "sasasas");
				// A tapped row is added to the queue and played only when a listener is set. With
				// no listener the tap changes nothing.
				if (floatPlaylistViewListener != null) {
					StreamApplication.getInstance().addNewVideoToQueue(video);
					floatPlaylistViewListener.onPlayPosition(video);
				}
			}
		});

		mViewListVideos.setAdapter(adapter);
	}
	
	/**
	 * Shows the pause icon, the same result as updatePlay(false).
	 */
	public void setBgBtnPlay(){
		if(btnPlay != null ){
			btnPlay.setImageResource(R.drawable.ic_pause_white);
		}
	}

	public void refresh() {
		if (adapter != null) {
			// The adapter gets a new ArrayList holding the queue's entries rather than the
			// application's list object. With 3 queued videos the title reads the now_playing
			// string followed by "(3)".
			ArrayList<Video> lVideos = new ArrayList<Video>(StreamApplication
					.getInstance().getVideosQuenue());
			mViewNumberVideos.setText(getResources().getString(
					R.string.now_playing)
					+ "(" + lVideos.size() + ")");
			adapter.refresh(lVideos);
			// Scrolls so the entry at the application's current queue index comes into view.
			mViewListVideos.smoothScrollToPosition(StreamApplication
					.getInstance().getIndexVideoQueue());
			// The listener decides which shuffle icon fits the current mode.
			if(floatPlaylistViewListener != null ){
				floatPlaylistViewListener.updateShuffle(btnShuffle);
			}
		}
	}

	public void updatePlay(boolean paused) {
		if (btnPlay != null){
			btnPlay.setImageResource(paused ? R.drawable.ic_play_white
					: R.drawable.ic_pause_white);
		}
	}

	public void setFloatPlaylistViewListener(
			FloatPlaylistViewListener floatPlaylistViewListener) {
		this.floatPlaylistViewListener = floatPlaylistViewListener;
	}

	/**
	 * A single handler serves all six buttons, chosen by view id, and each case does nothing while
	 * no listener is set.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_back_video:
				if(floatPlaylistViewListener != null ){
					floatPlaylistViewListener.onBackVideo();
				}
				break;
			case R.id.btn_play_video:
				if(floatPlaylistViewListener != null ){
					floatPlaylistViewListener.onPlay(btnPlay);
				}
				break;
			case R.id.btn_next_video:
				if(floatPlaylistViewListener != null ){
					floatPlaylistViewListener.onNextVideo();
				}
				break;
			case R.id.btn_shuffle:
				if(floatPlaylistViewListener != null ){
					floatPlaylistViewListener.onShuffle(btnShuffle);
				}
				break;
			case R.id.btn_like:
				if (floatPlaylistViewListener != null) {
					floatPlaylistViewListener.onLikeVideo(btnLike);
				}
				break;
			case R.id.btn_cancel:
				if(floatPlaylistViewListener != null ){
					// Cancel empties the shown list before telling the listener, and only when a
					// listener exists.
					adapter.refresh(new ArrayList<Video>());
					floatPlaylistViewListener.onCancel();
				}
				break;
			default:
				break;
			}
		}
	};

}
