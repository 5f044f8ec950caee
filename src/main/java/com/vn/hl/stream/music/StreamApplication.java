package com.vn.hl.stream.music;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.CacheVideos;
import com.vn.hl.stream.music.data.Setting;
import com.vn.hl.stream.music.data.Video;

import java.util.ArrayList;
import java.util.Random;

/**
 * Description: This class will be centre of information about
 * video queue, video playing, list video top and so on
 */
public class StreamApplication extends Application {
    private AppDatabase appDatabase; // Database app

    protected String userAgent;

    private WindowManager mWindowManager; // Window manager for add view abov device
    private boolean noReset; // Stop reset index of queue when load danh sách

    private int indexVideoQueue; // Index of video in queue
    /**
     * Position where addOneVideosQuenueNext inserts; normally one past indexVideoQueue.
     */
    private int indexAddVideoNext; // Index video add when user add video in queue

    private boolean onRepeat; // On repeat selection

    private boolean isPlayHD; // PLay HD

    private ArrayList<Video> videosQuenue; // Video queue list
    /**
     * Shuffle pool, emptied as videos are picked and refilled from videosQuenue when empty.
     */
    private ArrayList<Video> videosCopyQuenue; // Video Queue for random
    private ArrayList<Video> videosCache; // Video load from search list or category

    private BaseActivity mainActivity; // Main activity

    private CacheVideos rateVideos; // Video top
    private Setting mSetting; // App setting

    public static StreamApplication instance; // Instance of Application

    private boolean navigateVirtual; // Use navigate on device

    private boolean stopAllActivity; // For MusicPlay setting

    private boolean resumeHideShow; // For PlaFragment resome HideShow

    private boolean cancelLooper; // Cancel this looper when user on another activity

    private Video mVideoPlaying; // Video playing from MediaPlayFragment or VideoPlayActivity
    private Video videoNextPlay;  // Video play after
    private int typePlayer;  // Type player
    private boolean isTablet; // For media play fragment

    /**
     * On create application
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set here, so getInstance() returns null before the application is created.
        instance = this;
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        videosQuenue = new ArrayList<>();
        videosCopyQuenue = new ArrayList<>();
        typePlayer = 2;
        appDatabase = new AppDatabase(this);
        // The setting is read once at startup; setmSetting replaces it in memory only.
        mSetting = appDatabase.getSetting();
        listExtractor = new ArrayList<>();
    }

    private ArrayList<YouTubeUriExtractor> listExtractor; // List fild Extractor

    /**
     * Cancel all extractors in the list
     */
    public void clearExtractors() {
        // Each extractor is cancelled, but the list itself keeps its entries.
        for (int i = 0; i < listExtractor.size(); i++) {
            listExtractor.get(i).cancel(true);
        }
    }

    /**
     * Get AppDatabase
     *
     * @return Instance of AppDatabase
     */
    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

    /**
     * Set appdatabase
     *
     * @param appDatabase AppDatabase
     */
    public void setAppDatabase(AppDatabase appDatabase) {
        this.appDatabase = appDatabase;
    }

    /**
     * Get setting of application
     *
     * @return Setting object
     */
    public Setting getmSetting() {
        return mSetting;
    }

    /**
     * Set setting
     *
     * @param mSetting Instance of Setting
     */
    public void setmSetting(Setting mSetting) {
        this.mSetting = mSetting;
    }

