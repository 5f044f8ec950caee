/*
 * Shows the videos of one saved list (the favorites table or a named playlist picked by an intent
 * extra), lets the user open a per-video options panel, and starts playback through the
 * application singleton. onCreate reads the list id, loads rows from AppDatabase and binds them to
 * the adapter; swrapVideo, refreshPlaylist and playAll later reload or reuse the same data.
 * Playback runs playVideo, then getYoutubeDownloadUrl, which records the video as recent and
 * resolves stream URIs asynchronously before handing the video to the play service. The options
 * panel is one SettingVideoView that is attached to and detached from the root FrameLayout, and
 * its visibility gates item taps and the back key.
 */
package com.vn.hl.stream.music;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogPlaylist;
import com.ms.dt.top.music.widget.ListViewCustom;
import com.vn.hl.stream.music.adapter.DetailPlaylistAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.AnimationUtilShow;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Implements ListViewCustomListener so a touch on the list can close any popup the adapter has
 * open.
 */
public class MyPlaylistActivity extends BaseActivity implements ListViewCustom.ListViewCustomListener {
    private DetailPlaylistAdapter adapter;
    private ArrayList<Video> mVideos;
    private AppDatabase appDatabase;
    /**
     * Playlist id from the intent; equal to ID_PLAYLIST_FAVORITE it selects the favorites table.
     * When the extra is missing it stays null and no adapter is created, so the methods that check
     * the adapter do nothing.
     */
    private String id;
    private TextView mlabel;
    private SettingVideoView mSettingVideoView;
    private FrameLayout mViewParent;
    private AVLoadingIndicatorView indicatorView;
    /**
     * Optional observer, set from outside, told each time a video is written to the recent table.
     */
    private FragmentRecentMusicListener fragmentRecentMusicListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_recent);
        StreamApplication.getInstance().setMainActivity(this);
        appDatabase = StreamApplication.getInstance().getAppDatabase();
        indicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicator);
        indicatorView.setVisibility(View.GONE);
        mViewParent = (FrameLayout) findViewById(R.id.root_view);
        mlabel = (TextView) findViewById(R.id.v_label_playlist);
        // The panel is built once and reused for every video: delete is shown, add-to-playlist and
        // album are hidden, and it starts GONE and detached until showViewSettingVideo adds it.
        mSettingVideoView = new SettingVideoView(this);
        mSettingVideoView.showViewDelete();
        mSettingVideoView.hideViewAddPlaylist();
        mSettingVideoView.hideViewAlbum();
        mSettingVideoView.setVisibility(View.GONE);
        mSettingVideoView.setSettingVideoViewListener(settingVideoViewListener);
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_play_all).setOnClickListener(clickListener);
        ListViewCustom lVideos = (ListViewCustom) findViewById(R.id.l_videos);
        Intent intent = getIntent();
        id = intent.getStringExtra(Constants.VIDEO_PLAYLIST);
        if (id != null) {
            // Favorites come from a fixed table with a string-resource label; any other id loads
            // that playlist's rows and takes its title from the VIDEO_NAME extra.
            if (id.equals(Constants.ID_PLAYLIST_FAVORITE)) {
                mVideos = appDatabase.queryAllVideos("table_videos_favorites");
                mlabel.setText(R.string.favorite);
            } else {
                String name = intent.getStringExtra(Constants.VIDEO_NAME);
                mlabel.setText(name);
                mVideos = appDatabase.queryAllVideoPlaylist(id);
            }
            adapter = new DetailPlaylistAdapter(this, mVideos);
            adapter.setDetailPlaylistListener(detailPlaylistListener);
            lVideos.setAdapter(adapter);
            lVideos.setListViewCustomListener(this);
        }
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        // Clears the play service's added flag on every resume, but only when the service already
        // exists.
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().setHasAdded(false);
        }
        super.onResume();
    }

    public String getIdPlayList() {
        return id;
    }

    public void setIdPlayList(String id) {
        this.id = id;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open options panel; otherwise the play service may consume the key
        // through onBackPress(false), and the activity closes only when that returns false or
        // there is no service.
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            hideViewSettingVideo();
        } else {
            if (StreamApplication.getInstance().getPlayService() != null) {
                if (!StreamApplication.getInstance().getPlayService().onBackPress(false)) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_play_all:
                    playAllVideos();
                    break;
            }
        }
    };

    private void playAllVideos() {
        if (adapter != null) {
            if (NetWork.isConnected(this)) {
                // Replaces the app queue with the adapter's list, but starts the first item only
                // when no play service exists yet; with a running service only the queue changes
                // here.
                StreamApplication.getInstance().setVideosQuenue(adapter.getlVideos());
                if (StreamApplication.getInstance().getPlayService() == null) {
                    StreamApplication.getInstance().setVideoPlaying(adapter.getItem(0));
                    playVideo(adapter.getItem(0));
                }
            } else {
                showNetwork();
            }
        }
    }

    private void showNetwork() {
        // Confirming the dialog opens the Wi-Fi settings screen; dismissing it does nothing.
        NetWork.showPopupNetwordListener(this, new DialogNoNetwork.DialogNoNetworkListner() {
            @Override
            public void onOke() {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onDimiss() {

            }
        });
    }

    private DetailPlaylistAdapter.DetailPlaylistListener detailPlaylistListener = new DetailPlaylistAdapter.DetailPlaylistListener() {
        @Override
        public void onClickSetting(Video video) {
            showViewSettingVideo(video);
        }

        @Override
        public void onClickItem(Video video) {
            // Taps are ignored while the panel is visible, so touching a row behind it does not
            // start playback.
            if (mSettingVideoView.getVisibility() != View.VISIBLE) {
                saveAndPlayVideo(video);
            }
        }
    };

    private void showViewSettingVideo(Video video) {
        // The guard keeps the same view from being added twice; adding a view that already has a
        // parent throws IllegalStateException.
        if (mSettingVideoView.getVisibility() != View.VISIBLE) {
            mSettingVideoView.setVideo(video);
            mSettingVideoView.setVisibility(View.VISIBLE);
            mViewParent.addView(mSettingVideoView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
            mSettingVideoView.startAnimation(animation);
        }
    }

    private void hideViewSettingVideo() {
        // Mirrors showViewSettingVideo; removing the view from the parent lets the next show add
        // it again.
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            mSettingVideoView.setVisibility(View.GONE);
            AnimationUtilShow.hideSlideBottom(this, mSettingVideoView);
            mViewParent.removeView(mSettingVideoView);
        }
    }

    private SettingVideoView.SettingVideoViewListener settingVideoViewListener = new SettingVideoView.SettingVideoViewListener() {
        @Override
        public void onCancel() {
            hideViewSettingVideo();
        }

        @Override
        public void onAlbum(Video video) {
            hideViewSettingVideo();
            IntentUtils.gotoActivityChanel(MyPlaylistActivity.this, video);
        }

        @Override
        public void onArtist(Video video) {
            hideViewSettingVideo();
            IntentUtils.gotoArtistActivity(MyPlaylistActivity.this, video);
        }

        @Override
        public void onPlayNext(Video video) {
            StreamApplication.getInstance().addVideoNext(video);
            hideViewSettingVideo();
        }

        // The panel stays open while the playlist dialog is shown.
        @Override
        public void onAddToPlaylist(final Video video) {
            showPlaylist(video);
        }

        @Override
        public void onAddToQueue(Video video) {
            // With a null video nothing is queued and the panel stays open.
            if (video != null) {
                StreamApplication.getInstance().addVideoToQueue(video);
                hideViewSettingVideo();
            }
        }

        @Override
        public void onShare(Video video) {
            // Shares by video id and leaves the panel open.
            Utils.share(MyPlaylistActivity.this, video.getIdVideo());
        }

        @Override
        public void onDelete(Video video) {
            hideViewSettingVideo();
            // Removes the row by video id from the table that matches the list on screen, then
            // drops it from the adapter so the list updates without a reload.
            if (MyPlaylistActivity.this.id.equals(Constants.ID_PLAYLIST_FAVORITE)) {
                appDatabase.removeRow(video.getIdVideo(), "table_videos_favorites");
            } else {
                appDatabase.removeRow(video.getIdVideo(), "table_videos_playlist");
            }
            adapter.removeOneVideo(video);
        }
    };

    private void showPlaylist(final Video video) {
        // Both the select callback and insertVideoToPlaylist insert the video the same way; the
        // position argument is not used.
        DialogPlaylist alertView = new DialogPlaylist(this, 0, false);
        alertView.setAlertPlaylistViewListener(new DialogPlaylist.AlertPlaylistViewListener() {
            @Override
            public void onSelectPlaylist(String idPlayList, int position) {
                insertVideo(idPlayList, video);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void insertVideoToPlaylist(int position, String idPlayList) {
                insertVideo(idPlayList, video);
            }
        });
        alertView.show();
    }

    public void swrapVideo() {
        if (adapter != null) {
            // Reloads only when favorites are shown; for any other playlist the call does nothing.
            if (id.equals(Constants.ID_PLAYLIST_FAVORITE)) {
                mVideos = appDatabase.queryAllVideos("table_videos_favorites");
                adapter.swrapVideo(mVideos);
            }
        }
    }

    public void refreshPlaylist(String idPlaylist) {
        // Reloads only for the playlist on screen, and an empty result leaves the current rows in
        // place.
        if (idPlaylist.equals(id)) {
            mVideos = appDatabase.queryAllVideoPlaylist(id);
            if (mVideos.size() > 0) {
                adapter.swrapVideo(mVideos);
            }
        }
    }

    public void dismiss() {
        if (adapter != null) {
            adapter.dismiss();
        }
    }

    public boolean hidePopupWhenBack() {
        // Reports false without an adapter, otherwise whatever the adapter's dismiss returns.
        if (adapter == null) return false;
        return adapter.dismiss();
    }

    public void saveAndPlayVideo(Video video) {
        // The video is queued before playVideo runs, so setVideoNextPlay can find it in the queue.
        StreamApplication.getInstance().addNewVideoToQueue(video);
        playVideo(video);
    }

    private void playVideo(Video video) {
        if (NetWork.isConnected(this)) {
            // Goes on only when setVideoNextPlay accepts the video. The service is started with a
            // no-data intent first, because the extraction callback later calls getPlayService()
            // on it; retry=true allows one more extraction attempt.
            if (video != null && StreamApplication.getInstance().setVideoNextPlay(video)) {
                StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
                String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
                getYoutubeDownloadUrl(youtubeLink, video, true);
            }
        } else {
            showNetwork();
        }
    }

    private void insertVideo(String idPlayList, Video video) {
        if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            appDatabase.insertVideo("table_videos_favorites", video);
        } else {
            // A true result means the video was already in that playlist; favorites inserts give
            // no feedback.
            boolean exist = appDatabase.insertVideoPlaylist("table_videos_playlist", video, idPlayList);
            if (exist)
                Toast.makeText(this, R.string.video_already, Toast.LENGTH_LONG).show();
        }
    }

    private void rePlayLoadVideo(Video video) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
        // Passes retry=false, so each play request tries extraction at most twice.
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    private void getYoutubeDownloadUrl(String youtubeLink, final Video video, final boolean retry) {
        // Runs on every call, including the retry, so the recent row is written with the current
        // time in milliseconds each time.
        appDatabase.insertVideoRecent("table_videos_recent", video, String.valueOf(System.currentTimeMillis()));
        if (fragmentRecentMusicListener != null) {
            fragmentRecentMusicListener.sortVideoInRecent(video);
        }
        // execute starts the extraction; results come back in onUrisAvailable or onCompleteNull.
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(this) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // A null result is retried once, an empty one skips to the next video, and a non-empty
                // one plays only if the video is still queued next.
                if (ytFiles == null) {
                    if (retry) {
                        rePlayLoadVideo(video);
                    }
                } else {
                    if (ytFiles.size() > 0) {
                        // only start playback if this video is still the one queued next
                        if (video != null && video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                            // getYtFile gets the resolved files and the video before the playing
                            // intent is built from that same video.
                            Utils.getYtFile(StreamApplication.getInstance(), ytFiles, video);
                            StreamApplication.getInstance().getPlayService().startPlayVideo(video.buildIntentService(StreamApplication.getInstance()));
                        }
                    } else {
                        // An empty format map makes the service skip to the next video.
                        StreamApplication.getInstance().getPlayService().nextVideo();
                    }
                }
            }

            @Override
            protected void onCompleteNull() {
                // Only once: a second null result leaves the video unplayed.
                if (retry) {
                    rePlayLoadVideo(video);
                }
            }

        };
        // WebM formats are excluded and DASH manifests are parsed, so ytFiles can hold DASH
        // formats.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);
    }

    public void setFragmentRecentMusicListener(FragmentRecentMusicListener fragmentRecentMusicListener) {
        this.fragmentRecentMusicListener = fragmentRecentMusicListener;
    }

    /**
     * Only sortVideoInRecent is called in this class.
     */
    public interface FragmentRecentMusicListener {
        public void sortVideoInRecent(Video video);

        public void changeStateLike();
    }

    public void playAll() {
        // Works from mVideos rather than the adapter's list. Unlike playAllVideos it resets the
        // queue with swapQueue(mVideos, 0) and plays the first item whether or not a service is
        // running; an empty list does nothing.
        if (mVideos.size() > 0) {
            if (NetWork.isConnected(this)) {
                StreamApplication.getInstance().swapQueue(mVideos, 0);
                playVideo(mVideos.get(0));
            } else {
                showNetwork();
            }
        }
    }

    @Override
    public void onTouch() {
        if (adapter != null) {
            adapter.dismiss();
        }
    }

    /**
     * Empty bodies only satisfy ListViewCustomListener; no paging or drag handling is done here.
     */
    @Override
    public void onLoadNewData() {

    }

    @Override
    public void onPostDelta(float dx, float dy) {

    }
}
