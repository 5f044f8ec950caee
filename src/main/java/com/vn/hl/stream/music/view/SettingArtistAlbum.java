/*
 * An options panel for one video with share, add-to-playlist, play-next and cancel buttons, each
 * passed to the listener together with the current video. setVideo stores the video and also
 * starts a TaskInfoTrack request, whose result is saved in mAlbum and its name logged. setIntent
 * stores the video without starting that request.
 */
package com.vn.hl.stream.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.task.TaskInfoTrack;

public class SettingArtistAlbum extends FrameLayout {

	public static interface SettingArtistAlbumListener{
		public void onAddToPlaylist(Video video);
		public void onPlayNext(Video video);
		public void onShare(Video video);
		public void onCancel();
	}
	
	/**
	 * The log tag used when album info arrives.
	 */
	public final static String TAG = "SettingVideoView";
	private Context mContext;
    private Video mVideo;
    
    /**
     * Filled in later by loadAlbumInfo and null until the request returns.
     */
    private Album mAlbum;
    
    private SettingArtistAlbumListener settingArtistAlbumListener;
	

	public SettingArtistAlbum(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingArtistAlbum(Context context) {
		super(context);
		init(context);
	}

	public SettingArtistAlbum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setVideo(Video video){
		mVideo = video;
		loadAlbumInfo(video);
	}
	
	/**
	 * Like setVideo, but it starts no album request.
	 */
	public void setIntent(Video video){
		mVideo = video;
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		mContext = context;
		
		LayoutInflater.from(mContext).inflate(R.layout.view_setting_artist_album,
				this);
		findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		findViewById(R.id.btn_play_next).setOnClickListener(clickListener);
		findViewById(R.id.btn_add_playlist).setOnClickListener(clickListener);
		findViewById(R.id.btn_share).setOnClickListener(clickListener);
		
	}
	
	/**
	 * Each call creates a new task, and earlier tasks are not cancelled, so whichever finishes
	 * last decides mAlbum.
	 */
	private void loadAlbumInfo(Video video){
		TaskInfoTrack taskInfoTrack = new TaskInfoTrack(video){
			
			@Override
			public void processResult(Album album) {
				mAlbum = album;
				Log.e(TAG, mAlbum.getName());
			}
		};
		taskInfoTrack.execute();
	}
	
	public void setSettingArtistAlbumListener(SettingArtistAlbumListener settingArtistAlbumListener){
		this.settingArtistAlbumListener = settingArtistAlbumListener;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every button passes mVideo, which is null if neither setter has been called, and
			// nothing happens while no listener is set.
			switch (v.getId()) {
			case R.id.btn_share:
				if (settingArtistAlbumListener != null) {
					settingArtistAlbumListener.onShare(mVideo);
				}
				break;
			case R.id.btn_add_playlist:
				if (settingArtistAlbumListener != null) {
					settingArtistAlbumListener.onAddToPlaylist(mVideo);
				}
				break;
			case R.id.btn_play_next:
				if (settingArtistAlbumListener != null) {
					settingArtistAlbumListener.onPlayNext(mVideo);
				}
				break;
			case R.id.btn_cancel:
				if (settingArtistAlbumListener != null) {
					settingArtistAlbumListener.onCancel();
				}
				break;
			default:
				break;
			}
		}
	};

}
