/*
 * Shows the videos of one genre, using the genre name, a channel id and an image source passed in
 * the launching intent. When the device is online, LoaderIdPlaylist searches the channel for a
 * playlist whose id matches the compacted genre name and stores it in keySearch. loadVideos then
 * fetches pages through TaskGenresVideo and carries the next-page token in keyToken, so each
 * scroll to the list's end loads the following page. Tapping a video or the play-all button hands
 * videos to the application-wide queue and play service. getYoutubeDownloadUrl resolves the stream
 * files before playback starts, and a slide-in SettingVideoView offers per-video actions.
 */
package com.vn.hl.stream.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import com.vn.hl.stream.music.task.TaskGenresVideo;
import com.vn.hl.stream.music.utils.AnimationUtilShow;
import com.vn.hl.stream.music.utils.CircleTransformation;
import com.vn.hl.stream.music.utils.CropRectange;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;

/**
 * Implements ListViewCustom's listener so that reaching the end of the list calls onLoadNewData,
 * which asks for the next page.
 */
public class DetailGenresActivity extends BaseActivity implements ListViewCustom.ListViewCustomListener {
    /**
     * Format string whose single %s takes a region code.
     */
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/videos?chart=mostPopular&&videoCategoryId=10&regionCode=%s&key=YOUR_API_KEY&part=snippet&maxResults=50";
    /**
     * Page token for TaskGenresVideo. It starts empty so the first request fetches the first page,
     * and it is replaced by nextToken after each page that arrives. Once it is null, loadVideos
     * stops fetching and only hides the footer.
     */
    private String keyToken = "";

    private Handler handler;
    private ListViewCustom lVideos;
    private TopChartAdapter topChartAdapter;
    private AppDatabase appDatabase;
    private String name;
    /**
     * Read from the "id_video" extra and passed to LoaderIdPlaylist as the channel id to search.
     */
    private String idChannel;

    private AVLoadingIndicatorView indicatorView;

    /**
     * Pixel offsets taken from dimension resources, with the float cast down to int. mXFixTop is
     * the list's bottom padding and the landscape Y of the root view. mXFixBottom is the portrait
     * Y. Both also bound the drag range given to lVideos.setViewMove.
     */
    private int mXFixTop, mXFixBottom;
    private View mViewRoot;
    private Picasso picasso;
    /**
     * Playlist id found by LoaderIdPlaylist; null until that task succeeds, and TaskGenresVideo is
     * only started after it is set.
     */
    private String keySearch;

    private LinearLayout mViewHeaderInfo;
    private ImageView mThumble;
    private TextView mLabelSong;
    private TextView mLabelArtist;

    private BlurView mBlurView;
    private Intent intent;
    private ImageView mImageBlur;
    private FrameLayout mViewHeader;
    private FrameLayout mViewParent;
    private SettingVideoView mSettingVideoView;

    /**
     * First ad of the loaded batch. It stays null until onReceiveAd, so freeAppClick does nothing
     * before an ad arrives.
     */
    private NativeAdDetails nativeAd;
    private StartAppAd startAppAd;
    private StartAppNativeAd startAppNativeAd;
    private ImageView imgFreeApp;
    private TextView txtFreeApp;
    private Button btnInstall;


