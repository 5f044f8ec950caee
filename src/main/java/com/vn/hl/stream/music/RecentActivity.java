/*
 * Shows the videos stored in the "table_videos_recent" table and lets the user play them one at a
 * time or all at once through the application's shared play service. Rows go into a RecentAdapter.
 * Tapping a row moves that video in the adapter and queues it. The settings button slides in a
 * SettingVideoView overlay, whose callbacks delete, share, queue or file the video. Playback runs
 * through playVideo, which starts the service and then resolves a stream URL with
 * YouTubeUriExtractor before telling the service to play. The overlay's visibility is shared state
 * that gates item taps and the back button.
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
import com.vn.hl.stream.music.adapter.RecentAdapter;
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
 * Screen for the recent list; it also receives the list's touch, scroll and load-more callbacks
 * through ListViewCustomListener.
 */
public class RecentActivity extends BaseActivity implements ListViewCustom.ListViewCustomListener {

    private ListViewCustom lVideos;
    private TextView mlabel;
    private AppDatabase appDatabase;

    private AVLoadingIndicatorView indicatorView;
    private FrameLayout mViewParent;
    /**
     * Built once in onCreate and kept detached while hidden; View.GONE marks the hidden state that
     * other methods test.
     */
    private SettingVideoView mSettingVideoView;
    private RecentAdapter adapter;
    /**
     * Optional observer for favorite and playlist changes; stays null unless
     * setFragmentRecentMusicListener is called, so every use checks it.
     */
    private FragmentRecentMusicListener fragmentRecentMusicListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_recent);
        // Registers this activity with the application singleton as its main activity.
        StreamApplication.getInstance().setMainActivity(this);

        appDatabase = StreamApplication.getInstance().getAppDatabase();

        indicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicator);
        indicatorView.setVisibility(View.GONE);

        mViewParent = (FrameLayout) findViewById(R.id.root_view);
        mlabel = (TextView) findViewById(R.id.v_label_playlist);
        mlabel.setText(R.string.recent);

        mSettingVideoView = new SettingVideoView(this);
        mSettingVideoView.showViewDelete();
        mSettingVideoView.hideViewAlbum();
        mSettingVideoView.setVisibility(View.GONE);
        mSettingVideoView.setSettingVideoViewListener(settingVideoViewListener);

        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_play_all).setOnClickListener(clickListener);

        lVideos = (ListViewCustom) findViewById(R.id.l_videos);
        lVideos.setListViewCustomListener(this);
        // Both branches end in setData, so the adapter is always set after onCreate; an empty
        // table just gives an empty list.
        ArrayList<Video> videos = appDatabase.queryAllVideosRecent("table_videos_recent");
        if (videos.size() > 0) {
            setData(videos);
        } else {
            setData(new ArrayList<Video>());
        }
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        // The play service exists only once playback has started, so it is null-checked before
        // use.
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().setHasAdded(false);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the overlay. Otherwise the service may consume the press, and the
        // activity closes only when onBackPress returns false or no service exists.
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

    /**
     * Replaces the queue with every video in the adapter, but starts the first one only when no
     * play service exists yet; with a running service only the queue changes. Offline, it shows
     * the no-network dialog instead.
     */
    private void playAllVideos( ) {
        if(adapter!=null) {
            if (NetWork.isConnected(this)) {
                StreamApplication.getInstance().setVideosQuenue(adapter.getlVideos());
                if (StreamApplication.getInstance().getPlayService() == null) {
                    StreamApplication.getInstance().setVideoPlaying((Video) adapter.getItem(0));
                    playVideo((Video) adapter.getItem(0));
                }
            } else {
                showNetwork();
            }
        }
    }

    private void showNetwork() {
        NetWork.showPopupNetwordListener(this, new DialogNoNetwork.DialogNoNetworkListner() {
            @Override
            public void onOke() {
                // Confirming the dialog opens the system Wi-Fi settings; dismissing does nothing.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onDimiss() {
            }
        });
    }

    private void showViewSettingVideo(Video video) {
        // The guard keeps the overlay from being added to the root view twice, which Android
        // rejects for a view that already has a parent.
        if (mSettingVideoView.getVisibility() != View.VISIBLE) {
            mSettingVideoView.setVideo(video);
            mSettingVideoView.setVisibility(View.VISIBLE);
            mViewParent.addView(mSettingVideoView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
            mSettingVideoView.startAnimation(animation);
        }
    }

    private void hideViewSettingVideo() {
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            // Visibility is set to GONE first so later checks see the overlay as closed, then it
            // slides out and is detached from the root view.
            mSettingVideoView.setVisibility(View.GONE);
            AnimationUtilShow.hideSlideBottom(RecentActivity.this, mSettingVideoView);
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
            IntentUtils.gotoActivityChanel(RecentActivity.this, video);
        }

        @Override
        public void onArtist(Video video) {
            hideViewSettingVideo();
            IntentUtils.gotoArtistActivity(RecentActivity.this, video);
        }

        @Override
        public void onPlayNext(Video video) {
            StreamApplication.getInstance().addVideoNext(video);
            hideViewSettingVideo();
        }

        @Override
        public void onAddToPlaylist(Video video) {
            // Unlike the other actions, this one leaves the overlay open while the playlist dialog
            // is shown.
            showPlaylist(video);
        }

        @Override
        public void onAddToQueue(Video video) {
            if (video != null) {
                StreamApplication.getInstance().addVideoToQueue(video);
                hideViewSettingVideo();
            }
        }

        @Override
        public void onShare(Video video) {
            Utils.share(RecentActivity.this, video.getIdVideo());
        }

        @Override
        public void onDelete(Video video) {
            // The row is removed from the table by video id and then from the adapter, keeping the
            // list in step with the database.
            hideViewSettingVideo();
            appDatabase.removeRow(video.getIdVideo(), "table_videos_recent");
            adapter.removeOneVideo(video);
        }
    };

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

    private RecentAdapter.RecentAdapterListener recentAdapterListener = new RecentAdapter.RecentAdapterListener() {
        @Override
        public void onClickSetting(Video video) {
            showViewSettingVideo(video);
        }

        @Override
        public void onClickItem(Video video) {
            // Taps on rows are ignored while the overlay is open.
            if (mSettingVideoView.getVisibility() != View.VISIBLE) {
                if (NetWork.isConnected(RecentActivity.this)) {
                    adapter.swapOneVideo(video);
                    saveAndPlayVideo(video);
                } else {
                    showNetwork();
                }
            }
        }
    };

    private void showPlaylist(final Video video){
        // Both dialog callbacks route the chosen playlist id to insertVideo for this video.
        DialogPlaylist alertView = new DialogPlaylist(this, 0, false);
        alertView.setAlertPlaylistViewListener(new DialogPlaylist.AlertPlaylistViewListener() {
            @Override
            public void onSelectPlaylist(String idPlayList, int position) {
                insertVideo(idPlayList, video);
            }

            @Override
            public void onDismiss() {}

            @Override
            public void insertVideoToPlaylist(int position, String idPlayList) {
                insertVideo(idPlayList, video);
            }
        });
        alertView.show();
    }

    private void setData(ArrayList<Video> videos) {
        adapter = new RecentAdapter(this, videos);
        adapter.setRecentAdapterListener(recentAdapterListener);
        lVideos.setAdapter(adapter);
    }

    /**
     * Public entry for other code to reorder the list around a video; a null video is ignored.
     */
    public void sortVideo(Video video) {
        if (video != null) {
            adapter.sortVideo(video);
        }
    }

    public void saveAndPlayVideo(Video video) {
        // The video is added to the queue before playVideo decides whether to start it.
        StreamApplication.getInstance().addNewVideoToQueue(video);
        playVideo(video);
    }

    private void playVideo(Video video) {
        // Playback starts only when setVideoNextPlay accepts the video. The extraction is then
        // allowed one retry.
        if (StreamApplication.getInstance().setVideoNextPlay(video)) {
            StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
            String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
            getYoutubeDownloadUrl(youtubeLink, video, true);
        }
    }

    private void insertVideo(String idPlayList, Video video) {
        // The insert calls return true when the video was already stored, which shows a toast and
        // changes nothing. A new favorite is flagged and the list is redrawn; a new playlist entry
        // only notifies the listener.
        if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            boolean exist = appDatabase.insertVideo("table_videos_favorites", video);
            if (exist) {
                Toast.makeText(this, R.string.video_already, Toast.LENGTH_LONG).show();
            } else {
                if(fragmentRecentMusicListener!=null){
                    fragmentRecentMusicListener.changeStateLike(video);
                }
                video.setFavorite(true);
                adapter.notifyDataSetChanged();
            }
        } else {
            boolean exist =appDatabase.insertVideoPlaylist("table_videos_playlist",video,idPlayList);
            if(exist){
                Toast.makeText(this,R.string.video_already,Toast.LENGTH_LONG).show();
            }else{
                if(fragmentRecentMusicListener!=null){
                    fragmentRecentMusicListener.refreshPlaylist(idPlayList);
                }
            }
        }
    }

    private void rePlayLoadVideo(Video video) {
        // Second attempt, made with retry false so a further null result ends the attempts.
        String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    /**
     * The extractor runs asynchronously, so its callbacks can arrive after the user picked another
     * video. For example, if A is tapped and then B, A's late result finds B's id as the next
     * video and is dropped. Null ytFiles does nothing; an empty set skips to the next video in the
     * service.
     */
    private void getYoutubeDownloadUrl(String youtubeLink, final Video video, final boolean retry) {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(this) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                if (ytFiles != null) {
                    if (ytFiles.size() > 0) {
                        // Only start playback if this video is still the one queued to play next
                        if (video != null && video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                            Utils.getYtFile(StreamApplication.getInstance(), ytFiles, video);
                            // Utils.getYtFile runs first, and then the service starts playback
                            // with the intent that buildIntentService creates for this video.
                            StreamApplication.getInstance().getPlayService().startPlayVideo(video.buildIntentService(StreamApplication.getInstance()));
                        }
                    } else {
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
        // WebM formats are left out, and DASH manifests are parsed so more stream formats are
        // found.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);
    }

    /**
     * The list's touch, scroll-delta and load-more events have no effect on this screen.
     */
    @Override
    public void onTouch() {

    }

    @Override
    public void onPostDelta(float dx, float dy) {

    }

    @Override
    public void onLoadNewData() {

    }

    public void setFragmentRecentMusicListener(FragmentRecentMusicListener fragmentRecentMusicListener) {
        this.fragmentRecentMusicListener = fragmentRecentMusicListener;
    }
    /**
     * Lets another component react when a video becomes a favorite or a video is added to a
     * playlist from this screen.
     */
    public interface FragmentRecentMusicListener{
        void changeStateLike(Video video);
        void refreshPlaylist(String idPlayList);
    }
}
