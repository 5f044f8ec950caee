/*
 * Shows one artist's videos: a header with a blurred background image, a circular thumbnail and
 * the artist name, a paged list of search results, and one native ad in an icon, a label and an
 * install button. onCreate starts the ad load, the channel-info lookup, the first search page and
 * the header build. Taps on list rows go through network checks to playVideo, which starts the
 * play service and then resolves stream URLs before playback begins. A bottom sheet
 * (SettingArtistAlbum) offers per-video actions; its visibility is the shared flag that back
 * presses and row taps check first.
 */
package com.vn.hl.stream.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.vn.hl.stream.music.task.TaskSearchInfoChannel;
import com.vn.hl.stream.music.task.TaskSearchVideo;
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
 * Also receives ListViewCustom callbacks: onLoadNewData drives paging, while onTouch and
 * onPostDelta are left empty.
 */
public class DetailArtistActivity extends BaseActivity implements ListViewCustom.ListViewCustomListener {

    private ListViewCustom lVideos;
    private FrameLayout mViewHeader;

    private ImageView mImageBlur;
    private BlurView mBlurView;

    private TextView mLabelSong;
    private View mViewRoot;

    private Picasso picasso;

    private TextView mLabelArtist;
    private ImageView mThumble;

    /**
     * From the fix_top_slide dimension; used as the list's bottom padding and as the root view's Y
     * in landscape, while mXFixBottom is its Y in portrait.
     */
    private int mXFixTop;
    private Button btnInstall;
    private SettingArtistAlbum mSettingArtistAlbum;
    private AppDatabase appDatabase;
    private TopChartAdapter adapter;

    private Intent mIntent;
    private AVLoadingIndicatorView indicatorView;
    private FrameLayout mViewParent;
    private LinearLayout mViewHeaderInfo;
    private String mNameArtist;
    private int mXFixBottom;
    /**
     * Starts empty so the first search asks for the first page; each result replaces it with
     * nextPageToken, and once it becomes null loadAllSong stops issuing searches.
     */
    private String pageToken = "";

    private ImageView imgFreeApp;
    private TextView txtFreeApp;
    private StartAppNativeAd startAppNativeAd;
    private StartAppAd startAppAd;
    /**
     * The first ad of the loaded list; it stays null until onReceiveAd gets one, so freeAppClick
     * does nothing before then.
     */
    private NativeAdDetails nativeAd;