    public void freeAppClick(View view) {
        if (nativeAd != null) {
            nativeAd.sendClick(this);
        }
    }

    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            // The request asks for one ad, so index 0 is the only entry used.
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0);
            }
            // The impression is reported as soon as an ad exists, even if the ad views were not
            // found in the layout.
            if (nativeAd != null) {
                nativeAd.sendImpression(DetailGenresActivity.this);
                // btnInstall starts disabled in onCreate and is enabled here together with the
                // image and title, so the install button is clickable only once an ad is bound.
                if (imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);
                    btnInstall.setEnabled(true);
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                    imgFreeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            freeAppClick(v);
                        }
                    });
                    txtFreeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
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
     * Most actions close the panel through showViewSettingVideo, which toggles it; the panel is
     * visible whenever its buttons can be pressed. onAddToPlaylist and onShare leave the panel
     * open, and onAddToQueue leaves it open when the video is null.
     */
    private SettingVideoView.SettingVideoViewListener settingVideoViewListener = new SettingVideoView.SettingVideoViewListener() {
        @Override
        public void onCancel() {
            showViewSettingVideo();
        }

        @Override
        public void onAlbum(Video video) {
            showViewSettingVideo();
            IntentUtils.gotoActivityChanel(DetailGenresActivity.this, video);
        }

        @Override
        public void onArtist(Video video) {
            showViewSettingVideo();
            IntentUtils.gotoArtistActivity(DetailGenresActivity.this, video);
        }

        @Override
        public void onPlayNext(Video video) {
            // Puts the video right after the current one in the application queue instead of at
            // the end.
            StreamApplication.getInstance().addVideoNext(video);
            showViewSettingVideo();
        }

        @Override
        public void onAddToPlaylist(Video video) {
            showPlaylist(video);
        }

        @Override
        public void onAddToQueue(Video video) {
            if (video != null) {
                StreamApplication.getInstance().addVideoToQueue(video);
                showViewSettingVideo();
            }
        }

        @Override
        public void onDelete(Video video) {

        }

        @Override
        public void onShare(Video video) {
            // Shares only the video id; the link is built by Utils.share.
            Utils.share(DetailGenresActivity.this, video.getIdVideo());
        }
    };

    /**
     * Shared by the back button, the install button and the play-all button.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_install:
                    freeAppClick(btnInstall);
                    break;
                case R.id.btn_all:
                    if (topChartAdapter != null) {
                        if (NetWork.isConnected(DetailGenresActivity.this)) {
                            // The whole adapter list becomes the play queue. Playback starts from
                            // the first item only when no play service exists yet; otherwise only
                            // the queue is replaced.
                            StreamApplication.getInstance().setVideosQuenue(topChartAdapter.getlVideos());
                            if (StreamApplication.getInstance().getPlayService() == null) {
                                StreamApplication.getInstance().setVideoPlaying(topChartAdapter.getItem(0));
                                playVideo(topChartAdapter.getItem(0));
                            }
                        } else
                            showNetwork();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TopChartAdapter.TopChartAdapterListener topChartAdapterListener = new TopChartAdapter.TopChartAdapterListener() {

        @Override
        public void onClickItem(int position) {
            // Taps on list items are ignored while the settings panel covers the list.
            if (mSettingVideoView.getVisibility() != View.VISIBLE) {
                if (NetWork.isConnected(DetailGenresActivity.this)) {
                    Setting setting = appDatabase.getSetting();
                    // With the only-wifi setting on, a video plays only on a WIFI network. Any
                    // other network shows the only-wifi dialog instead, while with the setting off
                    // any connection is enough.
                    if (setting.getOnlyWifi() == Constants.ON_SETTING) {
                        if (NetWork.getNetwork(DetailGenresActivity.this) == NetWork.NetWorkTypes.WIFI)
                            saveAndPlayVideo(position);
                        else {
                            showAlertOnlyWifi();
                        }
                    } else {
                        saveAndPlayVideo(position);
                    }
                } else
                    showNetwork();
            }
        }

        @Override
        public void onShowViewSetting(Video video) {
            mSettingVideoView.setVideo(video);
            showViewSettingVideo();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and setContentView, and the action bar is hidden right after.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_genres);
        // Registers this activity with the application as the current main activity.
        StreamApplication.getInstance().setMainActivity(this);
        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(this);
        startAppNativeAd = new StartAppNativeAd(this);
        appDatabase = StreamApplication.getInstance().getAppDatabase();
        handler = new Handler();
        picasso = Picasso.with(this);
        mViewRoot = findViewById(R.id.view_root);
        mViewParent = (FrameLayout) findViewById(R.id.view_parent);
        mViewHeader = (FrameLayout) findViewById(R.id.view_header);
        // The settings panel is built in code and kept detached and hidden; showViewSettingVideo
        // attaches it to mViewParent only while it is shown.
        mSettingVideoView = new SettingVideoView(this);
        mSettingVideoView.hideViewAlbum();
        mSettingVideoView.setVisibility(View.GONE);
        mSettingVideoView.setSettingVideoViewListener(settingVideoViewListener);

        imgFreeApp = (ImageView) findViewById(R.id.ads_icon);
        txtFreeApp = (TextView) findViewById(R.id.ads_label);
        mXFixTop = (int) getResources().getDimension(R.dimen.fix_top_slide);
        mXFixBottom = (int) getResources().getDimension(R.dimen.margin_header_player);
        indicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicator);
        mImageBlur = (ImageView) findViewById(R.id.image_blur);
        mBlurView = new BlurView(this);

        findViewById(R.id.btn_all).setOnClickListener(onClickListener);
        btnInstall = (Button) findViewById(R.id.btn_install);
        btnInstall.setEnabled(false);
        btnInstall.setOnClickListener(onClickListener);

        lVideos = (ListViewCustom) findViewById(R.id.l_videos);
        // Adds the navigation bar height to the bottom padding so the last row can scroll clear of
        // the bar.
        if (Utils.checkHasNavigateBar(this)) {
            lVideos.setPadding(0, 0, 0, mXFixTop + Utils.getNavigationHeight(this));
        } else {
            lVideos.setPadding(0, 0, 0, mXFixTop);
        }
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();

        // Landscape sizes the root from the screen-width helper, portrait from the screen-height
        // helper.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.height = Utils.getWidthtScreen(this);
        } else {
            param.height = Utils.getHeightScreen(this);
        }
        lVideos.setViewMove(mViewRoot, mXFixBottom, mXFixTop);
        lVideos.setListViewCustomListener(this);
        lVideos.setEnabled(false);

        intent = getIntent();
        // One ad with its bitmap downloaded automatically, so onReceiveAd can show getImageBitmap
        // without loading it itself.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(2),
                nativeAdListener);
        // This class calls init only here. When offline, the spinner is hidden and the no-network
        // dialog appears after 3000 ms. Nothing in this class loads the list later, even if the
        // network returns.
        if (NetWork.isConnected(this)) {
            init();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicatorView.setVisibility(View.GONE);
                    showNetwork();
                }
            }, 3000);
        }
        showInfo();
        // setupBlurView calls showInfo again after configuring the blur view, so the header ends
        // with the blur view at index 1 and the info view at index 2.
        setupBlurView();

        //change orentation screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the root view's top margin is set to zero.
            FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();
            pr.topMargin = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The play service resets its orientation-dependent position before this activity moves
        // its own root view.
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().resetLocationOrentation();
        }
        changeOrentation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In portrait the root sits at mXFixBottom and list dragging is switched off. In any other
     * orientation it sits at mXFixTop and dragging is allowed.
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

    private void showNetwork() {
        // Confirming the dialog opens the system Wi-Fi settings; dismissing it does nothing.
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

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        // When a play service exists, its added flag is cleared each time this screen resumes.
        if (StreamApplication.getInstance().getPlayService() != null)
            StreamApplication.getInstance().getPlayService().setHasAdded(false);
        super.onResume();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Loads the cropped intent image into mImageBlur and sets up mBlurView to blur the content of
     * mViewParent with radius 25. The intent field must already be set from onCreate.
     */
    private void setupBlurView() {
        String sSrc = intent.getStringExtra(Constants.VIDEO_SRC);
        picasso.load(sSrc)
                .transform(new CropRectange())
                .into(mImageBlur);
        mBlurView.setupWith(mViewParent)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(25);
        showInfo();
    }

    @SuppressLint("InflateParams")
    private void showInfo() {
        // The info view of an earlier call is replaced, not stacked under the new one.
        mViewHeader.removeView(mViewHeaderInfo);
        // Inflated with no parent, so the layout attributes on the inflated root are not applied;
        // the view is placed by addView below with default parameters.
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_player_info, null);
        mViewHeaderInfo = (LinearLayout) view.findViewById(R.id.view_root_info);
        // When Utils.checkVersionOs21 returns false, the info block gets equal padding on all
        // sides from padding_origin.
        if (!Utils.checkVersionOs21()) {
            int padding = (int) getResources().getDimension(R.dimen.padding_origin);
            mViewHeaderInfo.setPadding(padding, padding
                    , padding, padding);
        }
        mThumble = (ImageView) view.findViewById(R.id.v_thumble);
        mLabelSong = (TextView) view.findViewById(R.id.v_label_song);
        mLabelArtist = (TextView) view.findViewById(R.id.v_label_artist);
        view.findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_share).setOnClickListener(onClickListener);
        String sLabelSong = intent.getStringExtra(Constants.VIDEO_NAME);
        String sSrc = intent.getStringExtra(Constants.VIDEO_SRC);
        picasso.load(sSrc)
                .transform(new CircleTransformation())
                .into(mThumble);
        // Both labels use the same VIDEO_NAME extra, one after the topic prefix and one after the
        // all-videos prefix plus a space.
        mLabelSong.setText(getResources().getString(R.string.topic) + sLabelSong);
        mLabelArtist.setText(getResources().getString(R.string.all_video_topic) + " " + intent.getStringExtra(Constants.VIDEO_NAME));
        // A child that still has a parent cannot be added again, so the blur view is detached
        // first. Indices 1 and 2 require the header layout to already hold a child at index 0,
        // which stays beneath the blur view.
        mViewHeader.removeView(mBlurView);
        mViewHeader.addView(mBlurView, 1);
        mViewHeader.addView(view, 2);
    }

    /**
     * Swaps the blurred header background to the tapped video's image; saveAndPlayVideo calls it
     * before queuing the video.
     */
    public void change(Video video){
        picasso.load(video.getSrc())
                .transform(new CropRectange())
                .into(mImageBlur);
    }

    private void init() {
        Intent intent = getIntent();
        // doInBackground lowercases name, so the VIDEO_NAME extra must be present before the task
        // runs.
        name = intent.getStringExtra(Constants.VIDEO_NAME);
        idChannel = intent.getStringExtra("id_video");
        new LoaderIdPlaylist().execute(idChannel);
    }

    @Override
    public void onTouch() {

    }

    @Override
    public void onPostDelta(float dx, float dy) {

    }

    /**
     * The position is an adapter index. The video goes to the application queue before playVideo
     * asks for it to play next.
     */
    public void saveAndPlayVideo(int position) {
        Video video = topChartAdapter.getItem(position);
        change(video);
        StreamApplication.getInstance().addNewVideoToQueue(video);
        playVideo(video);
    }

    private void playVideo(Video video) {
        // Proceeds only when the application accepts the video as the next one. The service is
        // started first with an intent without stream data, and the full intent is sent once the
        // extractor returns files. The retry flag is true, so a null extraction is tried once
        // more.
        if (StreamApplication.getInstance().setVideoNextPlay(video)) {
            StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
            String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
            getYoutubeDownloadUrl(youtubeLink, video, true);
        }
    }

    private void showAlertOnlyWifi() {
        DialogOnlyWifi dialogOnlyWifi = new DialogOnlyWifi(this);
        dialogOnlyWifi.show();
    }

    /**
     * Same extraction as playVideo without restarting the service, and with retry off, so this is
     * the last attempt.
     */
    private void rePlayLoadVideo(final Video video) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    private void showPlaylist(final Video video) {
        DialogPlaylist alertView;
        alertView = new DialogPlaylist(this, 0, false);
        // Both callbacks insert the same video, whether an existing playlist was picked or one was
        // chosen for insertion.
        alertView.setAlertPlaylistViewListener(new DialogPlaylist.AlertPlaylistViewListener() {
            @Override
            public void onSelectPlaylist(String idPlayList, int position) {
                insertVideo(idPlayList, video);
            }

            @Override
            public void insertVideoToPlaylist(int position, String idPlayList) {
                insertVideo(idPlayList, video);
            }

            @Override
            public void onDismiss() {

            }
        });
        alertView.show();
    }


    /**
     * Worked trace: the first call sends an empty token and gets page 1 with nextToken "X". The
     * next end-of-list call sends "X". When a page comes back with a null nextToken, the following
     * call only hides the footer. A null result leaves keyToken unchanged, so the next call
     * requests the same page again.
     */
    private void loadVideos() {
        if (keyToken != null) {
            lVideos.showFooter();
            TaskGenresVideo task = new TaskGenresVideo(keySearch, keyToken) {
                @Override
                public void processResult(ArrayList<Video> result, String nextToken) {
                    // The spinner is hidden whether or not the page arrived.
                    indicatorView.setVisibility(View.GONE);
                    if (result != null && !isCancelled()) {
                        // The first page creates the adapter and footer view. Later pages hide the
                        // footer and append to the existing adapter.
                        if (topChartAdapter == null) {
                            topChartAdapter = new TopChartAdapter(StreamApplication.getInstance(), result);
                            topChartAdapter.setTopChartAdapterListener(topChartAdapterListener);
                            DetailGenresActivity.this.lVideos.setAdapter(topChartAdapter);
                            DetailGenresActivity.this.lVideos.setFooterView(new ListViewCustom.ViewFooter(getApplicationContext()));
                        } else {
                            DetailGenresActivity.this.lVideos.hideFooter();
                            topChartAdapter.addVideo(result);
                        }
                        keyToken = nextToken;
                    }
                }
            };
            task.execute();
        } else {
            lVideos.hideFooter();
        }
    }

    /**
     * Visibility is the open/closed state. Opening attaches the panel to mViewParent and slides it
     * in from the bottom. Closing starts the hide animation and detaches it, which keeps the
     * attach and detach calls paired so the panel is never added twice.
     */
    private void showViewSettingVideo() {
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            mSettingVideoView.setVisibility(View.GONE);
            AnimationUtilShow.hideSlideBottom(this, mSettingVideoView);
            mViewParent.removeView(mSettingVideoView);
        } else {
            mSettingVideoView.setVisibility(View.VISIBLE);
            mViewParent.addView(mSettingVideoView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
            mSettingVideoView.startAnimation(animation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the settings panel. Next the play service gets the event, and the
        // screen closes only if the service returns false. With no service, back behaves normally.
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            showViewSettingVideo();
        } else if (StreamApplication.getInstance().getPlayService() != null) {
            if (!StreamApplication.getInstance().getPlayService().onBackPress(false)) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadNewData() {
        // Called by ListViewCustom when the list reaches its end.
        loadVideos();
    }

    // Looks up the playlist id matching the genre name, then loads its videos.
    private final class LoaderIdPlaylist extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The spinner stays until TaskGenresVideo delivers its result in loadVideos.
            indicatorView.setVisibility(View.VISIBLE);
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected String doInBackground(String... params) {
            Log.e("kkkkkk", "https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId=" + params[0] + "&maxResults=50");
            // A null response skips parsing, and onPostExecute then does nothing, so no videos are
            // requested.
            String contentSearch = RequestUtils.getData("https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId=" + params[0] + "&maxResults=50&key=YOUR_API_KEY");
            // The genre name is compacted before matching; for example " Rock Music" becomes
            // "rockmusic".
            return (contentSearch != null) ? JsonUtils.parseIdPlaylist(StreamApplication.getInstance(), contentSearch, name.toLowerCase().trim().replace(" ", "")) : null;
        }

        @Override
        protected void onPostExecute(String idPlaylist) {
            if (idPlaylist != null && !isCancelled()) {
                // keyToken is still empty at this point, so this first loadVideos call fetches the
                // first page of the playlist.
                keySearch = idPlaylist;
                loadVideos();
            }
        }
    }

    /**
     * Resolves the stream files for a watch link on a background task, leaving out WebM formats
     * and reading DASH manifests. A null file list does nothing, an empty one makes the play
     * service skip to the next video, and a non-empty one starts playback.
     */
    private void getYoutubeDownloadUrl(final String youtubeLink, final Video video, final boolean retry) {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(StreamApplication.getInstance()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                if (ytFiles != null) {
                    if (ytFiles.size() > 0) {
                        // Playback starts only if the video is still the application's next video.
                        // If A is tapped and then B before A's files arrive, B is next by then, so
                        // A's late result is dropped.
                        if (video != null && video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                            Utils.getYtFile(StreamApplication.getInstance(), ytFiles, video);
                            StreamApplication.getInstance().getPlayService().startPlayVideo(video.buildIntentService(StreamApplication.getInstance()));
                        }
                    } else {
                        // Skipping to the next video requires a play service to exist; playVideo
                        // starts one before extraction begins.
                        StreamApplication.getInstance().getPlayService().nextVideo();
                    }
                }
            }

            @Override
            protected void onCompleteNull() {
                // A retry goes through the same next-video check, so retrying a video that is no
                // longer next has no effect.
                // Only once: a second null result leaves the video unplayed.
                if (retry) {
                    rePlayLoadVideo(video);
                }
            }
        };

        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);
    }

    private void insertVideo(String idPlayList, Video video) {
        // The favourites id goes into the favourites table. Any other id is stored in the playlist
        // table together with that playlist id.
        if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            appDatabase.insertVideo("table_videos_favorites", video);
        } else {
            appDatabase.insertVideoPlaylist("table_videos_playlist", video, idPlayList);
        }
    }

    @Override
    protected void onDestroy() {
        // A no-network dialog still posted for an offline start is not shown once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
