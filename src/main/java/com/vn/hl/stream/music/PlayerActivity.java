/*
 * Shows a country's popular music videos in a list under a blurred header for the chosen video,
 * and starts playback through the application-wide play service. On creation it reads a page
 * token, country and video index from the launch intent; when online, init() builds the list from
 * the application's cached videos and plays the chosen one, and each scroll to the end fetches
 * another page with keyToken. Tapping an item checks the network and the only-Wi-Fi setting,
 * updates the queue and header, then playVideo starts the service and resolves stream files on a
 * background extractor. topChartAdapter stays null until a list is loaded, and several paths check
 * it before acting. A native ad fills the ad banner, and a slide-in settings panel offers
 * per-video actions.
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
import com.vn.hl.stream.music.task.TaskPopularVideo;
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

public class PlayerActivity extends BaseActivity implements ListViewCustom.ListViewCustomListener{
    /**
     * The one %s is filled with a region code by PopularVideosLoader; the request asks for up to
     * 50 most-popular videos of category 10, with snippet data.
     */
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/videos?chart=mostPopular&&videoCategoryId=10&regionCode=%s&key=YOUR_API_KEY&part=snippet&maxResults=50";
    private Picasso picasso;
    private Handler handler;
    private ListViewCustom lVideos;
    private FrameLayout mViewParent;
    private TopChartAdapter topChartAdapter;
    /**
     * keyToken is the next-page token: it starts as the intent extra and is replaced by each
     * loaded page's token, and when it is null no further page is requested. keyCodeCountry is the
     * region used for those pages.
     */
    private String keyToken,keyCodeCountry;
    private BlurView mBlurView;
    private ImageView mImageBlur;
    private FrameLayout mViewHeader;
    private LinearLayout mViewHeaderInfo;
    private ImageView mThumble;
    private TextView mLabelSong;
    private TextView mLabelArtist;
    private View mViewRoot;
    /**
     * Starts as the launch intent; saveAndPlayVideo replaces it with an intent built from the
     * tapped video, so the share button reads the last assigned one.
     */
    private Intent mIntent;
    private SettingVideoView mSettingVideoView;
    /**
     * Pixel offsets read from dimension resources: the Y positions of mViewRoot in landscape (top)
     * and portrait (bottom), also passed to the list as its movement bounds.
     */
    private int mXFixTop, mXFixBottom;
    private AppDatabase appDatabase;
    private AVLoadingIndicatorView indicatorView;

    private Button btnInstall;
    private ImageView imgFreeApp;
    private TextView txtFreeApp;
    private StartAppAd startAppAd;
    private StartAppNativeAd startAppNativeAd;
    /**
     * First ad of the last received batch; while it is null, freeAppClick and the install button
     * do nothing.
     */
    private NativeAdDetails nativeAd;

    /**
     * On success, takes the first native ad, reports an impression and fills the banner; on
     * failure it only shows an error text in the label.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd
                    .getNativeAds();
            if (nativeAdsList.size() > 0) {
                // pick the first ad from the list
                nativeAd = nativeAdsList.get(0);
            }

            // call sendImpression() when showing the ad element
            if (nativeAd != null) {
                nativeAd.sendImpression(PlayerActivity.this);

                // The install button was disabled in onCreate, so it only becomes clickable here,
                // once an ad is present.
                if (imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);
                    btnInstall.setEnabled(true);
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                    // Both the icon and the label route to freeAppClick, which reports the click
                    // to the ad SDK.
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
     * Reports a click on the current native ad; ignored when none has been received.
     */
    public void freeAppClick(View view) {
        if (nativeAd != null) {
            nativeAd.sendClick(this);
        }
    }

    /**
     * showViewSettingVideo toggles the panel, so calling it while the panel is shown closes it.
     * Most actions close the panel and then act; add-to-playlist leaves it open behind the dialog,
     * share and delete leave it as it is, and add-to-queue closes it only for a non-null video.
     */
    private SettingVideoView.SettingVideoViewListener settingVideoViewListener = new SettingVideoView.SettingVideoViewListener() {
        @Override
        public void onCancel() {
            showViewSettingVideo();
        }

        @Override
        public void onAlbum(Video video) {
            showViewSettingVideo();
            IntentUtils.gotoActivityChanel(PlayerActivity.this, video);
        }

        @Override
        public void onArtist(Video video) {
            showViewSettingVideo();
            IntentUtils.gotoArtistActivity(PlayerActivity.this, video);
        }

        @Override
        public void onPlayNext(Video video) {
            // Puts the video right after the current one in the application queue.
            StreamApplication.getInstance().addVideoNext(video);
            showViewSettingVideo();

        }

        @Override
        public void onAddToPlaylist(Video video) {
            showPlaylist(video);

        }

        @Override
        public void onAddToQueue(Video video) {
            if(video != null){
                StreamApplication.getInstance().addVideoToQueue(video);
                showViewSettingVideo();
            }
        }

        @Override
        public void onShare(Video video) {
            Utils.share(PlayerActivity.this, video.getIdVideo());
        }

        @Override
        public void onDelete(Video video) {

        }
    };

    /**
     * Shared by the back and share buttons of the header overlay, the install button and the
     * play-all button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;

                case R.id.btn_install:
                    freeAppClick(btnInstall);
                    break;

                case R.id.btn_share:
                    // Shares the id_video extra of mIntent, which after a tap belongs to the
                    // tapped video's intent.
                    Utils.share(PlayerActivity.this, mIntent.getStringExtra("id_video"));
                    break;

                case R.id.btn_all:
                    // Ignored until the list has loaded.
                    if (topChartAdapter == null) {
                        break;
                    }
                    // Play-all replaces the application queue with the whole list, but starts the
                    // first item only when no play service exists yet; a running service keeps its
                    // current video and just gets the new queue.
                    if (NetWork.isConnected(PlayerActivity.this)) {
                        StreamApplication.getInstance().setVideosQuenue(topChartAdapter.getlVideos());
                        if (StreamApplication.getInstance().getPlayService() == null){
                            StreamApplication.getInstance().setVideoPlaying(topChartAdapter.getItem(0));
                            playVideo(topChartAdapter.getItem(0));
                        }
                    } else {
                        showNetwork();
                    }
                    break;
            }
        }
    };

    private TopChartAdapter.TopChartAdapterListener topChartAdapterListener = new TopChartAdapter.TopChartAdapterListener() {
        @Override
        public void onClickItem(int position) {
            // Taps are ignored while the settings panel is shown. Otherwise playback needs a
            // connection and, with the only-Wi-Fi setting on, a Wi-Fi network; each failed check
            // shows its own dialog instead.
            if(mSettingVideoView.getVisibility() != View.VISIBLE){
                if (NetWork.isConnected(PlayerActivity.this)) {
                    Setting setting = appDatabase.getSetting();
                    if(setting.getOnlyWifi() == Constants.ON_SETTING){
                        if(NetWork.getNetwork(PlayerActivity.this) == NetWork.NetWorkTypes.WIFI){
                            saveAndPlayVideo(position);
                        }else {
                            showAlertOnlyWifi();
                        }
                    }else {
                        saveAndPlayVideo(position);
                    }

                } else {
                    showNetwork();
                }
            }
        }

        @Override
        public void onShowViewSetting(Video video) {
            // Binds the video first so the panel opens showing the right item.
            mSettingVideoView.setVideo(video);
            showViewSettingVideo();
        }
    };

    /**
     * Both selection callbacks of the dialog lead to insertVideo with the chosen playlist id and
     * the same video.
     */
    private void showPlaylist(final Video video){
        final DialogPlaylist alertView = new DialogPlaylist(PlayerActivity.this,0,false);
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature must run before any content is set, so it comes ahead of super.onCreate
        // and setContentView; the action bar is then hidden.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_genres);
        StreamApplication.getInstance().setMainActivity(this);
        StartAppAd.disableSplash();

        // The ad SDK is initialised before the interstitial and native ad objects are made from
        // this activity.
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",true);
        startAppAd = new StartAppAd(this);
        startAppNativeAd = new StartAppNativeAd(this);

        picasso = Picasso.with(this);
        appDatabase = StreamApplication.getInstance().getAppDatabase();
        handler = new Handler();
        mViewParent = (FrameLayout) findViewById(R.id.view_parent);
        indicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicator);
        mSettingVideoView = new SettingVideoView(PlayerActivity.this);
        mSettingVideoView.setVisibility(View.GONE);
        mSettingVideoView.setSettingVideoViewListener(settingVideoViewListener);

        imgFreeApp = (ImageView) findViewById(R.id.ads_icon);
        txtFreeApp = (TextView) findViewById(R.id.ads_label);
        mViewRoot = findViewById(R.id.view_root);
        mXFixTop = (int) getResources().getDimension(R.dimen.fix_top_slide);
        mXFixBottom = (int) getResources().getDimension(R.dimen.margin_header_player);
        // The root view's height is set to the screen width in landscape and the screen height in
        // portrait, as Utils reports them.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            param.height = Utils.getWidthtScreen(this);
        } else {
            param.height = Utils.getHeightScreen(this);
        }

        mViewHeader = (FrameLayout) findViewById(R.id.view_header);
        mImageBlur = (ImageView) findViewById(R.id.image_blur);
        mBlurView = new BlurView(this);

        findViewById(R.id.btn_all).setOnClickListener(clickListener);

        btnInstall = (Button) findViewById(R.id.btn_install);
        btnInstall.setEnabled(false);
        btnInstall.setOnClickListener(clickListener);

        lVideos = (ListViewCustom) findViewById(R.id.l_videos);
        // Bottom padding keeps the last rows above the top offset, plus the navigation bar height
        // when the device has one.
        if(Utils.checkHasNavigateBar(this)){
            lVideos.setPadding(0, 0, 0,mXFixTop + Utils.getNavigationHeight(this));
        }else {
            lVideos.setPadding(0, 0, 0, mXFixTop);
        }
        // The list moves mViewRoot between the two offsets as it is dragged, and calls back into
        // this activity for paging and reloads.
        lVideos.setViewMove(mViewRoot,mXFixBottom,mXFixTop);
        lVideos.setEnabled(false);
        lVideos.setListViewCustomListener(this);
        lVideos.setFooterView(new ListViewCustom.ViewFooter(this));
        mIntent = getIntent();
        keyToken = mIntent.getStringExtra(Constants.NAME_TOKEN);
        keyCodeCountry = mIntent.getStringExtra(Constants.NAME_CODE_COUNTRY);

        // The native ad load is wrapped so an SDK exception is only printed and does not stop the
        // activity from starting.
        try {
            startAppNativeAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(1)
                            .setAutoBitmapDownload(true)
                            .setPrimaryImageSize(2)
                    , nativeAdListener);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When offline, no list is built; after one second the spinner is hidden and the
        // no-network dialog shown, and research() can later build the list.
        if (NetWork.isConnected(this)) {
            init();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicatorView.setVisibility(View.GONE);
                    showNetwork();
                }
            }, 1000);

        }

        // setupBlurView reads mIntent and mViewHeader, so it has to run after both are assigned
        // above.
        setupBlurView();
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();
            pr.topMargin = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The play service is reset before the root view is moved, and super is called last.
        if(StreamApplication.getInstance().getPlayService() != null){
            StreamApplication.getInstance().getPlayService().resetLocationOrentation();
        }
        changeOrentation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Portrait puts the root at mXFixBottom and stops the list from moving it; landscape puts it
     * at mXFixTop and allows moving. Nothing happens while either view is still unset.
     */
    private void changeOrentation(Configuration newConfig) {
        Log.e("sasasas", newConfig.orientation + " aaaaa");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("sasasas", newConfig.orientation + " aaaaa 1");
            if(mViewRoot != null && lVideos != null){
                ViewCompat.setY(mViewRoot, mXFixBottom);
                lVideos.setAllowMove(false);
            }
        } else {
            Log.e("sasasas", newConfig.orientation + " aaaaa 2");
            if(mViewRoot != null && lVideos != null){
                ViewCompat.setY(mViewRoot, mXFixTop);
                lVideos.setAllowMove(true);
            }

        }
    }

    /**
     * OK opens the system Wi-Fi settings; dismissing does nothing.
     */
    private void showNetwork(){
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
        // Clears the service's added flag on every resume, before the base class resumes.
        if(StreamApplication.getInstance().getPlayService() != null){
            StreamApplication.getInstance().getPlayService().setHasAdded(false);
        }
        super.onResume();
    }

    /**
     * Loads the cropped thumbnail into the background image, blurs the header with radius 25
     * through RenderScript, then adds the info overlay.
     */
    private void setupBlurView() {
        String sSrc = mIntent.getStringExtra(Constants.VIDEO_SRC);
        picasso.load(sSrc).transform(new CropRectange()).into(mImageBlur);
        mBlurView.setupWith(mViewHeader)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(25f);
        showInfo();
    }

    @SuppressLint("InflateParams")
    private void showInfo() {
        // Inflated without a parent; it gets its place in the header at the end of this method.
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_player_info, null);
        mViewHeaderInfo = (LinearLayout) view.findViewById(R.id.view_root_info);
        // Below API 21 the info block gets extra padding on all sides.
        if(!Utils.checkVersionOs21()){
            int padding = (int) getResources().getDimension(R.dimen.padding_origin);
            mViewHeaderInfo.setPadding(padding,padding,padding,padding);
        }
        mThumble = (ImageView) view.findViewById(R.id.v_thumble);
        mLabelSong = (TextView) view.findViewById(R.id.v_label_song);
        mLabelArtist = (TextView) view.findViewById(R.id.v_label_artist);

        view.findViewById(R.id.btn_back).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_share).setOnClickListener(clickListener);
        // read the header data from the intent
        String sLabelSong = mIntent.getStringExtra(Constants.VIDEO_NAME);
        String sSrc = mIntent.getStringExtra(Constants.VIDEO_SRC);
        picasso.load(sSrc).transform(new CircleTransformation()).into(mThumble);
        mLabelSong.setText(sLabelSong);
        // The artist line shows a fixed string followed by the country extra, not an artist name.
        mLabelArtist.setText(getResources().getString(R.string.all_video_country)  + " "  +  mIntent.getStringExtra(Constants.COUNTRY));

        // Removing first keeps the blur view from being added twice; it then sits at index 1 and
        // the info overlay at index 2, above the header's first child.
        mViewHeader.removeView(mBlurView);
        mViewHeader.addView(mBlurView, 1);
        mViewHeader.addView(view, 2);
    }

    /**
     * Refreshes the round thumbnail, blurred background and song title for a new video; the
     * country line is left unchanged.
     */
    public void change(final Video video) {
        String sSrc = video.getSrc();
        picasso.load(sSrc).transform(new CircleTransformation()).into(mThumble);
        picasso.load(sSrc).transform(new CropRectange()).into(mImageBlur);
        mLabelSong.setText(video.getName());
    }

    /**
     * Delegates to the adapter once the list is loaded; before that it does nothing, as does
     * resetFavorite below.
     */
    public void changeStateLike(){
        if(topChartAdapter != null){
            topChartAdapter.changeStateLike();
        }
    }

    @Override
    public void research() {
        if (topChartAdapter == null)
            init();
    }

    /**
     * Toggle: a shown panel is hidden, slid out and removed from the parent; a hidden one is added
     * to the parent and slid in from the bottom. Every caller relies on this toggling.
     */
    private void showViewSettingVideo(){
        if(mSettingVideoView.getVisibility() == View.VISIBLE){
            mSettingVideoView.setVisibility(View.GONE);
            AnimationUtilShow.hideSlideBottom(this,mSettingVideoView);
            mViewParent.removeView(mSettingVideoView);
        }else {
            mSettingVideoView.setVisibility(View.VISIBLE);
            mViewParent.addView(mSettingVideoView);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
            mSettingVideoView.startAnimation(animation);
        }
    }

    @Override
    public void onBackPressed() {
        if(mSettingVideoView.getVisibility() == View.VISIBLE){
            showViewSettingVideo();
        }else {
            if(StreamApplication.getInstance().getPlayService() != null){
                if(!StreamApplication.getInstance().getPlayService().onBackPress(false))
                    super.onBackPressed();
            }else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onTouch() {

    }

    @Override
    public void onPostDelta(float dx, float dy) {

    }

    public void resetFavorite(){
        if(topChartAdapter != null){
            topChartAdapter.resetFavorite();
        }
    }

    @Override
    public void onLoadNewData() {
        loadVideoOfCountry();
    }

    /**
     * Runs only while there is no adapter and the application has cached videos. The cache is
     * copied, the video at VIDEO_INDEX (default 0) is queued and played, and the adapter gets a
     * second copy; for example index 3 of 10 cached videos plays the fourth. Any exception, such
     * as an index past the end, is swallowed, leaving the spinner shown and no adapter.
     */
    private void init(){
        if(topChartAdapter == null && StreamApplication.getInstance().getCacheVideos() != null){
            try {
                ArrayList<Video> videoCaches = new ArrayList<>(StreamApplication.getInstance().getCacheVideos());

                Video video = videoCaches.get(mIntent.getIntExtra(Constants.VIDEO_INDEX, 0));
                StreamApplication.getInstance().addNewVideoToQueue(video);
                playVideo(video);
                indicatorView.setVisibility(View.GONE);
                topChartAdapter = new TopChartAdapter(this, new ArrayList<>(videoCaches));
                topChartAdapter.setTopChartAdapterListener(topChartAdapterListener);
                lVideos.setAdapter(topChartAdapter);
            }catch (Exception ignore){

            }

        }
    }

    private void loadVideoOfCountry(){
        // With a token, the footer spinner shows while TaskPopularVideo fetches; a non-null result
        // is appended and its page token replaces keyToken, so the next scroll asks for the
        // following page. Without a token, the footer is hidden and paging stops.
        if (keyToken != null) {
            lVideos.showFooter();
            TaskPopularVideo task = new TaskPopularVideo(keyCodeCountry,keyToken) {
                @Override
                public void processResult(ArrayList<Video> result, String pageToken) {
                    if (result != null && !isCancelled()) {
                        lVideos.hideFooter();
                        topChartAdapter.addVideo(result);
                        keyToken = pageToken;
                    }
                }
            };
            task.execute();
        } else {
            lVideos.hideFooter();
        }
    }

    /**
     * Loads a fresh chart for the given region code, replacing the list contents and the queue.
     */
    public void changeVideoPopular(String country){
        new PopularVideosLoader().execute(country);
    }

    /**
     * An empty queue takes the whole list; otherwise only the tapped video is added. mIntent is
     * then replaced so share and header follow the new video, and playback starts.
     */
    public void saveAndPlayVideo(int position){
        Video video = topChartAdapter.getItem(position);
        // setup video for quenue if queue have no video
        if(StreamApplication.getInstance().getVideosQuenue().size() == 0){
            StreamApplication.getInstance().setVideosQuenue(topChartAdapter.getlVideos());
        }else {
            StreamApplication.getInstance().addNewVideoToQueue(video);
        }
        mIntent = video.buildIntentActivity(this);
        change(video);
        playVideo(video);
    }

    private void playVideo(final Video video){
        // Playback only proceeds when the application accepts this video as the next to play; the
        // service is started with a no-data intent, and stream resolution runs with one retry
        // allowed.
        if(StreamApplication.getInstance().setVideoNextPlay(video)){
            StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
            String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
            getYoutubeDownloadUrl(youtubeLink,video, true);
        }
    }

    /**
     * Same resolution as playVideo but with retry off, so a second null completion ends there.
     */
    private void rePlayLoadVideo(final Video video){
        String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink,video, false);
    }

    private void showAlertOnlyWifi(){
        DialogOnlyWifi dialogOnlyWifi = new DialogOnlyWifi(this);
        dialogOnlyWifi.show();
    }
    /**
     * Records the video in recents with the current time in milliseconds as text before
     * extracting, so every call, retries included, adds an entry. The extractor runs
     * asynchronously; WebM files are left out and the DASH manifest is parsed.
     */
    private void getYoutubeDownloadUrl(String youtubeLink, final Video video, final boolean retry) {
        appDatabase.insertVideoRecent("table_videos_recent", video,String.valueOf(System.currentTimeMillis()));
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(StreamApplication.getInstance()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // A null file list does nothing and an empty one makes the service skip to the
                // next video. Files are used only while this video is still the one marked next,
                // so a result that arrives after another video was chosen is dropped;
                // Utils.getYtFile fills the video from the files before the service starts it.
                if (ytFiles != null ) {
                    if (ytFiles.size() > 0){
                        if (video != null && video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                            Utils.getYtFile(StreamApplication.getInstance(), ytFiles, video);
                            StreamApplication.getInstance().getPlayService().startPlayVideo(video.buildIntentService(StreamApplication.getInstance()));
                        }
                    }else{
                        StreamApplication.getInstance().getPlayService().nextVideo();
                    }

                }
            }

            @Override
            protected void onCompleteNull() {
                // A null completion starts a new extraction of the same video. That also inserts
                // another recents entry, because getYoutubeDownloadUrl records before extracting.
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

    private void insertVideo(String idPlayList, Video video){
        // The favourites id writes to the favourites table; a true return means the video was
        // already there, which shows a toast, otherwise the video is flagged and the list redrawn.
        // Any other id writes to that playlist's table and only the duplicate toast follows.
        if(idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)){
            boolean exist = appDatabase.insertVideo("table_videos_favorites",video);
            if(exist){
                Toast.makeText(this, R.string.video_already,Toast.LENGTH_LONG).show();
            }else {
                video.setFavorite(true);
                topChartAdapter.notifyDataSetChanged();
            }
        }else {
            boolean exist = appDatabase.insertVideoPlaylist("table_videos_playlist",video,idPlayList);
            if(exist){
                Toast.makeText(this, R.string.video_already,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches one chart page for the region in params[0] off the main thread. A failed request
     * yields null, which leaves the list and queue unchanged; the first result builds the adapter,
     * later ones replace its data, and the queue is set to the result each time.
     */
    private final class PopularVideosLoader extends AsyncTask<String, Void, ArrayList<Video>> {
        @Override
        protected void onPreExecute() {
            indicatorView.setVisibility(View.VISIBLE);
        }
        @Override
        protected ArrayList<Video> doInBackground(String... params) {
            // A null response skips parsing and returns null.
            String contentSearch = RequestUtils.getData(String.format(POPULAR_FORMAT,params[0]));
            return (contentSearch != null ?
                    JsonUtils.parseJsonVideoPopular(StreamApplication.getInstance(), contentSearch) : null);
        }

        @Override
        protected void onPostExecute(ArrayList<Video> result) {
            indicatorView.setVisibility(View.GONE);
            if (result != null && !isCancelled()) {
                if (topChartAdapter == null) {
                    topChartAdapter = new TopChartAdapter(StreamApplication.getInstance(), result);
                    topChartAdapter.setTopChartAdapterListener(topChartAdapterListener);
                    lVideos.setAdapter(topChartAdapter);
                } else {
                    topChartAdapter.changeData(result);
                }
                StreamApplication.getInstance().setVideosQuenue(result);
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
