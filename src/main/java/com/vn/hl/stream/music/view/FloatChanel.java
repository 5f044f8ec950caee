/*
 * Shows a paged list of the videos in the channel of a chosen video and lets the user play one of
 * them or all of them. setVideo starts a TaskGetVideoChannel for the first page. Each result
 * either builds the VideoAdapter or feeds it, and the list's onLoadNewData callback asks for the
 * next page with the token that the previous page returned. Tapping a row adds that video to the
 * application queue and marks it playing, while play-all replaces the whole queue. Buttons and
 * rows report back through FloatChanelListener.
 */
package com.vn.hl.stream.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.dt.top.music.widget.ListViewCustom;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.VideoAdapter;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.task.TaskGetVideoChannel;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FloatChanel extends LinearLayout implements ListViewCustom.ListViewCustomListener {
	private Context mContext;

	private Video mVideo;
	private ListViewCustom mViewListVideos;

	/**
	 * Token for the next page. Empty asks for the first page; null, stored after a page that came
	 * back with no next token, makes loadVideos do nothing, so paging stops.
	 */
	private String pageToken = "";
	private VideoAdapter mVideoAdapter;
	/**
	 * Most recent page request. setVideo cancels it, and onLoadNewData starts a new one only after
	 * this one has finished.
	 */
	private TaskGetVideoChannel taskGet;

	private AVLoadingIndicatorView indicator;

	private TextView mViewNumberVideos;

	private FloatChanelListener floatChanelListener;

	public FloatChanel(final Context context) {
		super(context);
		init(context);
	}

	public FloatChanel(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatChanel(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(final Context context) {
		this.mContext = context;
		// Inflating with this view as the root adds the layout's children to it, so the
		// findViewById calls below can find them.
		LayoutInflater.from(this.mContext).inflate(R.layout.view_float_chanel, this);
		indicator = (AVLoadingIndicatorView) findViewById(R.id.indicator);

		this.mViewNumberVideos = (TextView) findViewById(R.id.t_number_playing);

		findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		findViewById(R.id.btn_play_all).setOnClickListener(clickListener);
		mViewListVideos = (ListViewCustom) findViewById(R.id.list_videos);

		mViewListVideos.setListViewCustomListener(this);
		// loadVideos shows this footer while a page loads, and the task hides it when the result
		// arrives.
		mViewListVideos.setFooterView(new ListViewCustom.ViewFooter(getContext()));
	}

	private View.OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				if (FloatChanel.this.floatChanelListener != null) {
					FloatChanel.this.floatChanelListener.onCancel();
				}
				break;
			case R.id.btn_play_all:
				// The queue is replaced before onCancel is sent, and onCancel is sent even when
				// the list is empty.
				playAll();
				if (FloatChanel.this.floatChanelListener != null) {
					FloatChanel.this.floatChanelListener.onCancel();
				}
				break;
			}
		}
	};

	VideoAdapter.VideoAdapterListener videoListener = new VideoAdapter.VideoAdapterListener() {
		@Override
		public void onClickSetting(final Video video) {
		}

		@Override
		public void onClickPosition(final Video video) {
			// Without a listener the tap does nothing at all, not even the queue update.
			if (FloatChanel.this.floatChanelListener != null) {
				StreamApplication.getInstance().addOneVideosQuenue(video);
				StreamApplication.getInstance().setVideoPlaying(video);
				FloatChanel.this.floatChanelListener.onPlayPosition(video);
			}
		}
	};

	/**
	 * A null video is ignored and the previous channel stays. A new video resets paging, cancels a
	 * request still running for the previous channel and empties the list, and its first page
	 * replaces the adapter data instead of appending to it.
	 */
	public void setVideo(final Video video) {
		if (video != null) {
			this.mVideo = video;
			pageToken = "";
			if (this.taskGet != null) {
				this.taskGet.cancel(true);
			}
			if (this.mVideoAdapter != null) {
				this.mVideoAdapter.changeData(new ArrayList<Video>());
				// Shows the count of the just-emptied adapter, which is 0, until the new channel's
				// first page arrives.
				this.mViewNumberVideos.setText(getResources().getString(R.string.video_off_chanel) + "(" + this.mVideoAdapter.getCount() + ")");
			}
			loadVideos(true);
		}
	}

	private void playAll() {
		// An empty list leaves the queue as it is.
		if (this.mVideoAdapter != null && this.mVideoAdapter.getCount() > 0) {
			final ArrayList<Video> videos = this.mVideoAdapter.getlVideos();
			StreamApplication.getInstance().setVideosQuenue(videos);
			// With no play service, the first video is set playing and handed to the listener;
			// otherwise only the queue is replaced.
			if (StreamApplication.getInstance().getPlayService() == null) {
				StreamApplication.getInstance().setVideoPlaying(videos.get(0));
				if (FloatChanel.this.floatChanelListener != null) {
					FloatChanel.this.floatChanelListener.onPlayPosition(videos.get(0));
				}
			}
		}
	}

	private void loadVideos(final boolean change) {
		if (pageToken != null) {
			this.mViewListVideos.showFooter();
			// The channel id and page token are read now, so a later setVideo does not change what
			// this request asks for.
			this.taskGet = new TaskGetVideoChannel(mVideo.getChannelId(), pageToken) {

				@Override
				public void processResult(final ArrayList<Video> result, final String nextPageToken) {
					// Results of a cancelled request, such as one for a channel that setVideo has
					// replaced, are dropped without touching the list.
					if (!isCancelled()) {
						FloatChanel.this.mViewListVideos.hideFooter();
						FloatChanel.this.indicator.setVisibility(View.GONE);
						// A null or empty page leaves pageToken as it was, so the next
						// onLoadNewData asks for the same page again.
						if (result != null && result.size() > 0) {
							FloatChanel.this.pageToken = nextPageToken;
							// The first page to arrive creates and attaches the adapter. After
							// that, change true (a fresh channel) replaces the data, and change
							// false appends the next page.
							if (FloatChanel.this.mVideoAdapter == null) {
								FloatChanel.this.mVideoAdapter = new VideoAdapter(StreamApplication.getInstance(), result);
								FloatChanel.this.mVideoAdapter.setVideoAdapterListener(videoListener);
								FloatChanel.this.mViewListVideos.setAdapter(FloatChanel.this.mVideoAdapter);
							} else {
								if (!change) {
									FloatChanel.this.mVideoAdapter.addVideo(result);
								} else {
									FloatChanel.this.mVideoAdapter.changeData(result);
								}
							}
							FloatChanel.this.mViewNumberVideos.setText(getResources().getString(R.string.video_off_chanel) + "(" + FloatChanel.this.mVideoAdapter.getCount() + ")");
						}
					}
				}

				@Override
				public void preProcess() {
					// Once a result has set the indicator to GONE it stays hidden, so later pages
					// show only the list footer.
					if (FloatChanel.this.indicator.getVisibility() != View.GONE) {
						FloatChanel.this.indicator.setVisibility(View.VISIBLE);
					}
				}
			};
			// The channel id and token go in through the constructor, so execute gets no
			// arguments.
			taskGet.execute(new String[0]);
		}
	}

	public void setFloatChanelListener(final FloatChanelListener floatChanelListener) {
		FloatChanel.this.floatChanelListener = floatChanelListener;
	}

	public static interface FloatChanelListener {
		public void onCancel();

		public void onPlayPosition(final Video video);
	}

	@Override
	public void onPostDelta(final float yOffset, final float dragRatio) {

	}

	@Override
	public void onTouch() {

	}

	@Override
	public void onLoadNewData() {
		// The next page is asked for only once the running request has ended, so no page is
		// fetched twice.
		if (this.taskGet == null || this.taskGet.getStatus() == AsyncTask.Status.FINISHED) {
			this.loadVideos(false);
		}
	}

}
