package com.vn.hl.stream.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.ms.dt.top.music.widget.DialogCreatePlaylist;
import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogPlaylist;
import com.ms.dt.top.music.widget.FrameLayoutBackEvent;
import com.vn.hl.stream.music.broadcast.ScreenReceiver;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Timer;
import com.vn.hl.stream.music.data.TimerLoading;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.FloatChanel;
import com.vn.hl.stream.music.view.FloatPlayerView;
import com.vn.hl.stream.music.view.FloatPlaylistView;
import com.vn.hl.stream.music.view.FloatQueue;
import com.vn.hl.stream.music.view.FloatRelateVideo;
import com.vn.hl.stream.music.view.SettingVideoView;

import java.util.ArrayList;

/**
 * Plays the queue of StreamApplication and shows the floating player with its panels over other
 * apps. Screens start and bind it through StreamApplication.onStartPlayService, resolve the stream
 * of the video they pick and hand it to startPlayVideo. For every other video (previous, next, the
 * end of a stream, a panel tap) the service resolves the stream itself, the way the screens do.
 */
public class MusicService extends Service {

    /**
     * Play modes of ManagerPlayer, in the order the mode button steps through them.
     */
    private static final int[] PLAY_MODES = {2, 1, 4, 5};

    /**
     * Width of the floating player as a part of the screen width, for popup sizes 0 to 3.
     */
    private static final float[] POPUP_WIDTHS = {0.5f, 0.65f, 0.8f, 1f};

    private static final int SIZE_MAX = 3;

    private final IBinder binder = new MyBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private StreamApplication app;
    private AppDatabase appDatabase;
    private WindowManager windowManager;
    private Context themedContext;

    SimpleExoPlayer player;
    private DefaultBandwidthMeter bandwidthMeter;
    private Uri streamUri;
    private long stopPosition;
    private int lastState = ExoPlayer.STATE_IDLE;

    private ManagerPlayer managerPlayer;
    private Timer timerSleep;
    private TimerLoading timerLoading;
    private ScreenReceiver screenReceiver;

    FloatPlayerView floatPlayerView;
    private WindowManager.LayoutParams playerParams;
    private boolean playerAdded;
    private boolean hiddenByScreen;

    FloatQueue floatQueue;
    FloatPlaylistView floatPlaylist;
    FloatRelateVideo floatRelate;
    FloatChanel floatChanel;
    SettingVideoView settingView;
    private View dialogSelectView;
    private View dialogCreateView;
    private View dialogNoNetworkView;

    /**
     * Panels and dialogs shown over the player, oldest first. Back closes the last one.
     */
    private final ArrayList<View> panels = new ArrayList<>();

    private int popupSize;
    private boolean released;

    /**
     * Local binder: StreamApplication gets the running service from it.
     */
    public class MyBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = StreamApplication.getInstance();
        appDatabase = app.getAppDatabase();
        windowManager = app.getmWindowManager();
        themedContext = new ContextThemeWrapper(this, R.style.AppTheme);
        popupSize = app.getmSetting().getPopupSize();

        managerPlayer = new ManagerPlayer(app);
        managerPlayer.setManagerPlayerListene(managerPlayerListener);
        timerSleep = new Timer();
        timerSleep.setTimerListener(new Timer.TimerListener() {
            @Override
            public void stopPlayerByTime() {
                pause();
            }
        });
        timerLoading = new TimerLoading();
        timerLoading.setTimerListener(new TimerLoading.TimerListener() {
            @Override
            public void stopPlayerByTime() {
                // A failed extraction is tried once more for the video that is still pending.
                if (app.getVideoNextPlay() != null) {
                    extract(app.getVideoNextPlay(), false);
                }
            }
        });
        screenReceiver = new ScreenReceiver(this);
        screenReceiver.setScreenReceiverListener(screenListener);
        screenReceiver.startWatch();

