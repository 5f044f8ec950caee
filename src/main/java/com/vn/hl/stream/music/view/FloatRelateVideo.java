/*
 * A panel listing videos related to one given video, loaded page by page through TaskRelateVideo.
 * setVideo resets the page token and starts the first request, and the list's load-more callback
 * asks for the next page using the token the last result returned. The fields pageToken,
 * taskRelate and mVideoAdapter are shared across these requests: the adapter is created from the
 * first non-null result and after that its data is either replaced or appended to. Play all copies
 * the loaded list into the application queue, and a row tap queues and plays a single video.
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
import com.vn.hl.stream.music.task.TaskRelateVideo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FloatRelateVideo extends LinearLayout implements ListViewCustom.ListViewCustomListener{
	
	public static interface FloatRelateListener {
		public void onPlayPosition(Video video);
		public void onCancel();
	}
	
	private Context mContext;
	private TextView mViewNumberVideos;
	private AVLoadingIndicatorView indicator;
	private ListViewCustom mViewListVideos;
	private VideoAdapter mVideoAdapter;
	/**
	 * The video whose related videos are loaded. It is null until setVideo receives a non-null
	 * video.
	 */
	private Video mVideo ;
	private FloatRelateListener floatRelateListener;
	/**
	 * An empty string asks for the first page. Once a result stores a null next token, loadVideos
	 * makes no further requests.
	 */
	private String pageToken = "";
	/**
	 * The latest request. setVideo cancels it, and onLoadNewData checks whether it has finished.
	 */
	private TaskRelateVideo taskRelate;

	public FloatRelateVideo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatRelateVideo(Context context) {
		super(context);
		init(context);
	}

	public FloatRelateVideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_float_chanel, this);
		indicator = (AVLoadingIndicatorView)findViewById(R.id.indicator);
		mViewNumberVideos = (TextView) findViewById(R.id.t_number_playing);
		findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		findViewById(R.id.btn_play_all).setOnClickListener(clickListener);
		mViewListVideos = (ListViewCustom) findViewById(R.id.list_videos);
		mViewListVideos.setListViewCustomListener(this);
		// The footer serves as the loading row: it is shown when each request starts and hidden
		// when a page arrives.
		mViewListVideos.setFooterView(new ListViewCustom.ViewFooter(getContext()));
		
		
	}
	
	/**
	 * A null video is ignored. Otherwise the token is reset to the first page and the results
	 * replace the current list. A request still running for the previous video is cancelled, so
	 * its page is dropped.
	 */
	public void setVideo(Video video){
		if(video != null){
			pageToken = "";
			mVideo = video;
			if(taskRelate != null){
				taskRelate.cancel(true);
			}
			loadVideos(true);
		}
	}
	
	private void playAll(){
		if(mVideoAdapter != null && mVideoAdapter.getCount() > 0){
			// Replaces the whole application queue with the loaded list, when it has a video. The
			// first video is set as playing, and the listener is told, only when no play service
			// exists yet.
			ArrayList<Video> listVideos = mVideoAdapter.getlVideos();
			StreamApplication.getInstance().setVideosQuenue(listVideos);
			if(StreamApplication.getInstance().getPlayService() == null){
				StreamApplication.getInstance().setVideoPlaying(listVideos.get(0));
				if(floatRelateListener != null ){
					floatRelateListener.onPlayPosition(listVideos.get(0));
				}
			}
		}
	}
	
	/**
	 * When change is true a page replaces the adapter's data, as after setVideo; when false it is
	 * appended, as from onLoadNewData. This method relies on mVideo having already been set by
	 * setVideo.
	 */
	private void loadVideos(boolean change) {
		if (pageToken != null) {
			mViewListVideos.showFooter();
			taskRelate = new TaskRelateVideo(mVideo.getIdVideo(), pageToken) {
				@Override
				public void processResultNull() {
					// The isCancelled checks drop results from a request that setVideo has
					// replaced.
					if (!isCancelled()) {
						indicator.setVisibility(View.GONE);
					}
				}
	
				@Override
				public void processResult(ArrayList<Video> result, String nextPageToken) {
					if (!isCancelled() && result != null) {
						mViewListVideos.hideFooter();
						indicator.setVisibility(View.GONE);
						// Storing the returned token makes the next onLoadNewData fetch the page
						// that follows.
						pageToken = nextPageToken;
						// The first page creates the adapter and attaches it to the list, and
						// later pages reuse it.
						if (mVideoAdapter == null) {
							mVideoAdapter = new VideoAdapter(StreamApplication.getInstance(), result);
							mVideoAdapter.setVideoAdapterListener(videoListener);
							mViewListVideos.setAdapter(mVideoAdapter);
						} else {
							if (change) {
								mVideoAdapter.changeData(result);
							} else {
								mVideoAdapter.addVideo(result);
							}
						}
						// The title shows the row count the list reports after this page, so it
						// grows as pages are appended.
						mViewNumberVideos.setText(getResources().getString(R.string.video_off_relate) + "("
								+ mViewListVideos.getCount() + ")");
					}
				}
	
				@Override
				public void preProcess() {
					if (indicator.getVisibility() != View.GONE) {
						indicator.setVisibility(View.VISIBLE);
					}
				}
			};
			taskRelate.execute();
		}
	}
	
	public void setFloatRelateListener(FloatRelateListener floatRelateListener) {
		this.floatRelateListener = floatRelateListener;
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_play_all:
				// The listener is told to close the panel before playAll replaces the queue.
				if(floatRelateListener != null )
					floatRelateListener.onCancel();
				playAll();
				break;
			case R.id.btn_cancel:
				if(floatRelateListener != null )
					floatRelateListener.onCancel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Touch and drag-delta events from the list are accepted but not used by this panel.
	 */
	@Override
	public void onTouch() {
		
	}

	@Override
	public void onPostDelta(float deltaY, float totalDelta) {
		
	}

	@Override
	public void onLoadNewData() {
		// A follow-up page is appended, not used as a replacement. It is asked for only once the
		// running request has ended, so no page is fetched twice.
		if (taskRelate == null || taskRelate.getStatus() == AsyncTask.Status.FINISHED) {
			loadVideos(false);
		}
	}
	
	/**
	 * The queue entry and the playing video are set in StreamApplication before the listener is
	 * called. Without a listener the tap does nothing.
	 */
	VideoAdapter.VideoAdapterListener videoListener = new VideoAdapter.VideoAdapterListener() {

		@Override
		public void onClickSetting(Video video) {
			
		}

		@Override
		public void onClickPosition(Video video) {
			if (floatRelateListener != null) {
				StreamApplication.getInstance().addOneVideosQuenue(video);
				StreamApplication.getInstance().setVideoPlaying(video);
				floatRelateListener.onPlayPosition(video);
			}
		}
	};
}
