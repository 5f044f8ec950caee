/*
 * Builds the music home screen from three feeds: a looping pager of popular videos for the user's
 * own country, a horizontal row of genres, and a paged top-chart list for a country picked from a
 * tab strip, with a header that the list moves as it scrolls. On first load, init resolves the
 * user's country code, either from preferences or through LoaderNameCountry, and starts the genre
 * and chart tasks side by side. The genre result builds the country tabs, and each tab reselect
 * reloads the chart in refresh mode. Each popular-video result returns a page token that is stored
 * for the next request and handed to the player with the clicked video. A settings panel is
 * toggled in and out of the root layout, and its playlist choices are written to AppDatabase
 * through insertVideo.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.astuetz.PagerSlidingTabStripCustum;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.imbryk.viewPager.LoopViewPager;
import com.ms.dt.top.music.widget.DialogLoadingData;
import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogPlaylist;
import com.ms.dt.top.music.widget.ListViewCustom;
import com.ms.dt.top.music.widget.RecyclerViewCustom;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.GenresAdapter;
import com.vn.hl.stream.music.adapter.HotsVideoAdapter;
import com.vn.hl.stream.music.adapter.TopchartHomeAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Genres;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.task.TaskGenres;
import com.vn.hl.stream.music.task.TaskPopularVideo;
import com.vn.hl.stream.music.utils.AnimationUtilShow;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Implements ListViewCustomListener so that the chart list can ask this fragment for its next page
 * through onLoadNewData.
 */
public class FragmentHome extends Fragment implements ListViewCustom.ListViewCustomListener {
    private ListViewCustom lVideos;

    private RecyclerViewCustom viewGenres;

    private FrameLayout mViewHeader, mViewRoot;

    private GenresAdapter genresAdapter;

    private TopchartHomeAdapter topChartAdapter;

    private FragmentTopChartsListener fragmentTopChartsListener;

    private DialogLoadingData dialofgLoading;

    private SettingVideoView mSettingVideoView;

    private HotsVideoAdapter hotsVideoAdapter;

    private LoopViewPager viewPager;

    private AVLoadingIndicatorView indicatorView;

    private AppDatabase appDatabase;

    private PagerSlidingTabStripCustum slidingTab;

    /**
     * Page token for the own-country pager. It starts empty so that the first request asks for the
     * first page, and each result overwrites it with the token that result returned.
     */
    private String keyTokenCurrentCountry = "";

    /**
     * Scroll limits for the moving header, passed to lVideos.setViewMove. The top limit is the
     * negated banner height, so a 150px banner gives -150.
     */
    private int mXFixBottom, mXFixTop;

    @Override
    public void onPostDelta(float dx, float dy) {

    }

    @Override
    public void onTouch() {

    }

    /**
     * Called when the list needs more rows. It appends the next page for codeCountryChart in
     * non-refresh mode, so loadVideoOfCountry ignores it while another chart load is still
     * running.
     */
    @Override
    public void onLoadNewData() {
        loadVideoOfCountry(false, codeCountryChart);
    }