        floatPlayerView = new FloatPlayerView(themedContext);
        floatPlayerView.setFloatPlayerViewListener(playerViewListener);
        floatQueue = new FloatQueue(themedContext);
        floatQueue.setFloatQueueListener(new PanelListener(floatQueue));
        floatPlaylist = new FloatPlaylistView(themedContext);
        floatPlaylist.setFloatPlaylistViewListener(playlistListener);
        floatRelate = new FloatRelateVideo(themedContext);
        floatRelate.setFloatRelateListener(new PanelListener(floatRelate));
        floatChanel = new FloatChanel(themedContext);
        floatChanel.setFloatChanelListener(new PanelListener(floatChanel));
        settingView = new SettingVideoView(themedContext);
        settingView.setSettingVideoViewListener(settingListener);

        playerParams = windowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        playerParams.gravity = Gravity.TOP | Gravity.START;
        applySize(popupSize);
        windowManager.addView(floatPlayerView, playerParams);
        playerAdded = true;
    }

    /**
     * The start intent carries no stream: the player shows the pending video while a screen
     * resolves its stream. A stream that arrived before the start intent is left playing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && streamUri == null) {
            startNewPlay();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * A screen picked a new video while the service runs: stop the old stream and show the pending
     * video (StreamApplication.getVideoNextPlay) until its stream arrives through startPlayVideo.
     */
    public void startNewPlay() {
        if (released) {
            return;
        }
        Video video = app.getVideoNextPlay() != null ? app.getVideoNextPlay() : app.getVideoPlaying();
        if (player != null) {
            player.stop();
        }
        streamUri = null;
        stopPosition = 0;
        showVideo(video);
    }

    /**
     * Plays the stream an intent of Video.buildIntentService carries: its data (SD), or the
     * VIDEO_HD extra when StreamApplication.isPlayHD(). A null intent is passed over.
     */
    public void startPlayVideo(Intent intent) {
        if (intent == null || released) {
            return;
        }
        Uri uri = intent.getData();
        String uriHD = intent.getStringExtra(Constants.VIDEO_HD);
        if (app.isPlayHD() && uriHD != null) {
            uri = Uri.parse(uriHD);
        }
        if (uri == null) {
            return;
        }
        streamUri = uri;
        preparePlayer(0);
        showVideo(app.getVideoNextPlay() != null ? app.getVideoNextPlay() : app.getVideoPlaying());
    }

    /**
     * Goes on to the next video of the play mode (an extraction gave no stream files).
     */
    public void nextVideo() {
        if (!released) {
            managerPlayer.nextPlayVideo(true);
        }
    }

    /**
     * The current video was asked for again: play it from its start.
     */
    public void reStartPosition() {
        if (player != null) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
            updateBackgroundButtonPlay();
        }
    }

    /**
     * Shows pause while the player plays and play otherwise, on the player and the playlist
     * panel.
     */
    public void updateBackgroundButtonPlay() {
        boolean playing = player != null && player.getPlayWhenReady();
        floatPlayerView.setBgBtnPlay();
        // updatePlay(true) shows the play icon.
        floatPlaylist.updatePlay(!playing);
    }

    /**
     * Marks whether the app's screens are gone (true, from setStateAtBackground) or back (false,
     * from each screen's onResume), in StreamApplication.setStopAllActivity.
     */
    public void setHasAdded(boolean stopAllActivity) {
        app.setStopAllActivity(stopAllActivity);
    }

    /**
     * Moves and resizes the floating windows to fit the screen after a rotation.
     */
    public void resetLocationOrentation() {
        if (released) {
            return;
        }
        applySize(panels.contains(floatPlaylist) ? SIZE_MAX : popupSize);
        for (View panel : panels) {
            View root = (View) panel.getParent();
            windowManager.updateViewLayout(root, panelParams(panel));
        }
    }

    /**
     * Closes the last panel or dialog the service opened. Returns true when one was closed, so the
     * screen keeps itself open; false when none is open.
     */
    public boolean onBackPress(boolean back) {
        return !panels.isEmpty() && closePanel(panels.get(panels.size() - 1));
    }

    /**
     * The app's screens are closing: the service goes on playing with only the popup player.
     */
    public void setStateAtBackground() {
        setHasAdded(true);
        closePanel(floatPlaylist);
        if (playerAdded && !hiddenByScreen) {
            floatPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses the player after ms milliseconds (the sleep timer). A new call replaces the old one.
     */
    public void startTimerSleep(long ms) {
        timerSleep.postTimer(ms);
    }

    /**
     * Sets the popup size: 0 small, 1 medium, 2 big, 3 max.
     */
    public void resizePopupPlayer(int size) {
        popupSize = size;
        if (!panels.contains(floatPlaylist)) {
            applySize(size);
        }
    }

    /**
     * Closes the options panel of the service, so that only one menu shows at a time.
     */
    public void removePopupMenu() {
        closePanel(settingView);
    }

    /**
     * Removes the floating "add to playlist" dialog.
     */
    public void removeDialogSelectPlaylist() {
        closePanel(dialogSelectView);
    }

    /**
     * Shows the floating "create playlist" dialog; the new playlist receives video. The flag is
     * not used.
     */
    public void showDialogCreatePlaylist(boolean flag, final Video video) {
        DialogCreatePlaylist dialog = new DialogCreatePlaylist(themedContext, 0, true);
        final View view = dialog.getView();
        dialog.setAlertCreatePlaylistViewListener(new DialogCreatePlaylist.AlertCreatePlaylistViewListener() {
            @Override
            public void onCancel() {
                closePanel(view);
            }

            @Override
            public void insertVideoToPlaylist(String idPlaylist) {
                closePanel(view);
                insertVideo(idPlaylist, video);
            }
        });
        closePanel(dialogCreateView);
        dialogCreateView = view;
        showPanel(view);
    }

    /**
     * The network is back: rebuilds the player and resumes the stream from the position kept by
     * setStopPosition. Does nothing while a player exists.
     */
    public void initializePlayer() {
        closePanel(dialogNoNetworkView);
        if (!released && player == null && streamUri != null) {
            preparePlayer(stopPosition);
        }
    }

    /**
     * The network is lost: keeps the position, releases the player and tells the user.
     */
    public void setStopPosition() {
        if (released) {
            return;
        }
        if (player != null) {
            stopPosition = player.getCurrentPosition();
            releasePlayer();
        }
        showDialogNoNetwork();
    }

    // ---------------------------------------------------------------- playing

    /**
     * Resolves the stream of video and plays it, the way the screens do: it becomes the pending
     * and the playing video, the popup shows it, and the extractor result goes to startPlayVideo.
     */
    private void playVideo(Video video) {
        if (video == null || released) {
            return;
        }
        if (!NetWork.isConnected(this)) {
            showDialogNoNetwork();
            return;
        }
        // False when video is already pending; StreamApplication then restarts it.
        if (app.setVideoNextPlay(video)) {
            app.setVideoPlaying(video);
            startNewPlay();
            extract(video, true);
        }
    }

    private void extract(final Video video, final boolean retry) {
        String now = String.valueOf(System.currentTimeMillis());
        if (appDatabase.insertVideoRecent("table_videos_recent", video, now)) {
            appDatabase.updateRecentRecord("table_videos_recent", video, now);
        }
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(app) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // A result for a video that is no longer pending is dropped.
                if (ytFiles == null || !video.getIdVideo().equals(app.getIdVideoNext())) {
                    return;
                }
                if (ytFiles.size() > 0) {
                    Utils.getYtFile(app, ytFiles, video);
                    startPlayVideo(video.buildIntentService(app));
                } else {
                    nextVideo();
                }
            }

            @Override
            protected void onCompleteNull() {
                if (retry) {
                    timerLoading.postTimer(TimerLoading.MINUS_01);
                }
            }
        };
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute("https://www.youtube.com/watch?v=" + video.getIdVideo());
    }

    private void preparePlayer(long position) {
        if (player == null) {
            bandwidthMeter = new DefaultBandwidthMeter();
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(playerListener);
            managerPlayer.setPlayer(player);
            floatPlayerView.setPlayer(player);
        }
        MediaSource source = new ExtractorMediaSource(streamUri, app.buildDataSourceFactory(bandwidthMeter),
                new DefaultExtractorsFactory(), mainHandler, null);
        player.prepare(source);
        if (position > 0) {
            player.seekTo(position);
        }
        player.setPlayWhenReady(true);
        stopPosition = 0;
        updateBackgroundButtonPlay();
    }

    private void releasePlayer() {
        if (player != null) {
            floatPlayerView.setPlayer(null);
            player.removeListener(playerListener);
            player.release();
            player = null;
            lastState = ExoPlayer.STATE_IDLE;
        }
    }

    private void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        updateBackgroundButtonPlay();
    }

    /**
     * Play and pause. Without a player (after an error or a network loss) the stream is loaded
     * again from the kept position; at the end of a stream it starts over.
     */
    private void togglePlay() {
        if (player == null) {
            initializePlayer();
        } else if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
            reStartPosition();
        } else {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
        updateBackgroundButtonPlay();
    }

    private void backVideo() {
        Video video = app.getVideoBackQueue();
        if (video != null) {
            playVideo(video);
        } else {
            reStartPosition();
        }
    }

    /**
     * Steps the play mode: in order (2), shuffle (1), repeat all (4), repeat one (5).
     */
    private void nextPlayMode() {
        int index = 0;
        for (int i = 0; i < PLAY_MODES.length; i++) {
            if (PLAY_MODES[i] == managerPlayer.getTypePlay()) {
                index = (i + 1) % PLAY_MODES.length;
            }
        }
        managerPlayer.setTypePlay(PLAY_MODES[index]);
        app.setTypePlayer(PLAY_MODES[index]);
        showPlayMode((ImageButton) floatPlayerView.findViewById(R.id.btn_shuffle));
        showPlayMode((ImageButton) floatPlaylist.findViewById(R.id.btn_shuffle));
    }

    private void showPlayMode(ImageButton button) {
        if (button == null) {
            return;
        }
        int image;
        int text;
        switch (managerPlayer.getTypePlay()) {
            case 1:
                image = R.drawable.ic_mode_shuffle;
                text = R.string.mode_shuffle;
                break;
            case 4:
                image = R.drawable.ic_mode_repeat_all;
                text = R.string.mode_repeat_all;
                break;
            case 5:
                image = R.drawable.ic_mode_repeat_one;
                text = R.string.mode_repeat_one;
                break;
            default:
                image = R.drawable.ic_mode_in_order;
                text = R.string.mode_in_order;
                break;
        }
        button.setImageResource(image);
        button.setContentDescription(getString(text));
    }

    // ---------------------------------------------------------------- likes and playlists

    private void toggleLike(ImageButton button) {
        Video video = app.getVideoPlaying();
        if (video == null) {
            return;
        }
        if (appDatabase.checkRecordExists(video.getIdVideo(), "table_videos_favorites")) {
            appDatabase.removeRow(video.getIdVideo(), "table_videos_favorites");
        } else {
            appDatabase.insertVideo("table_videos_favorites", video);
        }
        showLike(button, video);
        floatPlayerView.showInfo(video);
    }

    private void showLike(ImageButton button, Video video) {
        if (button != null && video != null) {
            boolean liked = appDatabase.checkRecordExists(video.getIdVideo(), "table_videos_favorites");
            button.setImageResource(liked ? R.drawable.ic_favorite : R.drawable.ic_favorite_border_black);
        }
    }

    private void insertVideo(String idPlaylist, Video video) {
        boolean exist;
        if (idPlaylist.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            exist = appDatabase.insertVideo("table_videos_favorites", video);
        } else {
            exist = appDatabase.insertVideoPlaylist("table_videos_playlist", video, idPlaylist);
        }
        if (exist) {
            Toast.makeText(this, R.string.video_already, Toast.LENGTH_LONG).show();
        } else {
            showVideo(app.getVideoPlaying());
        }
    }

    private void showDialogSelectPlaylist(final Video video) {
        DialogPlaylist dialog = new DialogPlaylist(themedContext, 0, true, video);
        final View view = dialog.getView();
        dialog.setAlertPlaylistViewListener(new DialogPlaylist.AlertPlaylistViewListener() {
            @Override
            public void onDismiss() {
                closePanel(view);
            }

            @Override
            public void insertVideoToPlaylist(int position, String idPlaylist) {
                closePanel(view);
                insertVideo(idPlaylist, video);
            }

            @Override
            public void onSelectPlaylist(String idPlaylist, int position) {
                closePanel(view);
                insertVideo(idPlaylist, video);
            }
        });
        closePanel(dialogSelectView);
        dialogSelectView = view;
        showPanel(view);
    }

    private void showDialogNoNetwork() {
        if (panels.contains(dialogNoNetworkView)) {
            return;
        }
        DialogNoNetwork dialog = new DialogNoNetwork(themedContext, true);
        final View view = dialog.getView();
        dialog.setDialogNoNetworkListner(new DialogNoNetwork.DialogNoNetworkListner() {
            @Override
            public void onOke() {
            }

            @Override
            public void onDimiss() {
                closePanel(view);
            }
        });
        dialogNoNetworkView = view;
        showPanel(view);
    }

    // ---------------------------------------------------------------- windows

    private WindowManager.LayoutParams windowParams(int width, int height, int flags) {
        @SuppressWarnings("deprecation")
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(width, height, type, flags, PixelFormat.TRANSLUCENT);
    }

    /**
     * Panels lie along the bottom of the screen. The lists take half the screen height; the
     * options panel and the dialogs take what they need. They take focus, so Back and typing reach
     * them.
     */
    private WindowManager.LayoutParams panelParams(View panel) {
        boolean list = panel == floatQueue || panel == floatPlaylist || panel == floatRelate || panel == floatChanel;
        int height = list ? Utils.getHeightScreen(this) / 2 : WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.MATCH_PARENT, height,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    private void applySize(int size) {
        int index = Math.max(0, Math.min(size, POPUP_WIDTHS.length - 1));
        playerParams.width = (int) (Utils.getWidthtScreen(this) * POPUP_WIDTHS[index]);
        if (playerAdded) {
            windowManager.updateViewLayout(floatPlayerView, playerParams);
        }
    }

    /**
     * Makes the popup player visible with the video's title, artist, like state and play mode.
     */
    private void showVideo(Video video) {
        if (video == null || released) {
            return;
        }
        if (!hiddenByScreen) {
            floatPlayerView.setVisibility(View.VISIBLE);
        }
        floatPlayerView.showInfo(video);
        showLike((ImageButton) floatPlaylist.findViewById(R.id.btn_like), video);
        if (panels.contains(floatQueue)) {
            floatQueue.refresh();
        }
        if (panels.contains(floatPlaylist)) {
            floatPlaylist.refresh();
        }
    }

    /**
     * Adds panel in its own window, inside a FrameLayoutBackEvent that closes it on Back.
     */
    private void showPanel(final View panel) {
        if (panel == null || panels.contains(panel) || released) {
            return;
        }
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        FrameLayoutBackEvent root = new FrameLayoutBackEvent(themedContext);
        root.setFrameLayoutBackEventListener(new FrameLayoutBackEvent.FrameLayoutBackEventListener() {
            @Override
            public void onImeBack() {
                closePanel(panel);
            }

            @Override
            public void onTouchEdittext() {
            }
        });
        panel.setVisibility(View.VISIBLE);
        root.addView(panel);
        windowManager.addView(root, panelParams(panel));
        panels.add(panel);
    }

    /**
     * Removes a panel shown by showPanel. Returns false when it was not showing. Closing the
     * playlist panel leaves full size.
     */
    private boolean closePanel(View panel) {
        if (panel == null || !panels.remove(panel)) {
            return false;
        }
        ViewGroup root = (ViewGroup) panel.getParent();
        windowManager.removeView(root);
        root.removeView(panel);
        if (panel == floatPlaylist) {
            applySize(popupSize);
        }
        return true;
    }

    /**
     * Stops everything the service runs: timers, the screen receiver, the player and the windows.
     * Runs once, from the close button or onDestroy.
     */
    private void release() {
        if (released) {
            return;
        }
        timerSleep.setTimerListener(null);
        timerLoading.setTimerListener(null);
        screenReceiver.stopWatch();
        releasePlayer();
        while (!panels.isEmpty()) {
            closePanel(panels.get(panels.size() - 1));
        }
        if (playerAdded) {
            windowManager.removeView(floatPlayerView);
            playerAdded = false;
        }
        app.clearExtractors();
        released = true;
    }

    // ---------------------------------------------------------------- listeners

    private final ExoPlayer.EventListener playerListener = new ExoPlayer.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            boolean ended = playbackState == ExoPlayer.STATE_ENDED && lastState != ExoPlayer.STATE_ENDED;
            lastState = playbackState;
            updateBackgroundButtonPlay();
            if (ended) {
                // Repeat one starts the video over; the other modes go on to their next video.
                managerPlayer.nextPlayVideo(false);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The position is kept; play or a network return loads the stream again.
            if (player != null) {
                stopPosition = player.getCurrentPosition();
                releasePlayer();
            }
            updateBackgroundButtonPlay();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    };

    private final ManagerPlayer.ManagerPlayerListener managerPlayerListener = new ManagerPlayer.ManagerPlayerListener() {
        @Override
        public void onProcessPlayChange(Video video) {
            playVideo(video);
        }

        @Override
        public void onPausePlay() {
            pause();
        }
    };

    private final FloatPlayerView.FloatPlayerViewListener playerViewListener = new FloatPlayerView.FloatPlayerViewListener() {
        @Override
        public void onAddFloatQueue() {
            showPanel(floatQueue);
            floatQueue.refresh();
        }

        /**
         * Full size: the player takes the screen width and the playlist panel opens below it.
         * Pressed again, both go back.
         */
        @Override
        public void onFullScreen() {
            if (!closePanel(floatPlaylist)) {
                applySize(SIZE_MAX);
                showPanel(floatPlaylist);
                floatPlaylist.refresh();
                showLike((ImageButton) floatPlaylist.findViewById(R.id.btn_like), app.getVideoPlaying());
                updateBackgroundButtonPlay();
            }
        }

        @Override
        public void onCancel() {
            release();
            app.onStopPlayService();
            stopSelf();
        }

        @Override
        public void onArtistVideo() {
            showPanel(floatChanel);
            floatChanel.setVideo(app.getVideoPlaying());
        }

        @Override
        public void onRelateVideo() {
            showPanel(floatRelate);
            floatRelate.setVideo(app.getVideoPlaying());
        }

        @Override
        public void onLike(Video video) {
            if (video != null) {
                appDatabase.insertVideo("table_videos_favorites", video);
                showLike((ImageButton) floatPlaylist.findViewById(R.id.btn_like), video);
            }
        }

        @Override
        public void onAddSettingVideoView() {
            settingView.setVideo(app.getVideoPlaying());
            showPanel(settingView);
        }

        @Override
        public void onShuffle(ImageButton btnShuffle) {
            nextPlayMode();
        }

        @Override
        public void onBackVideo() {
            backVideo();
        }

        @Override
        public void onPlay() {
            togglePlay();
        }

        @Override
        public void onNextVideo() {
            managerPlayer.nextPlayVideo(true);
        }

        @Override
        public void onShare() {
            if (app.getVideoPlaying() != null) {
                Utils.share(MusicService.this, app.getVideoPlaying().getIdVideo());
            }
        }

        @Override
        public void updateShuffe(ImageButton btnShuffle) {
            showPlayMode(btnShuffle);
        }
    };

    private final FloatPlaylistView.FloatPlaylistViewListener playlistListener = new FloatPlaylistView.FloatPlaylistViewListener() {
        @Override
        public void onPlay(ImageButton btnPlay) {
            togglePlay();
        }

        @Override
        public void onLikeVideo(ImageButton btnLike) {
            toggleLike(btnLike);
        }

        @Override
        public void onShuffle(ImageButton btnShuffle) {
            nextPlayMode();
        }

        @Override
        public void updateShuffle(ImageButton btnShuffle) {
            showPlayMode(btnShuffle);
        }

        @Override
        public void onBackVideo() {
            backVideo();
        }

        @Override
        public void onNextVideo() {
            managerPlayer.nextPlayVideo(true);
        }

        @Override
        public void onCancel() {
            closePanel(floatPlaylist);
        }

        @Override
        public void onPlayPosition(Video video) {
            playVideo(video);
        }
    };

    /**
     * Listener of a list panel: a tapped video plays (the panel has already queued it), cancel
     * closes the panel.
     */
    private class PanelListener implements FloatQueue.FloatQueueListener, FloatRelateVideo.FloatRelateListener,
            FloatChanel.FloatChanelListener {
        private final View panel;

        PanelListener(View panel) {
            this.panel = panel;
        }

        @Override
        public void onPlayPosition(Video video) {
            playVideo(video);
        }

        @Override
        public void onCancel() {
            closePanel(panel);
        }
    }

    /**
     * Options for the playing video. Screens open from here in a new task, since a service has
     * none.
     */
    private final SettingVideoView.SettingVideoViewListener settingListener = new SettingVideoView.SettingVideoViewListener() {
        @Override
        public void onCancel() {
            closePanel(settingView);
        }

        @Override
        public void onArtist(Video video) {
            closePanel(settingView);
            startActivity(video.buildIntentArtist(MusicService.this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public void onShare(Video video) {
            closePanel(settingView);
            Utils.share(MusicService.this, video.getIdVideo());
        }

        @Override
        public void onAddToPlaylist(Video video) {
            closePanel(settingView);
            showDialogSelectPlaylist(video);
        }

        @Override
        public void onDelete(Video video) {
        }

        @Override
        public void onPlayNext(Video video) {
            if (app.getVideosQuenue().size() == 0) {
                Toast.makeText(MusicService.this, R.string.info_no_queue, Toast.LENGTH_LONG).show();
            } else {
                app.addOneVideosQuenueNext(video);
                closePanel(settingView);
            }
        }

        @Override
        public void onAddToQueue(Video video) {
            app.addVideoToQueue(video);
            closePanel(settingView);
        }

        @Override
        public void onAlbum(Video video) {
            closePanel(settingView);
            startActivity(video.buildIntentChanel(MusicService.this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    /**
     * With power saving on, the popup is hidden while the screen is off; the sound goes on.
     */
    private final ScreenReceiver.ScreenReceiverListener screenListener = new ScreenReceiver.ScreenReceiverListener() {
        @Override
        public void onScreenOff() {
            if (playerAdded && app.getmSetting().getPowerSave() == Constants.ON_SETTING) {
                hiddenByScreen = true;
                floatPlayerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScreenOn() {
            showAgain();
        }

        @Override
        public void onScreenUser() {
            showAgain();
        }

        private void showAgain() {
            if (hiddenByScreen) {
                hiddenByScreen = false;
                floatPlayerView.setVisibility(View.VISIBLE);
            }
        }
    };
}
