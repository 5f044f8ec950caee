/*
 * Shows YouTube search results for one keyword as a paged list and starts playback when a row is
 * tapped. The keyword arrives through getInstance's arguments, and loadData runs a TaskSearchVideo
 * with the stored pageToken. Its callback either builds the TopChartAdapter, appends a page or
 * replaces the rows, and then stores the next token. Taps pass the network and only-Wi-Fi checks
 * before playVideo hands the video to StreamApplication and resolves a stream with
 * YouTubeUriExtractor. pageToken, mVideos and topChartAdapter are shared by the view setup, the
 * paging callback and changeData.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogOnlyWifi;
import com.ms.dt.top.music.widget.ListViewCustom;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.TopChartAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Setting;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.task.TaskSearchVideo;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingArtistAlbum;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FragmentSearchAll extends Fragment implements ListViewCustom.ListViewCustomListener {
    private static String TAG = "FragmentTopCharts";
    private FragmentSearchAllListener fragmentSearchAllListener;
    public void setFragmentSearchAllListener(FragmentSearchAllListener fragmentSearchAllListener) {
        this.fragmentSearchAllListener = fragmentSearchAllListener;
    }
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/videos?chart=mostPopular&&videoCategoryId=10&regionCode=%s&key=YOUR_YOUTUBE_API_KEY&part=snippet&maxResults=50";

    /**
     * With no connection a tap shows the no-network dialog. With the only-Wi-Fi setting on,
     * playback starts only on a Wi-Fi network, and any other network shows the Wi-Fi-only dialog
     * instead.
     */
    private TopChartAdapter.TopChartAdapterListener topChartAdapterListener = new TopChartAdapter.TopChartAdapterListener() {
        @Override
        public void onClickItem(int position) {
            if (NetWork.isConnected(FragmentSearchAll.this.getContext())) {
                Setting setting = appDatabase.getSetting();
                if (setting.getOnlyWifi() == Constants.ON_SETTING) {
                    if (NetWork.getNetwork(FragmentSearchAll.this.getContext()) == NetWork.NetWorkTypes.WIFI) {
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

        @Override
        public void onShowViewSetting(Video video) {
            // Without a registered listener, the settings request is dropped.
            if (fragmentSearchAllListener != null) {
                fragmentSearchAllListener.showSettingVideo(video);
            }
        }
    };

    private SettingArtistAlbum mSettingArtistAlbum;

    private Handler handler;
    private AppDatabase appDatabase;
    private TopChartAdapter topChartAdapter;

    private ArrayList<Video> mVideos;


    private ListViewCustom lVideos;

    private AVLoadingIndicatorView indicatorView;
    private FrameLayout mViewParent;

    private String keySearch;
    /**
     * An empty token asks for the first page. Once the task returns a null token there is no
     * further page, and loadData does nothing until changeData resets the token to empty.
     */
    private String pageToken = "";
    /**
     * The keyword travels in the arguments bundle so onCreate can read it back; onCreate reads
     * getArguments() directly, so the fragment has to be created here.
     */
    public static FragmentSearchAll getInstance(String keySearch) {
        FragmentSearchAll fg = new FragmentSearchAll();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_SEARCH, keySearch);
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appDatabase = StreamApplication.getInstance().getAppDatabase();
        handler = new Handler();
        Bundle bundle = getArguments();
        keySearch = bundle.getString(Constants.KEY_SEARCH);
    }

    /**
     * Passing the current keyword does nothing. A different one reloads from its first page with
     * change=true, so the results replace the list instead of being appended. The keyword must not
     * be null.
     */
    public void changeData(String keyword) {
        if (!keyword.equals(keySearch)) {
            this.keySearch = keyword;
            pageToken = "";
            loadData(true);
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, null);
        mViewParent = (FrameLayout) view.findViewById(R.id.view_root);
        indicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.indicator);
        lVideos = (ListViewCustom) view.findViewById(R.id.l_videos);
        lVideos.setListViewCustomListener(this);
        lVideos.setFooterView(new ListViewCustom.ViewFooter(getContext()));
        // Offline, nothing is loaded: after 3000 ms the spinner is hidden and the no-network
        // dialog is shown.
        if (NetWork.isConnected(getActivity())) {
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
        return view;
    }
    @Override
    public void onTouch() {
    }
    @Override
    public void onPostDelta(float deltaY, float deltaY2) {
    }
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
     * When mVideos remains from an earlier view of this same fragment instance, the rows are
     * rebound without a new request; otherwise the first page is fetched.
     */
    private void init() {
        if (mVideos != null) {
            indicatorView.setVisibility(View.GONE);
            topChartAdapter = new TopChartAdapter(getActivity(), mVideos);
            topChartAdapter.setTopChartAdapterListener(topChartAdapterListener);
            lVideos.setAdapter(topChartAdapter);
        } else {
            loadData(false);
        }
    }

    /**
     * change=true replaces the adapter's rows with the result and change=false appends it. When no
     * adapter exists yet, the result becomes the first content either way. The footer spinner
     * stays visible until one of the callbacks runs.
     */
    private void loadData(boolean change) {
        if (pageToken != null) {
            lVideos.showFooter();
            TaskSearchVideo searchTask = new TaskSearchVideo(keySearch, pageToken) {
                @Override
                public void processResult(ArrayList<Video> result, String pageToken) {
                    lVideos.hideFooter();
                    indicatorView.setVisibility(View.GONE);
                    // mVideos holds every row shown, so a recreated view gets all the pages.
                    mVideos = topChartAdapter == null ? result : topChartAdapter.getlVideos();
                    // Storing the returned token is what lets onLoadNewData fetch the following
                    // page; a null token stops paging.
                    FragmentSearchAll.this.pageToken = pageToken;
                    if (topChartAdapter == null) {
                        topChartAdapter = new TopChartAdapter(StreamApplication.getInstance(), result);
                        topChartAdapter.setTopChartAdapterListener(topChartAdapterListener);
                        lVideos.setAdapter(topChartAdapter);
                    } else {
                        if (!change) {
                            topChartAdapter.addVideo(result);
                        } else {
                            topChartAdapter.changeDataReset(result);
                        }
                    }
                }

                @Override
                public void processResultNull() {
                    lVideos.hideFooter();
                    indicatorView.setVisibility(View.GONE);
                    // A failed request clears every row shown, earlier pages included. pageToken
                    // keeps its value, so the next load asks for the same page again.
                    if (topChartAdapter != null) {
                        topChartAdapter.changeDataReset(new ArrayList<Video>());
                    }
                }
            };
            searchTask.execute();
        }
    }


    @Override
    public void onLoadNewData() {
        // Each call requests the page after the last one received; once the token is null, further
        // calls load nothing.
        if (pageToken != null) {
            loadData(false);
        }

    }

    /**
     * position indexes the adapter's current rows, so it must come from the same adapter that
     * reported the tap.
     */
    public void saveAndPlayVideo(int position) {
        Video video = topChartAdapter.getItem(position);
        playVideo(video);
    }

    private void playVideo(Video video) {
        if (NetWork.isConnected(StreamApplication.getInstance())) {
            // When setVideoNextPlay returns false, nothing is started or queued. Otherwise the
            // service starts without stream data, the video joins the queue, and the stream URL is
            // resolved asynchronously with one retry allowed.
            if (StreamApplication.getInstance().setVideoNextPlay(video)) {
                Log.e(TAG, "play video");
                StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
                StreamApplication.getInstance().addNewVideoToQueue(video);
                String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
                getYoutubeDownloadUrl(youtubeLink, video, true);
            }
        } else {
            showNetwork();
        }
    }

    /**
     * This is the second extraction attempt, made with retry=false so that another null result
     * ends the attempts here.
     */
    private void rePlayLoadVideo(Video video) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    private void showAlertOnlyWifi() {
        DialogOnlyWifi dialogOnlyWifi = new DialogOnlyWifi(getActivity());
        dialogOnlyWifi.show();
    }

    private void getYoutubeDownloadUrl(String youtubeLink, final Video video, final boolean retry) {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(StreamApplication.getInstance()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // A null ytFiles does nothing, while an empty one moves the player on to the next
                // video.
                if (ytFiles != null) {
                    if (ytFiles.size() > 0) {
                        // only start playback if this video is still the one queued to play next
                        if (video != null && video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                            // Utils.getYtFile receives the extracted formats and the video before
                            // the intent for startPlayVideo is built from that same video.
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
                Log.e("onCompleteNull", "onCompleteNull");
                // extraction gave no result, try again
                // Only once: a second null result leaves the video unplayed.
                if (retry) {
                    rePlayLoadVideo(video);
                }
            }
        };
        // WebM formats are left out of the extraction results and DASH manifest formats are parsed
        // in.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);
    }

    /**
     * The host implements this to show the settings view for a video, and registers it through
     * setFragmentSearchAllListener.
     */
    public interface FragmentSearchAllListener{
        void showSettingVideo(Video video);
    }
}