    /**
     * showViewSettingVideo toggles the panel, and these callbacks run while it is visible, so
     * calling it here closes the panel. onAddToPlaylist and onShare leave the panel open, and
     * onDelete does nothing.
     */
    private SettingVideoView.SettingVideoViewListener settingVideoViewListener = new SettingVideoView.SettingVideoViewListener() {
        @Override
        public void onCancel() {
            showViewSettingVideo();
        }

        @Override
        public void onAlbum(Video video) {
            showViewSettingVideo();
            IntentUtils.gotoActivityChanel(getActivity(), video);
        }

        @Override
        public void onArtist(Video video) {
            showViewSettingVideo();
            IntentUtils.gotoArtistActivity(getActivity(), video);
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

        // A null video is ignored, and the panel then stays open.
        @Override
        public void onAddToQueue(Video video) {
            if (video != null) {
                StreamApplication.getInstance().addVideoToQueue(video);
                showViewSettingVideo();
            }
        }

        @Override
        public void onShare(Video video) {
            Utils.share(getActivity(), video.getIdVideo());
        }

        @Override
        public void onDelete(Video video) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is taken in onCreate, before any view exists, so insertVideo and
        // getYoutubeDownloadUrl can use it from the first click onward.
        appDatabase = StreamApplication.getInstance().getAppDatabase();
    }

    /**
     * Format placeholders in order: the page token, then the region code. Each request asks for up
     * to 50 items.
     */
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/videos?pageToken=%s&chart=mostPopular&videoCategoryId=10&regionCode=%s&key=YOUR_YOUTUBE_API_KEY&part=snippet&maxResults=50";

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        mViewRoot = (FrameLayout) view.findViewById(R.id.view_root);
        mViewHeader = (FrameLayout) view.findViewById(R.id.view_header);
        mTextGenres = (TextView) view.findViewById(R.id.title_genres);
        // The header height is a screen dimension plus the banner height: the height in portrait,
        // the width in landscape. A 1920px screen height and a 150px banner give 2070.
        int height;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = (int) (Utils.getWidthtScreen(getContext()) + getResources().getDimension(R.dimen.height_layout_banner));
        } else {
            height = (int) (Utils.getHeightScreen(getContext()) + getResources().getDimension(R.dimen.height_layout_banner));
        }
        // The layout params are changed in place before the view is attached, so the new height
        // applies at the first layout.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mViewHeader.getLayoutParams();
        param.height = height;
        slidingTab = (PagerSlidingTabStripCustum) view.findViewById(R.id.tab_slide);
        viewPager = (LoopViewPager) view.findViewById(R.id.recycler_view);
        indicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.indicator);
        viewGenres = (RecyclerViewCustom) view.findViewById(R.id.view_genres);
        viewGenres.setHasFixedSize(true);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        viewGenres.setLayoutManager(llManager);
        ((DefaultItemAnimator) viewGenres.getItemAnimator()).setSupportsChangeAnimations(false);

        // This is negative, so the header can scroll up by exactly the banner height.
        mXFixTop = -(int) getResources().getDimension(R.dimen.height_layout_banner);
        mXFixBottom = (int) getResources().getDimension(R.dimen.fix_bottom_fragment_home);
        lVideos = (ListViewCustom) view.findViewById(R.id.l_videos);
        // Bottom padding is the navigation bar height plus the tab strip height, so the last rows
        // can scroll clear of both.
        lVideos.setPadding(0, 0, 0, Utils.getNavigationHeight(getContext()) + (int) getResources().getDimension(R.dimen.height_pager_slide));
        lVideos.setViewMove(mViewHeader, mXFixBottom, mXFixTop);
        lVideos.setListViewCustomListener(this);
        // The panel is created here but not attached; showViewSettingVideo adds it to mViewRoot
        // when it opens and removes it when it closes.
        mSettingVideoView = new SettingVideoView(getActivity());
        mSettingVideoView.setVisibility(View.GONE);
        mSettingVideoView.setSettingVideoViewListener(settingVideoViewListener);
        loadData();
        // In landscape the header is lifted by the banner height through a negative top margin,
        // which matches the negative top limit given to the list.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) mViewHeader.getLayoutParams();
            pr.topMargin = (int) -getResources().getDimension(R.dimen.height_layout_banner);
        }
        return view;
    }


    /**
     * Moves the header to an absolute Y position and sets whether the list may keep moving it
     * afterward.
     */
    public void setHeaderY(float value, boolean allowMove) {
        ViewCompat.setY(mViewHeader, value);
        lVideos.setAllowMove(allowMove);
    }

    private TextView mTextGenres;

    /**
     * init runs only while encodeCountry is null. Once a country is known, later calls do nothing
     * even when online. If LoaderNameCountry produced null, a later call runs init again. When
     * offline, the no-network dialog is shown instead.
     */
    public void loadData() {
        if (NetWork.isConnected(getContext())) {
            if (encodeCountry == null) {
                init();
            }

        } else {
            showNetwork();
        }
    }

    /**
     * Confirming the dialog opens the system Wi-Fi settings; dismissing it takes no action.
     */
    private void showNetwork() {
        NetWork.showPopupNetwordListener(getContext(), new DialogNoNetwork.DialogNoNetworkListner() {
            @Override
            public void onOke() {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onDimiss() {

            }
        });
    }


    /**
     * Both selection callbacks insert the same captured video into the chosen playlist, and the
     * list position they receive is ignored.
     */
    private void showPlaylist(final Video video) {
        DialogPlaylist alertView = new DialogPlaylist(getActivity(), 0, false);
        alertView.setAlertPlaylistViewListener(new DialogPlaylist.AlertPlaylistViewListener() {
            @Override
            public void onSelectPlaylist(String idPlayList, int position) {
                insertVideo(idPlayList, video);
            }

            @Override
            public void insertVideoToPlaylist(int position, String idPlaylist) {
                insertVideo(idPlaylist, video);
            }

            @Override
            public void onDismiss() {

            }
        });
        alertView.show();
    }

    /**
     * Each call builds a new dialog and keeps only the latest one in the field; the next chart
     * result dismisses it.
     */
    private void showDialogLoading() {
        dialofgLoading = new DialogLoadingData(getContext());
        dialofgLoading.show();
    }

    private String nameCountryCurrent;

    /**
     * Each result builds a new adapter that replaces the pager's content rather than appending to
     * it, and stores the returned token. A click caches the adapter's list in the application,
     * then opens the player with the country name, the token and the code, and then requests an
     * interstitial.
     */
    private void videoTopCurrentCountry(String code) {
        TaskPopularVideo taskPopular = new TaskPopularVideo(code, keyTokenCurrentCountry) {
            @Override
            public void processResult(ArrayList<Video> result, String pagerToken) {
                hotsVideoAdapter = new HotsVideoAdapter(StreamApplication.getInstance(), result);
                hotsVideoAdapter.setHotsVideoAdapterListener(new HotsVideoAdapter.HotsVideoAdapterListener() {
                    @Override
                    public void onClickPosition(Video video) {
                        StreamApplication.getInstance().setVideosCache(hotsVideoAdapter.getVideos());
                        IntentUtils.gotoActivityPlayer(getActivity(), video, nameCountryCurrent, keyTokenCurrentCountry, encodeCountry);
                        loadInterstitialAd(false);
                    }
                });
                keyTokenCurrentCountry = pagerToken;
                viewPager.setAdapter(hotsVideoAdapter);
            }
        };
        taskPopular.execute();
    }


    private String encodeCountry;

    private String nameCountry;

    private String codeCountryChart = "us";

    /**
     * The country lookup, the genre fetch and the first chart page all run asynchronously and
     * finish in any order. Each one writes its own views.
     */
    private void init() {
        encodeCountry = Utils.getCountrySharePrefer(StreamApplication.getInstance());
        if (encodeCountry == null) {
            new LoaderNameCountry().execute();
        } else {
            nameCountryCurrent = Utils.getNameCountry(getContext(), encodeCountry);
            videoTopCurrentCountry(encodeCountry);
        }
        TaskGenres taskGenres = new TaskGenres() {
            @Override
            public void processResult(ArrayList<Genres> result) {
                mTextGenres.setVisibility(View.VISIBLE);
                genresAdapter = new GenresAdapter(getActivity(), result);
                genresAdapter.setGenresAdapterListener(new GenresAdapter.GenresAdapterListener() {
                    @Override
                    public void onPlayVideo(Genres genres) {
                        gotoActivityDetailGenres(genres);
                    }
                });
                viewGenres.setAdapter(genresAdapter);
                // The tab strip is built only after genres arrive, and only while the fragment is
                // attached to an activity, because addMenuCountry reads resources.
                if (getActivity() != null) {
                    addMenuCountry();
                }
            }
        };
        taskGenres.execute();
        // This name matches the default chart code "us". It travels with chart clicks to the
        // player until a tab reselect replaces both.
        nameCountry = "United States";
        loadVideoOfCountry(false, codeCountryChart);
    }

    private String keyToken = "";

    private TaskPopularVideo chartTask;

    private void loadVideoOfCountry(final boolean refresh, final String codeCountry) {
        // A next-page request is dropped while a chart load runs, so no page is asked for twice or
        // with another country's token. A country pick still loads: the tasks run in order, so
        // its first page replaces whatever the earlier load added.
        if (!refresh && chartTask != null && chartTask.getStatus() != AsyncTask.Status.FINISHED) return;
        // A null token means the previous page was the last one, so no request is made and the
        // footer is hidden. For example, when the final page returns a null token, the next
        // onLoadNewData only hides the footer until a tab reselect resets the token to "".
        if (keyToken != null) {
            lVideos.showFooter();
            TaskPopularVideo task = new TaskPopularVideo(codeCountry, keyToken) {
                @Override
                public void processResult(final ArrayList<Video> result, final String pageToken) {
                    // The spinner and the loading dialog are cleared before the null and cancel
                    // check.
                    indicatorView.setVisibility(View.GONE);
                    if (dialofgLoading != null) {
                        dialofgLoading.dismiss();
                    }
                    if (result == null || isCancelled()) return;
                    lVideos.hideFooter();
                    // In append mode, the first page creates the adapter and footer only if a
                    // context is still available. Later pages are added to the end.
                    if (!refresh) {
                        if (topChartAdapter == null) {
                            final Context context = getContext();
                            if (context != null) {
                                topChartAdapter = new TopchartHomeAdapter(context, result);
                                topChartAdapter.setTopchartHomeAdapterListener(topChartAdapterListener);
                                lVideos.setAdapter(topChartAdapter);
                                lVideos.setFooterView(new ListViewCustom.ViewFooter(context));
                            }
                        } else {
                            topChartAdapter.addVideos(result);
                        }
                    } else {
                        if (topChartAdapter != null) {
                            lVideos.setOldPosition(0);
                            topChartAdapter.changeData(result);
                        }
                    }
                    keyToken = pageToken;
                }
            };
            // Stores the newest task so that the guard at the top of this method can see whether a
            // load is still in progress.
            chartTask = task;
            task.execute();
        } else {
            lVideos.hideFooter();
        }
    }

    /**
     * The country names and codes are read as two string arrays and both are given to the tab
     * strip. Its reselect callback returns a code and a country name.
     */
    private void addMenuCountry() {
        final String[] mLabels = getResources().getStringArray(R.array.country);
        String[] mCodess = getResources().getStringArray(R.array.codes);
        slidingTab.setOnTabReselectedListener(new PagerSlidingTabStripCustum.OnTabReselectedListener() {
            @Override
            public void onTabReselected(String code, String country) {
                nameCountry = country;
                showDialogLoading();
                codeCountryChart = code;
                // The token must be reset before the load, because TaskPopularVideo takes keyToken
                // when it is constructed; otherwise the new country would continue from the old
                // country's page.
                keyToken = "";
                loadVideoOfCountry(true, codeCountryChart);
            }
        });
        slidingTab.setViewPager(mLabels, mCodess);
    }

    private void gotoActivityDetailGenres(Genres genres) {
        Intent intent = genres.buildIntentActivity(getActivity());
        startActivity(intent);
    }

    /**
     * A click caches the whole chart list in the application before opening the player, and passes
     * keyToken and the chart code so that paging can continue from there.
     */
    private TopchartHomeAdapter.TopchartHomeAdapterListener topChartAdapterListener = new TopchartHomeAdapter.TopchartHomeAdapterListener() {
        @Override
        public void onClickItem(Video video) {
            StreamApplication.getInstance().setVideosCache(topChartAdapter.getlVideos());
            loadInterstitialAd(false);
            IntentUtils.gotoActivityPlayer(getActivity(), video, nameCountry, keyToken, codeCountryChart);
        }

        @Override
        public void onShowViewSetting(Video video) {
            mSettingVideoView.setVideo(video);
            showViewSettingVideo();
        }
    };

    /**
     * Returns true only when the back press was used to close a visible settings panel, so the
     * caller can skip its own back handling.
     */
    public boolean onBack() {
        boolean isBack = false;
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            showViewSettingVideo();
            isBack = true;
        }
        return isBack;
    }

    public void setFragmentTopChartsListener(FragmentTopChartsListener fragmentTopChartsListener) {
        this.fragmentTopChartsListener = fragmentTopChartsListener;
    }

    /**
     * Among these methods, this file calls only changeStateLike and refreshPlaylist, both from
     * insertVideo.
     */
    public interface FragmentTopChartsListener {
        void onShowPopupVideo();

        void sortVideoInRecent(Video video);

        void changeStateLike(Video video);

        void refreshPlaylist(String idPlaylist);
    }

    /**
     * Playback starts only when the application accepts the video as next. The service is started
     * with a no-data intent first, and stream URLs are then extracted with a single retry allowed.
     */
    private void playVideo(Video video) {
        if (StreamApplication.getInstance().setVideoNextPlay(video)) {
            StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
            String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
            getYoutubeDownloadUrl(youtubeLink, video, true);
        }
    }

    /**
     * Resolves a country code off the main thread. With a SIM card it uses the user's country.
     * Without one it queries a geo-IP JSON endpoint and falls back to the ISO country when parsing
     * fails or returns null.
     */
    public class LoaderNameCountry extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            boolean simExist = Utils.getSimCardExist(StreamApplication.instance);
            String country = null;
            if (simExist) {
                country = Utils.getUserCountry(StreamApplication.instance);
            } else {
                try {
                    country = RequestUtils.getCountryByApi("http://freegeoip.net/json/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (country == null) {
                    country = Utils.getIsoCountry(StreamApplication.instance);
                }
            }
            return country;
        }

        @Override
        protected void onPostExecute(String result) {
            // After a cancel check, the code is saved to preferences so that the next init skips
            // this lookup, and the own-country pager load then starts.
            if (isCancelled()) return;
            encodeCountry = result;
            nameCountryCurrent = Utils.getNameCountry(getContext(), encodeCountry);
            Utils.putCountrySharePrefer(StreamApplication.getInstance(), encodeCountry);
            videoTopCurrentCountry(encodeCountry);
        }
    }

    /**
     * Runs the extraction again with retry set to false, so a chain of null completions stops
     * after this attempt.
     */
    private void rePlayLoadVideo(Video video) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    /**
     * Before extraction, the video is written to the recent-videos table with the current epoch
     * milliseconds as its value.
     */
    private void getYoutubeDownloadUrl(final String youtubeLink, final Video video, final boolean retry) {
        appDatabase.insertVideoRecent("table_videos_recent", video, String.valueOf(System.currentTimeMillis()));

        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(StreamApplication.getInstance()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // A null file set does nothing. An empty set skips to the next video. A non-empty
                // set plays only if this video is still the application's next video, so a late
                // result for a replaced pick is ignored.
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
                // A null completion retries through the same path, so each attempt writes the
                // recent entry again, only once: a second null result leaves the video unplayed.
                if (retry) {
                    rePlayLoadVideo(video);
                }
            }

        };
        // WebM formats are excluded and DASH manifests are parsed, so the available files come
        // from those sources.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);
    }

    /**
     * Each call creates a new interstitial and shows it as soon as it loads. The other listener
     * overrides only call their super methods.
     */
    private void loadInterstitialAd(boolean reLoad) {
        final InterstitialAd interstitialAd = new InterstitialAd(getContext());
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        // Create ad request
        AdRequest adIRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial
        interstitialAd.loadAd(adIRequest);
    }

    /**
     * The panel is attached to mViewRoot exactly while it is visible. Because of that rule, a
     * panel that is already attached is never added twice, and a detached one is never removed.
     */
    private void showViewSettingVideo() {
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            mSettingVideoView.setVisibility(View.GONE);
            AnimationUtilShow.hideSlideBottom(getContext(), mSettingVideoView);
            mViewRoot.removeView(mSettingVideoView);
        } else {
            mSettingVideoView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.BOTTOM;
            mViewRoot.addView(mSettingVideoView, param);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_in_bottom);
            mSettingVideoView.startAnimation(animation);
        }
    }

    /**
     * The favorites ID is stored in the favorites table, and any other ID goes to the playlist
     * table keyed by that ID. Both insert calls return true when the video is already present,
     * which shows a toast.
     */
    private void insertVideo(String idPlaylist, final Video video) {
        if (idPlaylist.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            boolean exist = appDatabase.insertVideo("table_videos_favorites", video);
            if (exist) {
                Toast.makeText(getActivity(), R.string.video_already, Toast.LENGTH_LONG).show();
            } else {
                // For a new favorite, the listener updates the like state, and the video is marked
                // favorite so the chart rows redraw with the new state.
                if (fragmentTopChartsListener != null) {
                    fragmentTopChartsListener.changeStateLike(video);
                }
                video.setFavorite(true);
                topChartAdapter.notifyDataSetChanged();
            }
        } else {
            boolean exist = appDatabase.insertVideoPlaylist("table_videos_playlist", video, idPlaylist);
            if (exist) {
                Toast.makeText(getActivity(), R.string.video_already, Toast.LENGTH_LONG).show();
            } else {
                // For a new playlist entry, the listener is told to refresh that playlist by its
                // ID.
                if (fragmentTopChartsListener != null) {
                    fragmentTopChartsListener.refreshPlaylist(idPlaylist);
                }
            }
        }
    }
}
