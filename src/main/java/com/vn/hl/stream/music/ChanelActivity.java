/*
 * Lists one channel's videos in a draggable list, loading pages through TaskGetVideoChannel, and
 * hands a chosen video to the app's play service once its YouTube stream URLs are extracted.
 * onCreate wires the views and starts a native ad request. When online it loads the first page;
 * when offline it shows a no-network dialog after 3 seconds. A tapped row goes through
 * connectivity and only-Wi-Fi checks, then saveAndPlayVideo, playVideo and getYoutubeDownloadUrl.
 * A bottom options panel, SettingArtistAlbum, is toggled by showViewSettingVideo. While it is
 * visible, row taps are ignored and Back closes it. pageToken is shared between loadVideos and its
 * callback, and a null token ends paging.
 */
package com.vn.hl.stream.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogOnlyWifi;
import com.ms.dt.top.music.widget.DialogPlaylist;
import com.ms.dt.top.music.widget.ListViewCustom;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.vn.hl.stream.music.adapter.TopChartAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Setting;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.task.TaskGetVideoChannel;
import com.vn.hl.stream.music.utils.AnimationUtilShow;
import com.vn.hl.stream.music.utils.CircleTransformation;
import com.vn.hl.stream.music.utils.CropRectange;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingArtistAlbum;
import com.wang.avi.AVLoadingIndicatorView;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;

/**
 * Acts as the ListViewCustom listener: onLoadNewData is the hook through which the list asks this
 * screen for the next page.
 */
public class ChanelActivity extends BaseActivity implements ListViewCustom.ListViewCustomListener {
    private Picasso picasso;
    private ImageView mThumble;
    private ImageView mImageBlur;
    private TextView mLabelSong;
    private TextView mLabelArtist;
    private FrameLayout mViewHeader;
    private LinearLayout mViewHeaderInfo;
    private FrameLayout mViewParent;
    private View mViewRoot;
    /**
     * Y offset given to the root view in landscape, and also the base bottom padding of the list.
     */
    private int mXFixTop;
    /**
     * Y offset given to the root view in portrait; passed with mXFixTop to the list as its
     * movement bounds.
     */
    private int mXFixBottom;

    private Intent mIntent;
    private BlurView mBlurView;

    private ListViewCustom lVideos;
    private String idChannel;
    /**
     * Starts as "" so the first load runs. Each page that arrives replaces it with that page's
     * next token, and once it becomes null loadVideos does nothing, so paging stops.
     */
    private String pageToken = "";
    /**
     * Stays null until the first page arrives; btn_all checks it, while row taps and playlist
     * inserts only happen after it exists.
     */
    private TopChartAdapter topChartAdapter;
    private AVLoadingIndicatorView indicatorView;
    private AppDatabase appDatabase;
    private SettingArtistAlbum mSettingArtistAlbum;

    private StartAppAd startAppAd;
    private StartAppNativeAd startAppNativeAd;
    /**
     * First native ad received; while null, freeAppClick and the install button do nothing.
     */
    private NativeAdDetails nativeAd;
    private ImageView imgFreeApp;
    private TextView txtFreeApp;
    private Button btnInstall;
    /**
     * Only used to post the delayed offline dialog, and cleared in onDestroy.
     */
    private Handler handler;

    /**
     * Forwards the click to the ad SDK for the loaded ad; the view argument is not used.
     */
    public void freeAppClick(View view) {
        if (nativeAd != null)
            nativeAd.sendClick(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView; the bar is then hidden.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_genres);

        picasso = Picasso.with(this);
        appDatabase = new AppDatabase(this);
        handler = new Handler();

        // Splash is disabled before the SDK init call so the init does not show it.
        StartAppAd.disableSplash();
        // start app integrate
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(this);
        startAppNativeAd = new StartAppNativeAd(this);

        mViewParent = (FrameLayout) findViewById(R.id.view_parent);
        mSettingArtistAlbum = new SettingArtistAlbum(this);
        mSettingArtistAlbum.setVisibility(View.GONE);
        mSettingArtistAlbum.setSettingArtistAlbumListener(settingVideoViewListener);

        imgFreeApp = (ImageView) findViewById(R.id.ads_icon);
        txtFreeApp = (TextView) findViewById(R.id.ads_label);

        //Drag Layout
        mViewRoot = findViewById(R.id.view_root);
        mXFixTop = (int) getResources().getDimension(R.dimen.fix_top_slide);
        mXFixBottom = (int) getResources().getDimension(R.dimen.margin_header_player);
        mViewHeader = (FrameLayout) findViewById(R.id.view_header);
        mImageBlur = (ImageView) findViewById(R.id.image_blur);
        mBlurView = new BlurView(this);

        indicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicator);