    /**
     * Shared target for clicks on the ad icon, the ad label and the install button.
     */
    public void freeAppClick(View view) {
        if (nativeAd != null) {
            nativeAd.sendClick(this);
        }
    }

    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
            // Only the first ad is used; the request at onCreate asks for one.
            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0); // 1st ad from the list
            }
            if (nativeAd != null) {
                nativeAd.sendImpression(DetailArtistActivity.this);
                // The install button is enabled only here; onCreate leaves it disabled until an ad
                // arrives.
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
            // On failure only the label text changes; the icon and the install button stay
            // disabled.
            if (txtFreeApp != null)
                txtFreeApp.setText("Error while loading Native Ad");
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes before
        // super.onCreate and setContentView; the bar is then hidden.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_genres);
        StreamApplication.getInstance().setMainActivity(this);

        appDatabase = new AppDatabase(this);
        mViewRoot = findViewById(R.id.view_root);

        // The splash is disabled before the SDK is initialised.
        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(this);
        startAppNativeAd = new StartAppNativeAd(this);

        mXFixTop = (int) getResources().getDimension(R.dimen.fix_top_slide);
        mXFixBottom = (int) getResources().getDimension(R.dimen.margin_header_player);
        picasso = Picasso.with(this);
        mViewHeader = (FrameLayout) findViewById(R.id.view_header);
        indicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicator);
        mViewParent = (FrameLayout) findViewById(R.id.view_parent);
        mSettingArtistAlbum = new SettingArtistAlbum(this);
        mSettingArtistAlbum.setVisibility(View.GONE);
        mSettingArtistAlbum.setSettingArtistAlbumListener(settingVideoViewListener);
        imgFreeApp = (ImageView) findViewById(R.id.ads_icon);
        txtFreeApp = (TextView) findViewById(R.id.ads_label);
        mImageBlur = (ImageView) findViewById(R.id.image_blur);
        mBlurView = new BlurView(this);
        lVideos = (ListViewCustom) findViewById(R.id.l_videos);

        // The list's bottom padding adds the navigation bar height when one is present: with
        // mXFixTop at 100 px and a 48 px bar, the padding is 148 px.
        if (Utils.checkHasNavigateBar(this)) {
            lVideos.setPadding(0, 0, 0, mXFixTop + Utils.getNavigationHeight(this));
        } else {
            lVideos.setPadding(0, 0, 0, mXFixTop);
        }


        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();

        // The root's height uses the width helper in landscape and the height helper in portrait;
        // the params object is changed in place.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            param.height = Utils.getWidthtScreen(this);
        } else {
            param.height = Utils.getHeightScreen(this);
        }

        findViewById(R.id.btn_all).setOnClickListener(onClickListener);

        btnInstall = (Button) findViewById(R.id.btn_install);
        btnInstall.setEnabled(false);
        btnInstall.setOnClickListener(onClickListener);
        // The list moves the root view between the two offsets; row taps reach this activity
        // through the adapter listener, not the list itself.
        lVideos.setViewMove(mViewRoot, mXFixBottom, mXFixTop);
        lVideos.setEnabled(false);
        lVideos.setListViewCustomListener(this);
        mIntent = getIntent();
        mNameArtist = mIntent.getStringExtra(Constants.VIDEO_ARTIST);
        // Bitmap auto-download is on so onReceiveAd can put the ad image straight into the icon.
        startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true).setPrimaryImageSize(2), nativeAdListener);
        // Three loads start here in order: channel info, the first search page and the blurred
        // header.
        loadInfoChannel(mIntent.getStringExtra(Constants.VIDEO_CHANNEL_ID));
        loadAllSong(mNameArtist);
        setupBlurView();

        // In landscape the root's top margin is zeroed so the view can sit at the top.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) mViewRoot.getLayoutParams();
            pr.topMargin = 0;
        }

    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        // The play service is null until something has been played, so every use of it here is
        // guarded.
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().setHasAdded(false);
        }
        super.onResume();

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The service resets its own layout first, then this activity repositions its root view.
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().resetLocationOrentation();
        }
        changeOrentation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void changeOrentation(Configuration newConfig) {
        // Portrait puts the root at mXFixBottom and stops the list from dragging it; landscape
        // puts it at mXFixTop and allows dragging.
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

    @Override
    public void onBackPressed() {
        // Back closes the action sheet first; otherwise the play service may consume the press
        // (onBackPress returning true), and the activity finishes only when it does not or no
        // service exists.
        if (mSettingArtistAlbum.getVisibility() == View.VISIBLE) {
            showViewSettingVideo();
        } else {
            if (StreamApplication.getInstance().getPlayService() != null) {
                if (!StreamApplication.getInstance().getPlayService().onBackPress(false)) {
                    super.onBackPressed();
                }
            } else
                super.onBackPressed();
        }
    }


    /**
     * Play next queues the video and closes the sheet; add to playlist opens a dialog and share
     * sends the video id, both leaving the sheet open.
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
            Utils.share(DetailArtistActivity.this, video.getIdVideo());
        }
    };

    @Override
    public void onTouch() {

    }

    /**
     * Builds the header: the blur view goes to index 1 and the info view to index 2, so the header
     * must already hold at least one child. Removing the blur view first keeps a repeat call from
     * adding a view that already has a parent.
     */
    @SuppressLint("InflateParams")
    private void showInfo() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_player_info, null);
        mViewHeaderInfo = (LinearLayout) view.findViewById(R.id.view_root_info);

        // When Utils.checkVersionOs21 reports false, padding_origin is applied on all four sides.
        if (!Utils.checkVersionOs21()) {
            int padding = (int) getResources().getDimension(R.dimen.padding_origin);
            mViewHeaderInfo.setPadding(padding, padding, padding, padding);
        }

        mThumble = (ImageView) view.findViewById(R.id.v_thumble);
        mLabelSong = (TextView) view.findViewById(R.id.v_label_song);
        mLabelArtist = (TextView) view.findViewById(R.id.v_label_artist);
        view.findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_share).setOnClickListener(onClickListener);
        // The intent's VIDEO_NAME is shown until showInfo(Video) overwrites the label with the
        // channel's name.
        String sLabelSong = mIntent.getStringExtra(Constants.VIDEO_NAME);
        mLabelSong.setText("Artist: " + sLabelSong);
        mLabelArtist.setText(getResources().getString(R.string.all_video_artist));
        mViewHeader.removeView(mBlurView);
        mViewHeader.addView(mBlurView, 1);
        mViewHeader.addView(view, 2);

    }

    /**
     * Loads the next page with the stored pageToken; once that token is null nothing happens.
     */
    @Override
    public void onLoadNewData() {
        loadAllSong(mNameArtist);
    }

    /**
     * The same image source is loaded twice with different transforms: circular for the thumbnail,
     * cropped for the blurred background. It needs the views that showInfo() creates.
     */
    private void showInfo(Video video) {
        picasso.load(video.getSrc()).transform(new CircleTransformation()).into(mThumble);
        picasso.load(video.getSrc()).transform(new CropRectange()).into(mImageBlur);
        mLabelSong.setText("Artist: " + video.getName());
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Replaces the queue with every loaded video; playback of the first starts only
                // when no play service exists yet, otherwise only the queue changes. Does nothing
                // before the first page has loaded.
                case R.id.btn_all:

                    if (adapter != null) {
                        if (NetWork.isConnected(DetailArtistActivity.this)) {
                            StreamApplication.getInstance().setVideosQuenue(adapter.getlVideos());
                            if (StreamApplication.getInstance().getPlayService() == null) {
                                StreamApplication.getInstance().setVideoPlaying(adapter.getItem(0));
                                playVideo(adapter.getItem(0));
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
                    // Shares the id taken from the intent under the literal key "id_video".
                    Utils.share(DetailArtistActivity.this, mIntent.getStringExtra("id_video"));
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
     * The intent's image fills the background until channel info arrives; the blur view is bound
     * to the header with radius 25 before the header views are added.
     */
    private void setupBlurView() {
        String sSrc = mIntent.getStringExtra(Constants.VIDEO_SRC);
        picasso.load(sSrc).transform(new CropRectange()).into(mImageBlur);
        mBlurView.setupWith(mViewHeader)
                .blurAlgorithm(new SupportRenderScriptBlur(this))
                .blurRadius(25f);
        showInfo();
    }

    /**
     * Picking an existing playlist and inserting into one both end in insertVideo for the same
     * video; dismissing does nothing.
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
     * Confirming the no-network popup opens the system Wi-Fi settings; dismissing does nothing.
     */
    private void showNetwork() {
        NetWork.showPopupNetwordListener(this, new DialogNoNetwork.DialogNoNetworkListner() {

            @Override
            public void onOke() {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onDimiss() {
            }
        });
    }

    /**
     * Toggles the sheet: a visible sheet is set GONE, animated out and removed from its parent,
     * while a hidden one is added, made VISIBLE and slid in from the bottom.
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
     * A true result from either insert shows the already-added toast. For favourites, false marks
     * the video as favourite and refreshes the list; the playlist path shows nothing on success.
     */
    private void insertVideo(String idPlayList, Video video) {

        if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {

            boolean exist = appDatabase.insertVideo("table_videos_favorites", video);

            if (exist) {
                Toast.makeText(this, R.string.video_already, Toast.LENGTH_LONG).show();
            } else {

                video.setFavorite(true);
                adapter.notifyDataSetChanged();
            }

        } else {
            boolean exist = appDatabase.insertVideoPlaylist("table_videos_playlist", video,
                    idPlayList);

            if (exist) {
                Toast.makeText(this, R.string.video_already, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Connects list rows to this activity: the row's settings action loads the video into the
     * sheet and opens it, a tap plays the video.
     */
    private TopChartAdapter.TopChartAdapterListener topChartAdapterListener = new TopChartAdapter.TopChartAdapterListener() {

        @Override
        public void onShowViewSetting(Video video) {
            mSettingArtistAlbum.setVideo(video);
            showViewSettingVideo();
        }

        @Override
        public void onClickItem(int position) {

            // Taps are ignored while the sheet is open. With the only-Wi-Fi setting on and no
            // Wi-Fi connection, a tap does nothing and shows no message.
            if (mSettingArtistAlbum.getVisibility() != View.VISIBLE) {

                if (NetWork.isConnected(DetailArtistActivity.this)) {
                    Setting setting = appDatabase.getSetting();
                    if (setting.getOnlyWifi() == Constants.ON_SETTING) {

                        if (NetWork.getNetwork(DetailArtistActivity.this) == NetWork.NetWorkTypes.WIFI) {
                            saveAndPlayVideo(position);
                        }

                    } else {
                        saveAndPlayVideo(position);
                    }
                } else {
                    showNetwork();
                }
            }
        }
    };

    /**
     * Records the video as recent, stamped with the current time in milliseconds, before
     * extraction; a retry therefore records it a second time.
     */
    private void getYoutubeDownloadUrl(String youtubeLink,
                                       final Video video, final boolean retry) {

        appDatabase.insertVideoRecent("table_videos_recent", video,
                String.valueOf(System.currentTimeMillis()));

        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(
                StreamApplication.getInstance()) {

            @Override
            public void onUrisAvailable(String videoId, String videoTitle,
                                        SparseArray<YtFile> ytFiles) {

                if (ytFiles != null) {
                    if (ytFiles.size() > 0) {
                        // Plays only if this video is still the one the application marks as next,
                        // so a result for an earlier tap is dropped once the user has picked
                        // another video.
                        if (video != null && video.getIdVideo().equals(
                                StreamApplication.getInstance().getIdVideoNext())) {
                            Utils.getYtFile(StreamApplication.getInstance(),
                                    ytFiles, video);

                            StreamApplication.getInstance()
                                    .getPlayService()
                                    .startPlayVideo(
                                            video.buildIntentService(StreamApplication
                                                    .getInstance()));
                        }

                    } else {
                        // An empty set of formats skips to the next video; a null set does
                        // nothing.
                        StreamApplication.getInstance().getPlayService().nextVideo();
                    }
                }
            }

            @Override
            protected void onCompleteNull() {
                // Runs the extraction again for the same video.
                // Only once: a second null result leaves the video unplayed.
                if (retry) {
                    rePlayLoadVideo(video);
                }
            }
        };
        // WebM formats are excluded and DASH manifests are parsed before execution starts.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);
    }

    /**
     * A null result leaves the loading indicator visible and the token unchanged. The first page
     * creates the adapter; later pages are appended to it.
     */
    private void loadAllSong(String key) {
        if (pageToken != null) {
            TaskSearchVideo taskSearch = new TaskSearchVideo(key, pageToken) {

                @Override
                public void processResultNull() {
                }

                @Override
                public void processResult(ArrayList<Video> result, String nextPageToken) {

                    indicatorView.setVisibility(View.GONE);
                    if (result != null) {

                        pageToken = nextPageToken;
                        Log.e("psasasas", pageToken + " and " + result.size());
                        if (adapter == null) {

                            adapter = new TopChartAdapter(getApplicationContext(), result);
                            adapter.setTopChartAdapterListener(topChartAdapterListener);
                            lVideos.setAdapter(adapter);
                        } else {
                            adapter.addVideo(result);
                        }
                    }
                }
            };

            taskSearch.execute();
        }
    }


    @Override
    public void onPostDelta(float dx, float dy) {

    }

    /**
     * The tapped video is added to the queue before playback so the service can find it there.
     */
    public void saveAndPlayVideo(int position) {
        Video video = adapter.getItem(position);
        StreamApplication.getInstance().addNewVideoToQueue(video);
        playVideo(video);

    }

    /**
     * If setVideoNextPlay returns false nothing starts. Otherwise the service starts with an
     * intent that carries no stream data, and extraction runs with one retry allowed.
     */
    private void playVideo(Video video) {

        if (NetWork.isConnected(this)) {

            if (StreamApplication.getInstance().setVideoNextPlay(video)) {
                StreamApplication.getInstance().onStartPlayService(
                        video.buildIntentServiceNoData(StreamApplication
                                .getInstance()));
                String youtubeLink = "https://www.youtube.com/watch?v="
                        + video.getIdVideo();

                getYoutubeDownloadUrl(youtubeLink, video, true);
            }

        } else {
            showNetwork();
        }

    }

    /**
     * Passes retry as false, so a video gets at most two extraction attempts.
     */
    private void rePlayLoadVideo(Video video) {

        String youtubeLink = "https://www.youtube.com/watch?v="
                + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    /**
     * The channel lookup's result goes to showInfo(Video), which replaces the header's image,
     * thumbnail and artist label.
     */
    private void loadInfoChannel(String idChannel) {

        TaskSearchInfoChannel taskInfoChannel = new TaskSearchInfoChannel(idChannel) {

            @Override
            public void processResult(Video result) {
                showInfo(result);
            }
        };

        taskInfoChannel.execute();
    }
}
