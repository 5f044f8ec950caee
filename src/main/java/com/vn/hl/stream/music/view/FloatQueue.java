/*
 * A floating queue panel that lists the application's video queue with a single cancel button.
 * refresh copies the queue from StreamApplication into the adapter, shows the count in the title
 * and scrolls to the current index. Tapping a row adds that video to the queue and marks it as
 * playing in StreamApplication, then tells the listener. Cancel clears the shown list and tells
 * the listener.
 */
package com.vn.hl.stream.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.QueueVideoAdapter;
import com.vn.hl.stream.music.data.Video;

import java.util.ArrayList;

public class FloatQueue extends LinearLayout{
	
	public static interface FloatQueueListener {
		public void onPlayPosition(Video video);
		public void onCancel();
	}
	
	private Context mContext;
	private TextView mViewNumberVideos;
	private ListView mViewListVideos;
	private QueueVideoAdapter mVideoAdapter;
	private FloatQueueListener floatQueueListener;

	public FloatQueue(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatQueue(Context context) {
		super(context);
		init(context);
	}

	public FloatQueue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_float_queue, this);
		
		mViewNumberVideos = (TextView) findViewById(R.id.t_number_playing);
		findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		mViewListVideos = (ListView) findViewById(R.id.list_videos);
		// The adapter is built with the application instance as its context, not this view's
		// context.
		mVideoAdapter = new QueueVideoAdapter(StreamApplication.getInstance(), new ArrayList<Video>());

		mVideoAdapter.setVideoAdapterListener(videoListener);

		mViewListVideos.setAdapter(mVideoAdapter);
		
	}
	
	/**
	 * For 5 queued videos the title becomes the queue_title string followed by "(5)". The list is
	 * copied into a new ArrayList before it is handed to the adapter.
	 */
	public void refresh() {
		if (mVideoAdapter != null) {
			ArrayList<Video> lVideos = new ArrayList<Video>(StreamApplication.getInstance().getVideosQuenue());
			mViewNumberVideos.setText(getResources().getString(R.string.queue_title) + "(" + lVideos.size() + ")");
			mVideoAdapter.refresh(lVideos);
			// Brings the entry at the application's current queue index into view.
			mViewListVideos.smoothScrollToPosition(StreamApplication.getInstance().getIndexVideoQueue());
		}
	}
	
	public void setFloatQueueListener(FloatQueueListener floatQueueListener) {
		this.floatQueueListener = floatQueueListener;
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_cancel:
				if(floatQueueListener != null ){
					// The list is cleared only when a listener is present to handle the close.
					mVideoAdapter.refresh(new ArrayList<Video>());
					floatQueueListener.onCancel();
				}
				break;
			default:
				break;
			}
		}
	};
	
	QueueVideoAdapter.VideoAdapterListener videoListener = new QueueVideoAdapter.VideoAdapterListener() {

		@Override
		public void onClickSetting(Video video) {
			
		}

		@Override
		public void onClickPosition(Video video) {
			// The queue entry and the playing video are set in StreamApplication before the
			// listener is called, so the listener already sees the new state. With no listener the
			// tap does nothing.
			if (floatQueueListener != null) {
				StreamApplication.getInstance().addOneVideosQuenue(video);
				StreamApplication.getInstance().setVideoPlaying(video);
				floatQueueListener.onPlayPosition(video);
			}
		}
	};
}