        // The root height is changed on the existing LayoutParams object, without calling
        // setLayoutParams, which still applies because onCreate runs before the first layout pass.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.height = Utils.getWidthtScreen(this);
        } else {
            param.height = Utils.getHeightScreen(this);
        }

        findViewById(R.id.btn_all).setOnClickListener(onClickListener);

        btnInstall = (Button) findViewById(R.id.btn_install);
        // Stays disabled until nativeAdListener receives an ad.
        btnInstall.setEnabled(false);
        btnInstall.setOnClickListener(onClickListener);
        lVideos = (ListViewCustom) findViewById(R.id.l_videos);

        // Bottom padding is mXFixTop, plus the navigation bar height when Utils reports one, so
        // the last rows can scroll clear of that space.
        if (Utils.checkHasNavigateBar(this)) {
            lVideos.setPadding(0, 0, 0,
                    mXFixTop + Utils.getNavigationHeight(this));
        } else {
            lVideos.setPadding(0, 0, 0, mXFixTop);
        }
        lVideos.setViewMove(mViewRoot, mXFixBottom, mXFixTop);
        lVideos.setEnabled(false);
        lVideos.setListViewCustomListener(this);

        mIntent = getIntent();
        // Channel id from the launching intent, passed unchanged to every page request.
        idChannel = mIntent.getStringExtra(Constants.VIDEO_CHANNEL_ID);

        //Load Ads native
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(1)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2), nativeAdListener);

        // The loading indicator stays visible until the first page callback. Offline, it is hidden
        // 3000 ms later and the no-network dialog opens, with no automatic reload afterwards.
        if (NetWork.isConnected(this)) {
            loadVideos();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicatorView.setVisibility(View.GONE);
                    showNetwork();
                }
            }, 3000);
        }

        // Needs mIntent, mViewHeader and mBlurView, all assigned above, because it reads the image
        // extra and builds the header.
        setupBlurView();
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();
            pr.topMargin = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The play service is null until playback has started, so the orientation reset only runs
        // when one exists.
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().resetLocationOrentation();
        }
        changeOrentation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Portrait puts the root view at mXFixBottom and locks list dragging. Landscape puts it at
     * mXFixTop and allows dragging. Nothing happens if either view is not yet set.
     */
    private void changeOrentation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mViewRoot != null && lVideos != null) {
                ViewCompat.setY(mViewRoot, mXFixBottom);
                lVideos.setAllowMove(false);
            }
        } else {
            if (mViewRoot != null && lVideos != null) {
                ViewCompat.setY(mViewRoot, mXFixTop);
                lVideos.setAllowMove(true);
            }
        }
    }

    /**
     * OK opens the system Wi-Fi settings, and dismissing does nothing. Either way, no page is
     * reloaded from here.
     */
    private void showNetwork() {
        NetWork.showPopupNetwordListener(this, new DialogNoNetwork.DialogNoNetworkListner() {
            @Override
            public void onOke() {
                startActivity(new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onDimiss() {
            }
        });
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        // Clears the play service's added flag on every return to this screen, but only if a
        // service exists.
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().setHasAdded(false);
        }
        super.onResume();
    }

    @SuppressLint("InflateParams")
    private void showInfo() {
        // Inflated without a parent and attached to the header later with explicit indexes.
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_player_info, null);
        mViewHeaderInfo = (LinearLayout) view.findViewById(R.id.view_root_info);
        // When Utils.checkVersionOs21() is false, the info row gets padding_origin on all four
        // sides.
        if (!Utils.checkVersionOs21()) {
            int padding = (int) getResources().getDimension(R.dimen.padding_origin);
            mViewHeaderInfo.setPadding(padding, padding, padding, padding);
        }

        mThumble = (ImageView) view.findViewById(R.id.v_thumble);
        mLabelSong = (TextView) view.findViewById(R.id.v_label_song);
        mLabelArtist = (TextView) view.findViewById(R.id.v_label_artist);
        view.findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_share).setOnClickListener(onClickListener);

        String sSrc = mIntent.getStringExtra(Constants.VIDEO_SRC);
        // The same image extra is shown here as a circle and, in setupBlurView, cropped as the
        // blurred background.
        picasso.load(sSrc).transform(new CircleTransformation()).into(mThumble);
        mLabelSong.setText("Channel: " + mIntent.getStringExtra(Constants.VIDEO_ARTIST));
        mLabelArtist.setText(getResources().getString(R.string.all_video_channel));
        // Removing first keeps addView from failing if the blur view already has a parent. Index 1
        // requires mViewHeader to hold at least one child, since addView fails on an index past
        // the child count. The result is: existing child 0, blur view at 1, info row at 2.
        mViewHeader.removeView(mBlurView);
        mViewHeader.addView(mBlurView, 1);
        mViewHeader.addView(view, 2);
    }

    /**
     * Loads the cropped channel image into mImageBlur, then sets the blur view to blur mViewHeader
     * with the RenderScript algorithm at radius 25. It calls showInfo last so the blur view and
     * info row are inserted above the header's first child.
     */
    private void setupBlurView() {
        String sSrc = mIntent.getStringExtra(Constants.VIDEO_SRC);
        picasso.load(sSrc).transform(new CropRectange())
                .into(mImageBlur);

        mBlurView.setupWith(mViewHeader)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(25);
        showInfo();
    }

    /**
     * Both callbacks insert the same video into the chosen playlist, and the position argument is
     * ignored.
     */
    private void showPlaylist(final Video video) {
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

    /**
     * Toggles the options panel. It is attached to mViewParent only while shown: hiding sets it
     * GONE, runs the slide-out and detaches it, and showing re-adds it and slides it in from the
     * bottom. Other code tests its visibility to know whether it is open.
     */
    private void showViewSettingVideo() {
        if (mSettingArtistAlbum.getVisibility() == View.VISIBLE) {
            mSettingArtistAlbum.setVisibility(View.GONE);
            AnimationUtilShow.hideSlideBottom(this, mSettingArtistAlbum);
            mViewParent.removeView(mSettingArtistAlbum);
        } else {
            mSettingArtistAlbum.setVisibility(View.VISIBLE);
            mViewParent.addView(mSettingArtistAlbum);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
            mSettingArtistAlbum.startAnimation(animation);
        }
    }

    /**
     * Play next queues the video after the current one and closes the panel, add to playlist opens
     * the dialog with the panel left open, and share sends the video id.
     */
    private SettingArtistAlbum.SettingArtistAlbumListener settingVideoViewListener = new SettingArtistAlbum.SettingArtistAlbumListener() {
        @Override
        public void onCancel() {
            showViewSettingVideo();
        }

        @Override
        public void onPlayNext(Video video) {
            StreamApplication.getInstance().addVideoNext(video);
            showViewSettingVideo();
        }

        @Override
        public void onAddToPlaylist(Video video) {
            showPlaylist(video);
        }

        @Override
        public void onShare(Video video) {
            Utils.share(ChanelActivity.this, video.getIdVideo());
        }
    };

    /**
     * Back is handled in order: first it closes the options panel, then it lets the play service
     * consume it (onBackPress returning true), and only otherwise does the default action close
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (mSettingArtistAlbum.getVisibility() == View.VISIBLE) {
            Log.e("1", "1");
            showViewSettingVideo();
        } else {
            if (StreamApplication.getInstance().getPlayService() != null) {
                if (!StreamApplication.getInstance().getPlayService().onBackPress(false)) {
                    Log.e("2", "2");
                    super.onBackPressed();
                }
            } else {
                Log.e("3", "3");
                super.onBackPressed();
            }
        }
    }

    /**
     * No-op: this screen does not react to list touches or drag deltas.
     */
    @Override
    public void onTouch() {
    }

    @Override
    public void onPostDelta(float dx, float dy) {
    }

    /**
     * Each request from the list starts another page load with the current pageToken.
     */
    @Override
    public void onLoadNewData() {
        loadVideos();
    }

    /**
     * Does nothing once pageToken is null. The callback hides the indicator and ignores a null
     * result or a cancelled task, so pageToken keeps its old value and the next request asks for
     * the same page again. Example: "" returns page one with token "X", the next call requests
     * "X", and a null next token ends loading.
     */
    private void loadVideos() {
        if (pageToken != null) {
            TaskGetVideoChannel taskGet = new TaskGetVideoChannel(idChannel, pageToken) {

                @Override
                public void preProcess() {
                }

                @Override
                public void processResult(ArrayList<Video> result,
                                          String nextPageToken) {
                    indicatorView.setVisibility(View.GONE);
                    if (result != null && !isCancelled()) {
                        pageToken = nextPageToken;
                        // The first page creates the adapter with the application context, and
                        // later pages are appended to it.
                        if (topChartAdapter == null) {
                            topChartAdapter = new TopChartAdapter(
                                    StreamApplication.getInstance(), result);
                            topChartAdapter
                                    .setTopChartAdapterListener(topChartAdapterListener);
                            lVideos.setAdapter(topChartAdapter);
                        } else {
                            topChartAdapter.addVideo(result);
                        }
                    }
                }
            };
            taskGet.execute();
        }
    }

    /**
     * Takes the first ad of the returned list and reports its impression. If the icon and label
     * views exist, it enables them and the install button, shows the ad image and title, and
     * routes clicks on them to freeAppClick. On failure only the label text changes.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd
                    .getNativeAds();
            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0);
            }

            if (nativeAd != null) {
                nativeAd.sendImpression(ChanelActivity.this);
                if (imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);
                    btnInstall.setEnabled(true);
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                    imgFreeApp.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            freeAppClick(v);
                        }
                    });
                    txtFreeApp.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            freeAppClick(v);
                        }
                    });
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            if (txtFreeApp != null) {
                txtFreeApp.setText("Error while loading Native Ad");
            }
        }
    };


    /**
     * Taps are ignored while the options panel is open. Offline, the no-network dialog opens. With
     * the only-Wi-Fi setting on and a non-Wi-Fi network, an alert is shown instead of playing. In
     * all other cases the tapped video is queued and played.
     */
    private TopChartAdapter.TopChartAdapterListener topChartAdapterListener = new TopChartAdapter.TopChartAdapterListener() {
        @Override
        public void onClickItem(int position) {
            if (mSettingArtistAlbum.getVisibility() != View.VISIBLE) {
                if (NetWork.isConnected(ChanelActivity.this)) {
                    Setting setting = appDatabase.getSetting();
                    if (setting.getOnlyWifi() == Constants.ON_SETTING) {
                        if (NetWork.getNetwork(ChanelActivity.this) == NetWork.NetWorkTypes.WIFI) {
                            saveAndPlayVideo(position);
                        } else {
                            showAlertOnlyWifi();
                        }
                    } else {
                        saveAndPlayVideo(position);
                    }
                } else {
                    showNetwork();
                }
            }
        }

        @Override
        public void onShowViewSetting(Video video) {
            mSettingArtistAlbum.setVideo(video);
            showViewSettingVideo();
        }
    };

    /**
     * Appends the tapped adapter item to the app queue, then starts it through playVideo.
     */
    public void saveAndPlayVideo(int position) {
        Video video = topChartAdapter.getItem(position);
        StreamApplication.getInstance().addNewVideoToQueue(video);
        playVideo(video);
    }

    /**
     * btn_all replaces the whole queue with the adapter's videos, but only starts the first one
     * when no play service exists yet. btn_share shares the intent's "id_video" extra, and
     * btn_install forwards to freeAppClick.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_all:
                    if (topChartAdapter != null) {
                        if (NetWork.isConnected(ChanelActivity.this)) {
                            StreamApplication.getInstance().setVideosQuenue(
                                    topChartAdapter.getlVideos());
                            if (StreamApplication.getInstance().getPlayService() == null) {
                                StreamApplication.getInstance().setVideoPlaying(
                                        topChartAdapter.getItem(0));
                                playVideo(topChartAdapter.getItem(0));
                            }
                        } else {
                            showNetwork();
                        }
                    }
                    break;
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_share:
                    Utils.share(ChanelActivity.this, mIntent.getStringExtra("id_video"));
                    break;
                case R.id.btn_install:
                    freeAppClick(btnInstall);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Proceeds only when setVideoNextPlay accepts the video. It then starts the service with an
     * intent that carries no stream data and extracts the stream from the watch URL with one retry
     * allowed.
     */
    private void playVideo(final Video video) {
        if (StreamApplication.getInstance().setVideoNextPlay(video)) {
            StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
            String youtubeLink = "https://www.youtube.com/watch?v="
                    + video.getIdVideo();
            getYoutubeDownloadUrl(youtubeLink, video, true);
        }
    }

    /**
     * Same watch URL as playVideo, but with retry off, and without setVideoNextPlay or a service
     * restart.
     */
    private void rePlayLoadVideo(final Video video) {
        String youtubeLink = "https://www.youtube.com/watch?v="
                + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    private void showAlertOnlyWifi() {
        DialogOnlyWifi dialogOnlyWifi = new DialogOnlyWifi(this);
        dialogOnlyWifi.show();
    }

    /**
     * Each call first records the video in the recent table with the current time in milliseconds.
     * With a non-empty stream set, playback starts only if the video is still the app's next video
     * id. So if A is tapped and then B, a late result for A is dropped. An empty set skips to the
     * next video, and a null set does nothing here.
     */
    private void getYoutubeDownloadUrl(String youtubeLink,
                                       final Video video, final boolean retry) {
        appDatabase.insertVideoRecent("table_videos_recent", video, String.valueOf(System.currentTimeMillis()));
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(StreamApplication.getInstance()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                if (ytFiles != null) {
                    if (ytFiles.size() > 0) {
                        if (video != null && video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                            Utils.getYtFile(StreamApplication.getInstance(), ytFiles, video);
                            StreamApplication.getInstance().getPlayService().startPlayVideo(video.buildIntentService(StreamApplication.getInstance()));
                        }
                    } else {
                        StreamApplication.getInstance().getPlayService().nextVideo();
                    }
                }
            }

            @Override
            protected void onCompleteNull() {
                // Retries extraction for the same video without calling setVideoNextPlay or
                // restarting the service. Each retry also writes another recent-video row.
                // Only once: a second null result leaves the video unplayed.
                if (retry) {
                    rePlayLoadVideo(video);
                }
            }
        };
        // WebM formats are excluded and the DASH manifest is parsed, which changes which formats
        // Utils.getYtFile can choose from.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);
    }

    /**
     * Favorites and other playlists use different tables. Each insert returns true when the video
     * is already there, which shows a toast. Only a new favorite marks the video as favorite and
     * refreshes the list.
     */
    private void insertVideo(String idPlayList, Video video) {
        if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            boolean exist = appDatabase.insertVideo("table_videos_favorites", video);
            if (exist) {
                Toast.makeText(this, R.string.video_already,
                        Toast.LENGTH_LONG).show();
            } else {
                video.setFavorite(true);
                topChartAdapter.notifyDataSetChanged();
            }
        } else {
            boolean exist = appDatabase.insertVideoPlaylist("table_videos_playlist", video, idPlayList);
            if (exist) {
                Toast.makeText(this, R.string.video_already,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A no-network dialog still posted for an offline start is not shown once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