    /**
     * Get main Activity
     *
     * @return Main activity
     */
    public BaseActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Set Main activity
     *
     * @param mainActivity BaseActivity
     */
    public void setMainActivity(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Get instace this class
     *
     * @return Instance of Application
     */
    public static StreamApplication getInstance() {
        return instance;
    }

    /**
     * Get index add Video On queue
     *
     * @return Index
     */
    public int getIndexAddVideoNext() {
        return indexAddVideoNext;
    }

    /**
     * Set index add Video queue
     *
     * @param indexQueue Index
     */
    public void setIndexAddVideoNext(int indexQueue) {
        this.indexAddVideoNext = indexQueue;
    }

    /**
     * Get arraylist video load from search or category
     *
     * @return ArrayList<Video>
     */
    public ArrayList<Video> getCacheVideos() {
        return videosCache;
    }

    /**
     * Set arraylist in videosCache
     *
     * @param videosCache ArrayList<Video>
     */
    public void setVideosCache(ArrayList<Video> videosCache) {
        this.videosCache = videosCache;
    }


    /**
     * Get object CacheVideos
     *
     * @return CacheVideos
     */
    public CacheVideos getRateVideos() {
        return rateVideos;
    }

    /**
     * Set object rate videos
     *
     * @param listVideos CacheVideos
     */
    public void setRateVideos(CacheVideos listVideos) {
        this.rateVideos = listVideos;
    }

    private int indexVideo;  // Index of video playing in Top


    /**
     * Get index top video playing in queue
     *
     * @return Index
     */
    public int getIndexVideo() {
        return indexVideo;
    }

    /**
     * Set index video
     *
     * @param indexVideo Index
     */
    public void setIndexVideo(int indexVideo) {
        this.indexVideo = indexVideo;
    }

    /**
     * Get index video in queue
     *
     * @return Index
     */
    public int getIndexVideoQueue() {
        return indexVideoQueue;
    }

    public void resetIndexNextOfVideo() {
    }

    /**
     * Set index video
     *
     * @param indexVideoQueue INdex
     */

    public void setIndexVideoQueue(int indexVideoQueue) {
        this.indexVideoQueue = indexVideoQueue;
    }


    /**
     * Get status resume HideShow
     *
     * @return boolean
     */
    public boolean isResumeHideShow() {
        return resumeHideShow;
    }

    /**
     * Set status resume HideShow
     *
     * @param resumeHideShow boolean
     */
    public void setResumeHideShow(boolean resumeHideShow) {
        this.resumeHideShow = resumeHideShow;
    }

    /**
     * Get video queue list
     *
     * @return ArrayList<Video>
     */
    public ArrayList<Video> getVideosQuenue() {
        return videosQuenue;
    }

    /**
     * Set replace video queue
     *
     * @param videosQuenue ArrayList<Video>
     */
    public void setVideosQuenue(ArrayList<Video> videosQuenue) {
        // The list passed in is copied, so later changes to the caller's list do not reach the
        // queue. Both indexes go back to 0. If a video is playing, it is moved or inserted at
        // position 0, so index 0 is the playing video.
        this.videosQuenue = new ArrayList<Video>(videosQuenue);
        videosCopyQuenue.clear();
        indexVideoQueue = 0;
        indexAddVideoNext = 0;
        if (mVideoPlaying != null) {
            int index = checkVideoOfQueue(mVideoPlaying);
            if (checkVideoOfQueue(mVideoPlaying) == -1) {
                this.videosQuenue.add(0, mVideoPlaying);
            } else {
                this.videosQuenue.remove(index);
                this.videosQuenue.add(0, mVideoPlaying);
            }
        }
    }

    public void addVideoCustom(Video video) {
        // Duplicates are checked with Video.equals here, not by id as in the other add methods.
        if (!videosQuenue.contains(video)) {
            videosQuenue.add(video);
        }
    }

    public void addNewVideoToQueue(Video video) {
        addOneVideosQuenue(video);
        setVideoPlaying(video);
    }


    /**
     * Add video to queue when watch video
     *
     * @param video Video played
     */
    public void addOneVideosQuenue(Video video) {
        // A new video goes right after the current one and becomes current. Example: [A,B,C] with
        // current 1 and adding D gives [A,B,D,C], current 2, next-insert point 3. A video already
        // in the queue only moves the indexes to its position.
        int indexQueue = checkVideoOfQueue(video);
        if (indexQueue == -1) {
            if (videosQuenue.size() == 0) {
                indexVideoQueue = 0;
                videosQuenue.add(indexVideoQueue, video);
            } else {
                indexVideoQueue++;
                videosQuenue.add(indexVideoQueue, video);
            }
            indexAddVideoNext = indexVideoQueue + 1;
        } else {
            indexVideoQueue = indexQueue;
            indexAddVideoNext = indexVideoQueue + 1;
        }
    }

    /**
     * Add video next
     *
     * @param video Video
     */
    public void addOneVideosQuenueNext(Video video) {
        if (videosQuenue.size() == 0) {
            videosQuenue.add(video);
            indexVideoQueue = 0;
            indexAddVideoNext = indexVideoQueue + 1;
        } else {
            int index = checkVideoOfQueue(video);
            Log.e("sasasa", index + " aaa");
            if (index == -1) {
                // indexAddVideoNext is not advanced after this insert, so each new "next" video
                // lands ahead of the ones added before it.
                videosQuenue.add(indexAddVideoNext, video);
            } else {
                // The current video is left where it is.
                if (index == indexVideoQueue) {
                } else {
                    // The video sits before the insertion point, so removing it shifts everything
                    // left by one. Example: [A,B,C,D] with current 2 (C) and next 3, adding A
                    // gives [B,C,A,D], current 1, next 2.
                    if (index < indexAddVideoNext) {
                        Log.e("sasasa 1", index + " aaa");
                        videosQuenue.remove(index);
                        videosQuenue.add(indexVideoQueue, video);
                        indexVideoQueue--;
                        indexAddVideoNext--;
                    } else {
                        Log.e("sasasa 2", index + " aaa");
                        // Example: [A,B,C,D] with current 1 and next 2, adding D removes it and
                        // reinserts it at 2, giving [A,B,D,C].
                        videosQuenue.remove(index);
                        if (indexAddVideoNext == 0) {
                            indexVideoQueue = 0;
                            indexAddVideoNext = indexVideoQueue + 1;
                        }
                        videosQuenue.add(indexAddVideoNext, video);
                    }
                }
            }
        }
    }

    /**
     * Aad video to queue
     *
     * @param video Video
     */
    public void addVideoToQueue(Video video) {
        boolean check = false;
        // Appends at the end with an id check; the current and next-insert indexes are not
        // changed.
        for (Video vd : videosQuenue) {
            if (vd.getIdVideo().equals(video.getIdVideo())) {
                check = true;
                break;
            }
        }
        if (!check) {
            videosQuenue.add(video);
        }
    }

    public void addVideoNext(Video video) {
        // using for add video next
        if (videosQuenue.size() == 0) {
            Toast.makeText(this, R.string.info_no_queue, Toast.LENGTH_LONG).show();
        } else {
            addOneVideosQuenueNext(video);
        }
    }

    /**
     * Find video in queue by id
     *
     * @param video Video
     * @return index in queue, or -1 if not found
     */
    private int checkVideoOfQueue(Video video) {
        // Matching is by getIdVideo(), so a different Video instance with the same id counts as
        // already queued.
        int index = -1;
        for (Video vd : videosQuenue) {
            if (vd.getIdVideo().equals(video.getIdVideo())) {
                index = videosQuenue.indexOf(vd);
                break;
            }
        }
        return index;
    }

    /**
     * Get top video
     *
     * @return Video
     */
    public Video getVideoTop() {
        // Always resets the top index to 0. Expects rateVideos to be set and its list to be
        // non-empty.
        indexVideo = 0;
        return rateVideos.getVideos().get(indexVideo);
    }

    /**
     * Clear list queue
     */
    public void clearQueue() {
        // The queue is cleared only while no service is bound.
        if (mBoundService == null) {
            videosQuenue.clear();
            videosCopyQuenue.clear();
            indexVideoQueue = 0;
            indexAddVideoNext = 0;
        }
    }

    /**
     * Replace data queue
     *
     * @param data ArrayList<Video>
     * @param pos  Index
     */
    public void swapQueue(ArrayList<Video> data, int pos) {
        videosQuenue.clear();
        videosCopyQuenue.clear();
        videosQuenue.addAll(data);
        // A pos of -1 or less keeps the current index. indexAddVideoNext is not touched.
        if (pos > -1) indexVideoQueue = pos;
    }

    /**
     * Get random video from queue
     *
     * @return Video
     */
    public Video getVideoRandomQueue() {
        Video nextVideo = null;
        Random radom = new Random();
        // When autoplay is on and the shuffle pool gives nothing, a random top video is queued
        // after the current one. The top list must not be empty, because Random.nextInt rejects a
        // bound of 0.
        if (mSetting.getAutoPlay() == Constants.ON_SETTING) {
            nextVideo = getVideoFromQueue(radom);
            if (nextVideo == null) {
                if (rateVideos != null) {
                    int pos = radom.nextInt(rateVideos.getVideos().size());
                    addOneVideosQuenue(rateVideos.getVideos().get(pos));
                    nextVideo = rateVideos.getVideos().get(pos);
                }
            }
        } else {
            nextVideo = getVideoFromQueue(radom);
        }
        return nextVideo;
    }

    private Video getVideoFromQueue(Random radom) {
        Video nextVideo = null;
        // videosCopyQuenue is the pool of not-yet-played videos for shuffle. When it is empty it
        // is refilled from the queue minus the current position. Every other video then plays once
        // before any repeats. If the queue holds only the current video, the pool stays empty and
        // null is returned. indexVideoQueue must be a valid position for this remove(int).
        if (videosCopyQuenue.size() == 0) {
            videosCopyQuenue.addAll(videosQuenue);
            videosCopyQuenue.remove(indexVideoQueue);
        }
        if (videosCopyQuenue.size() > 0) {
            int pos = radom.nextInt(videosCopyQuenue.size());
            indexVideoQueue = videosQuenue.indexOf(videosCopyQuenue.get(pos));
            addOneVideosQuenue(videosQuenue.get(indexVideoQueue));
            // The picked video is taken out of the pool so it is not chosen again this round.
            if (pos < videosCopyQuenue.size())
                videosCopyQuenue.remove(pos);
            nextVideo = videosQuenue.get(indexVideoQueue);
        }
        return nextVideo;
    }

    /**
     * Get video repeat
     *
     * @return Video
     */
    public Video getVideoRepeatQueue() {
        Video nextVideo = null;
        if (videosQuenue != null && videosQuenue.size() > 0) {
            // After the last video this wraps to the first.
            if (indexVideoQueue < videosQuenue.size() - 1)
                indexVideoQueue++;
            else
                indexVideoQueue = 0;
            addOneVideosQuenue(videosQuenue.get(indexVideoQueue));
            nextVideo = videosQuenue.get(indexVideoQueue);
        }
        return nextVideo;
    }

    /**
     * Get next video index
     *
     * @return Video
     */
    public Video getVideoIndexQueue() {
        Video nextVideo = null;
        if (videosQuenue != null && videosQuenue.size() > 0) {
            // Returns null at the end of the queue and leaves the index unchanged.
            if (indexVideoQueue < videosQuenue.size() - 1) {
                indexVideoQueue++;
                addOneVideosQuenue(videosQuenue.get(indexVideoQueue));
                nextVideo = videosQuenue.get(indexVideoQueue);
            }
        }
        return nextVideo;
    }

    /**
     * Get back video
     *
     * @return Video
     */
    public Video getVideoBackQueue() {
        Video nextVideo = null;
        if (videosQuenue != null && videosQuenue.size() > 0) {
            // Returns null at the first video and leaves the index unchanged.
            if (indexVideoQueue >= 1) {
                indexVideoQueue--;
                addOneVideosQuenue(videosQuenue.get(indexVideoQueue));
                nextVideo = videosQuenue.get(indexVideoQueue);
            }
        }
        return nextVideo;
    }


    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
        // The default factory hands network URIs to the HTTP factory. Both share the same
        // bandwidth meter.
        return new DefaultDataSourceFactory(this, defaultBandwidthMeter,
                buildHttpDataSourceFactory(defaultBandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
        // Requests carry the user agent built in onCreate.
        return new DefaultHttpDataSourceFactory(userAgent, defaultBandwidthMeter);
    }

    public boolean isNavigateVirtual() {
        return navigateVirtual;
    }

    public void setNavigateVirtual(boolean navigateVirtual) {
        this.navigateVirtual = navigateVirtual;
    }

    public boolean isNoReset() {
        return noReset;
    }

    public void setNoReset(boolean noReset) {
        this.noReset = noReset;
    }


    public void upBtnPlayBar() {
        // Needs a bound service; mBoundService is null otherwise.
        mBoundService.updateBackgroundButtonPlay();
    }

    boolean mServiceBound = false;

    public void onStartPlayService(Intent playerIntent) {
        // The first call both starts and binds the service, so it keeps running after the binding
        // is dropped. Later calls reuse the bound service.
        if (!mServiceBound) {
            startService(playerIntent);
            bindService(playerIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Service is active
            mBoundService.startNewPlay();
        }
    }

    MusicService mBoundService;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MyBinder myBinder = (MusicService.MyBinder) service;
            mBoundService = myBinder.getService();
            // This is set only in this asynchronous callback, after bindService returns.
            mServiceBound = true;
        }
    };

    public void onStopPlayService() {
        if (mServiceBound) {
            // Unbinds first and then stops. The pending next video is cleared with the service.
            unbindService(mServiceConnection);
            stopService(new Intent(this, MusicService.class));
            mServiceBound = false;
            mBoundService = null;
            videoNextPlay = null;
        }
    }

    public MusicService getPlayService() {
        return mBoundService;
    }


    public WindowManager getmWindowManager() {
        return mWindowManager;
    }

    public void setmWindowManager(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
    }

    public boolean isStopAllActivity() {
        return stopAllActivity;
    }

    public void setStopAllActivity(boolean stopAllActivity) {
        this.stopAllActivity = stopAllActivity;
    }

    public void research() {
        // Needs setMainActivity to have been called.
        mainActivity.research();
    }

    public boolean isCancelLooper() {
        return cancelLooper;
    }

    public void setCancelLooper(boolean cancelLooper) {
        this.cancelLooper = cancelLooper;
    }

    public int getTypePlayer() {
        return typePlayer;
    }

    public void setTypePlayer(int typePlayer) {
        this.typePlayer = typePlayer;
    }

    public Video getVideoNextPlay() {
        return videoNextPlay;
    }

    public boolean setVideoNextPlay(Video video) {
        boolean isSuccess = true;
        // Returns false when the same id is already pending. In that case a bound service restarts
        // its position instead of queueing a repeat.
        if (videoNextPlay == null) {
            videoNextPlay = video;
        } else if (!videoNextPlay.getIdVideo().equals(video.getIdVideo())) {
            videoNextPlay = video;
        } else {
            if (mBoundService != null) {
                mBoundService.reStartPosition();
            }
            isSuccess = false;
        }
        return isSuccess;
    }

    public String getIdVideoNext() {
        String id = null;
        if (videoNextPlay != null) {
            id = videoNextPlay.getIdVideo();
        }
        return id;
    }

    public boolean isPlayHD() {
        return isPlayHD;
    }

    public void setPlayHD(boolean playHD) {
        isPlayHD = playHD;
    }

    public void setAutoPlay(int auto) {
        mSetting.setAutoPlay(auto);
    }

    public boolean isTablet() {
        return isTablet;
    }

    public void setTablet(boolean tablet) {
        isTablet = tablet;
    }

    public boolean isOnRepeat() {
        return onRepeat;
    }

    public void setOnRepeat(boolean onRepeat) {
        this.onRepeat = onRepeat;
    }

    public Video getVideoPlaying() {
        return mVideoPlaying;
    }

    public void setVideoPlaying(Video videoPlaying) {
        this.mVideoPlaying = videoPlaying;
    }
}
