/*
 * Shows the user's music library: a list header with up to two recently played videos, then a
 * favorites entry followed by the stored playlists, plus a StartApp native ad slot. Playlists are
 * read from the shared AppDatabase and handed to MyMusicAdapter, whose callbacks drive rename,
 * delete, play and open-detail actions through dialogs. Playback goes through playVideo, which
 * registers the video with the application, starts the play service, resolves a stream URL with
 * YouTubeUriExtractor and fetches related videos in the background. A SettingVideoView panel is
 * attached to the root frame on demand for per-video actions. onCreate must run before
 * onCreateView, because the database and ad objects it creates are used there.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.ms.dt.top.music.widget.DialogDeletePlaylist;
import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogPlaylist;
import com.ms.dt.top.music.widget.DialogRenamePlaylist;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.MyMusicAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.CacheVideos;
import com.vn.hl.stream.music.data.Playlist;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.ItemRecentView;
import com.vn.hl.stream.music.view.SettingVideoView;

import java.util.ArrayList;

public class FragmentMyMusic extends Fragment {
    private MyMusicAdapter myMusicAdapter;
    private ListView listView;
    private AppDatabase appDatabase;
    /**
     * True between onAttach and onDetach; refresh checks it because it reads resources, which
     * needs an attached fragment.
     */
    private boolean attach;
    private FrameLayout mViewParent;
    /**
     * Created once in onCreateView and kept out of the layout while hidden; its visibility also
     * tells whether it currently sits in mViewParent.
     */
    private SettingVideoView mSettingVideoView;
    private FragmentMyMusicListener fragmentMyMusicListener;
    private StartAppAd startAppAd;

    private StartAppNativeAd startAppNativeAd;

    /**
     * The first ad of the latest load; it stays null until an ad arrives, so freeAppClick ignores
     * clicks before then.
     */
    private NativeAdDetails nativeAd;

    private ImageView imgFreeApp;

    private TextView txtFreeApp, txtDesApp;
    private Button btnInstall;

    /**
     * Receives the result of the native ad request made in onCreateView. On success it takes only
     * the first ad, reports its impression, then enables the install button, icon and title and
     * fills them with the ad's image, title and description.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
            // An empty result keeps whatever ad was stored before, so the views below are refilled
            // from that earlier ad.
            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0);
            }

            if (nativeAd != null) {
                nativeAd.sendImpression(getActivity());
                // These fields are set only in onCreateView; the guard skips filling the views
                // until they exist.
                if (imgFreeApp != null && txtFreeApp != null) {
                    btnInstall.setEnabled(true);
                    imgFreeApp.setEnabled(true);
                    imgFreeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            freeAppClick(v);
                        }
                    });
                    txtFreeApp.setEnabled(true);
                    txtFreeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            freeAppClick(v);
                        }
                    });
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                    txtDesApp.setText(nativeAd.getDescription());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // Only the title text changes; the install button stays disabled as set in
            // onCreateView.
            if (txtFreeApp != null) {
                txtFreeApp.setText("Error while loading Native Ad");
            }
        }
    };

    /**
     * Shared click handler for the ad icon, title and install button; the click is reported to the
     * ad SDK only once an ad has been received.
     */
    public void freeAppClick(View v) {
        if (nativeAd != null) {
            nativeAd.sendClick(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database comes from the application singleton, so this fragment shares it with the
        // rest of the app.
        appDatabase = StreamApplication.getInstance().getAppDatabase();
        // The SDK is initialised with its splash ad turned off before the full-screen and native
        // ad objects are built from the activity.
        StartAppAd.disableSplash();
        StartAppSDK.init(getActivity(), "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(getActivity());
        startAppNativeAd = new StartAppNativeAd(getActivity());
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are ignored, which the
        // lint suppression above accepts.
        View view = inflater.inflate(R.layout.fragment_my_music, null);
        mViewParent = (FrameLayout) view.findViewById(R.id.root_view);
        imgFreeApp = (ImageView) view.findViewById(R.id.ads_icon);
        txtFreeApp = (TextView) view.findViewById(R.id.ads_label);
        txtDesApp = (TextView) view.findViewById(R.id.ads_des);
        btnInstall = (Button) view.findViewById(R.id.btn_install);
        // Disabled until nativeAdListener receives an ad and enables it.
        btnInstall.setEnabled(false);
        btnInstall.setOnClickListener(clickListener);
        // Built once here but not added to the layout; showViewSettingVideo attaches it to
        // mViewParent only when a video's options are shown.
        mSettingVideoView = new SettingVideoView(getContext());
        mSettingVideoView.setVisibility(View.GONE);
        mSettingVideoView.hideViewAlbum();
        mSettingVideoView.setSettingVideoViewListener(settingVideoViewListener);
        listView = (ListView) view.findViewById(R.id.l_videos);
        // The recent-videos header is added before showPlayList sets the adapter below, the order
        // older ListView versions require.
        listView.addHeaderView(addViewVideoRecent());
        // Asks for a single native ad whose bitmap is downloaded automatically; the result arrives
        // in nativeAdListener.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(1)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2), nativeAdListener);
        showPlayList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        attach = true;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        attach = false;
        super.onDetach();
    }

    /**
     * Rebuilds the playlist list the same way showPlayList does, but hands it to the existing
     * adapter instead of creating a new one. Nothing happens while the fragment is detached or
     * before the adapter exists.
     */
    public void refresh() {
        if (attach) {
            // Favorites are not a stored playlist: an entry is built here with the fixed favorites
            // id, and its preview is set from the last favorite video if there is one.
            Playlist favoPlaylist = new Playlist(getResources().getString(R.string.favorite), Constants.ID_PLAYLIST_FAVORITE);
            Video video = appDatabase.queryLastVideo("table_videos_favorites", favoPlaylist);
            if (video != null) {
                favoPlaylist.setVideo(video);
            }
            ArrayList<Playlist> lists = appDatabase.queryAllPlaylist();
            lists.add(0, favoPlaylist);
            // Starts at 1 to skip the favorites entry inserted at index 0, whose preview is
            // already set; each stored playlist gets its last video as preview.
            for (int i = 1; i < lists.size(); i++) {
                addOnePlaylist(lists.get(i));
            }
            if (myMusicAdapter != null) {
                myMusicAdapter.swapVideos(lists);
            }
        }
    }

    @SuppressLint("InflateParams")
    private View addViewVideoRecent() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_header_my_video, null);
        View viewHeader = view.findViewById(R.id.view_header);
        view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.gotoActivityRecent(getActivity());
            }
        });
        LinearLayout viewRecent = (LinearLayout) view.findViewById(R.id.view_recent);
        ArrayList<Video> mVideos = appDatabase.queryAllVideosRecent("table_videos_recent");
        // The row count is the smaller of the list size and two: five recent videos give two rows,
        // one video gives one.
        if (mVideos.size() > 0) {
            int count = 1;
            if (mVideos.size() >= 2) {
                count = 2;
            }
            view.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                // In each row the options button opens the settings panel, and tapping the row
                // plays its video.
                ItemRecentView itemRecent = new ItemRecentView(getContext());
                itemRecent.setItemRecentViewListener(new ItemRecentView.ItemRecentViewListener() {
                    @Override
                    public void onSettingVideo(Video video) {
                        showViewSettingVideo(video);
                    }

                    @Override
                    public void onPlayPosition(Video video) {
                        playVideo(video);
                    }
                });
                itemRecent.setVideo(mVideos.get(i));
                viewRecent.addView(itemRecent);
            }
        } else {
            // With no recent videos only the inner header section is hidden; the returned view is
            // still added to the list.
            viewHeader.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The visibility check keeps the panel from being added to mViewParent twice, which would fail
     * because a view can have only one parent.
     */
    private void showViewSettingVideo(Video video) {
        if (mSettingVideoView.getVisibility() != View.VISIBLE) {
            mSettingVideoView.setVideo(video);
            mSettingVideoView.setVisibility(View.VISIBLE);
            mViewParent.addView(mSettingVideoView);
        }
    }

    /**
     * Undoes showViewSettingVideo; visibility and membership in mViewParent change together, so
     * the check in both methods stays in step.
     */
    private void hideViewSettingVideo() {
        if (mSettingVideoView.getVisibility() == View.VISIBLE) {
            mSettingVideoView.setVisibility(View.GONE);
            mViewParent.removeView(mSettingVideoView);
        }
    }

    /**
     * Handles the settings panel actions. Navigation, play-next with a non-empty queue and
     * add-to-queue close the panel; add-to-playlist and share leave it open.
     */
    private SettingVideoView.SettingVideoViewListener settingVideoViewListener = new SettingVideoView.SettingVideoViewListener() {
        @Override
        public void onCancel() {
            hideViewSettingVideo();
        }

        @Override
        public void onAlbum(Video video) {
            hideViewSettingVideo();
            IntentUtils.gotoActivityChanel(getActivity(), video);
        }

        @Override
        public void onArtist(Video video) {
            hideViewSettingVideo();
            IntentUtils.gotoArtistActivity(getActivity(), video);
        }

        @Override
        public void onPlayNext(Video video) {
            // Play next needs an existing queue to insert into; with an empty queue the user gets
            // a toast and the panel stays open.
            if (StreamApplication.getInstance().getVideosQuenue().size() == 0) {
                Toast.makeText(getActivity(), R.string.info_no_queue, Toast.LENGTH_LONG).show();
            } else {
                StreamApplication.getInstance().addOneVideosQuenueNext(video);
                hideViewSettingVideo();
            }
        }

        @Override
        public void onAddToPlaylist(Video video) {
            showPlaylist(video);
        }

        @Override
        public void onAddToQueue(Video video) {
            // A null video is ignored and the panel stays open.
            if (video != null) {
                StreamApplication.getInstance().addVideoToQueue(video);
                hideViewSettingVideo();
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
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_install:
                    freeAppClick(view);
                    break;
            }
        }
    };

    /**
     * Opens the playlist picker for the given video; both selection callbacks insert the video
     * into the chosen playlist id.
     */
    private void showPlaylist(final Video video) {
        DialogPlaylist alertView = new DialogPlaylist(getContext(), 0, false);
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
     * Favorites live in their own table, so the fixed favorites id goes there and any other id
     * goes into the playlist table keyed by that id. A true result from either insert means the
     * video was already present and shows a toast.
     */
    private void insertVideo(String idPlayList, Video video) {
        if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            boolean exist = appDatabase.insertVideo("table_videos_favorites", video);
            if (exist) {
                Toast.makeText(getContext(), R.string.video_already, Toast.LENGTH_LONG).show();
            }
        } else {
            boolean exist = appDatabase.insertVideoPlaylist("table_videos_playlist", video, idPlayList);
            if (exist) {
                Toast.makeText(getContext(), R.string.video_already, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the first playlist list, creates the adapter and wires its row actions. Index 0 of
     * the list is always the favorites entry, which addVideosToQueue relies on.
     */
    @SuppressLint("InflateParams")
    private void showPlayList() {
        /**
         * HEADER PLAYLIST
         */
        Playlist favoPlaylist = new Playlist(getResources().getString(R.string.favorite), Constants.ID_PLAYLIST_FAVORITE);
        Video video = appDatabase.queryLastVideo("table_videos_favorites", favoPlaylist);
        if (video != null) {
            favoPlaylist.setVideo(video);
        }
        ArrayList<Playlist> lists = appDatabase.queryAllPlaylist();
        lists.add(0, favoPlaylist);
        for (int i = 1; i < lists.size(); i++) {
            addOnePlaylist(lists.get(i));
        }

        // The adapter receives this list, and later actions look playlists up by position through
        // getPlayLists.
        myMusicAdapter = new MyMusicAdapter(getActivity(), lists);
        myMusicAdapter.setMyMusicAdapterListener(new MyMusicAdapter.MyMusicAdapterListener() {
            @Override
            public void onRename(int position) {
                showDialogRename(position);
                if (fragmentMyMusicListener != null) {
                    fragmentMyMusicListener.onShowPopupRename(myMusicAdapter.getPlayLists().get(position).getName());
                }
            }

            @Override
            public void onPlay(int position) {
                addVideosToQueue(position);
            }

            @Override
            public void onDelete(int position) {
                showDialogDelete(myMusicAdapter.getPlayLists().get(position));
            }

            @Override
            public void gotoDetailPlaylist(int position) {
                Playlist pll = myMusicAdapter.getPlayLists().get(position);
                IntentUtils.gotoActivityMyPlaylist(getActivity(), pll.getIdPlaylist(), pll.getName());
            }
        });
        listView.setAdapter(myMusicAdapter);
    }

    @SuppressLint("InflateParams")
    public void addOnePlaylist(Playlist playList) {
        Video video = appDatabase.queryLastPlaylist(playList.getIdPlaylist(), playList);
        playList.setVideo(video);
    }

    private void addVideosFavoriteToQueue() {
        ArrayList<Video> videos = appDatabase.queryAllVideos("table_videos_favorites");
        // The whole favorites list replaces the queue, starting at index 0, and its first video is
        // played. An empty favorites list leaves the queue as it is.
        if (videos.isEmpty()) return;
        StreamApplication.getInstance().swapQueue(videos, 0);
        playVideo(videos.get(0));
    }

    /**
     * Plays a whole list from its first video after checking the network. Position 0 is the
     * favorites entry; any other position loads that playlist's videos, and an empty playlist
     * changes nothing.
     */
    private void addVideosToQueue(int position) {
        if (NetWork.isConnected(getActivity())) {
            if (position == 0) {
                addVideosFavoriteToQueue();
            } else {
                ArrayList<Video> videos = appDatabase.queryAllVideoPlaylist(myMusicAdapter.getPlayLists().get(position).getIdPlaylist());
                if (videos.isEmpty()) return;
                StreamApplication.getInstance().swapQueue(videos, 0);
                playVideo(videos.get(0));
            }
        } else {
            showNetwork();
        }

    }

    /**
     * Shows the no-network dialog; confirming it opens the system Wi-Fi settings.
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
     * Starts playback only when online and when the application accepts the video as the next one
     * to play. The play service is started first with an intent that carries no stream data; the
     * stream URL is then resolved asynchronously and related videos are refreshed in the
     * background.
     */
    private void playVideo(Video video) {
        if (NetWork.isConnected(getActivity())) {
            if (StreamApplication.getInstance().setVideoNextPlay(video)) {
                StreamApplication.getInstance().onStartPlayService(video.buildIntentServiceNoData(StreamApplication.getInstance()));
                String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
                getYoutubeDownloadUrl(youtubeLink, video, true);
                CacheVideos cacheVideos = StreamApplication.getInstance().getRateVideos();
                // Related videos are fetched only when none are cached or the cache belongs to
                // another id: with a cache for id a, playing b starts a new load, while playing a
                // again does not.
                if (cacheVideos == null) {
                    new LoadVideoRate().execute(new String[]{video.getIdVideo()});
                } else {
                    if (!cacheVideos.getId().equals(video.getIdVideo())) {
                        new LoadVideoRate().execute(new String[]{video.getIdVideo()});
                    }
                }
            }
        } else {
            showNetwork();
        }
    }

    public void showDialogDelete(Playlist pll) {
        DialogDeletePlaylist dialogDelete = new DialogDeletePlaylist(getActivity(), pll);
        dialogDelete.setDialogDeletePlaylistListener(new DialogDeletePlaylist.DialogDeletePlaylistViewListener() {

            @Override
            public void deletePlaylist(Playlist pll) {
                removePlayList(pll);
            }

            @Override
            public void clearHistory() {

            }
        });
        dialogDelete.show();
    }

    private void removePlayList(Playlist pll) {
        if (pll.getIdPlaylist() == Constants.ID_PLAYLIST_FAVORITE) {
            removeFavorite();
        } else {
            // A stored playlist is deleted by id from the playlist table, then removed from the
            // adapter so the list matches the database.
            String idPlaylist = pll.getIdPlaylist();
            appDatabase.removePlayList(idPlaylist, "table_playlist");
            myMusicAdapter.removePlayList(pll);
        }
    }

    /**
     * The favorites entry itself is kept: its table is emptied, the adapter clears the videos of
     * the entry at index 0, and the listener is told so it can update the like state.
     */
    private void removeFavorite() {
        appDatabase.removeAll("table_videos_favorites");
        myMusicAdapter.removeVideoInPlaylist(0);
        if (fragmentMyMusicListener != null) {
            fragmentMyMusicListener.changeStateLike();
        }
    }

    /**
     * Writes the new name to the database before changing the adapter row; position indexes the
     * adapter's list, where 0 is favorites.
     */
    public void renamePLayList(int position, String name) {
        String idPlaylist = myMusicAdapter.getPlayLists().get(position).getIdPlaylist();
        appDatabase.renamePlayList(idPlaylist, name, "name_play_list");
        myMusicAdapter.changePosition(position, name);
    }

    private void showDialogRename(final int position) {
        DialogRenamePlaylist dialogRename = new DialogRenamePlaylist(getActivity(), myMusicAdapter.getPlayLists().get(position), position);
        dialogRename.setDialogRenamePlaylistListener(new DialogRenamePlaylist.DialogRenamePlaylistViewListener() {

            @Override
            public void renamePlaylist(String name) {
                renamePLayList(position, name);
            }

            @Override
            public void onDismiss() {
                // Restores the my_music title that onRename replaced with the playlist's name.
                if (fragmentMyMusicListener != null) {
                    fragmentMyMusicListener.onShowPopupRename(getResources().getString(R.string.my_music));
                }
            }
        });
        dialogRename.show();
    }

    /**
     * Takes the playlist the database returns as last, sets its preview and appends it to the
     * adapter; a null result changes nothing.
     */
    public void addNewPlaylist() {
        Playlist playList = appDatabase.queryLastPlaylist();
        if (playList != null) {
            addOnePlaylist(playList);
            myMusicAdapter.addPosition(playList);
        }
    }

    /**
     * Resolves stream URLs for a watch link on a background extractor. retry is true on the first
     * attempt from playVideo and false on the repeat from rePlayLoadVideo.
     */
    private void getYoutubeDownloadUrl(String youtubeLink, final Video video, final boolean retry) {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(StreamApplication.getInstance()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // A null file set does nothing here, while an empty one makes the play service
                // skip to its next video.
                if (ytFiles != null) {
                    if (ytFiles.size() > 0) {
                        if (video != null) {
                            // Results for a video that is no longer the one due next are dropped,
                            // so a slow lookup cannot start an outdated track.
                            if (video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                                Log.e("getYoutubeDownloadUrl", "getYoutubeDownloadUrl getYoutubeDownloadUrl");
                                Utils.getYtFile(StreamApplication.getInstance(), ytFiles, video);
                                StreamApplication.getInstance().getPlayService().startPlayVideo(video.buildIntentService(StreamApplication.getInstance()));
                            }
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
        // WebM formats are left out and DASH manifest formats are parsed, so ytFiles holds only
        // the remaining formats.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(youtubeLink);

    }

    /**
     * Repeats the lookup for the same video with retry off.
     */
    private void rePlayLoadVideo(Video video) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + video.getIdVideo();
        getYoutubeDownloadUrl(youtubeLink, video, false);
    }

    /**
     * Loads up to 50 videos related to one id from the YouTube Data API search endpoint and caches
     * them in the application under that id, which playVideo compares against.
     */
    private final class LoadVideoRate extends AsyncTask<String, Void, ArrayList<Video>> {
        private String idVideo;

        @Override
        protected ArrayList<Video> doInBackground(String... param) {
            idVideo = param[0];
            String contentSearch = RequestUtils.getData("https://www.googleapis.com/youtube/v3/search?part=snippet&relatedToVideoId="
                    + param[0] + "&maxResults=50&type=video&key=YOUR_YOUTUBE_API_KEY");
            // A failed request gives null, and onPostExecute then leaves the previous cache in
            // place.
            return contentSearch != null ? JsonUtils.parseJsonVideoSearch(StreamApplication.getInstance(), contentSearch, true) : null;
        }

        @Override
        protected void onPostExecute(ArrayList<Video> mresult) {
            if (mresult != null) {
                StreamApplication.getInstance().setRateVideos(new CacheVideos(mresult, idVideo));
            }
        }
    }

    public void setFragmentMyMusicListener(FragmentMyMusicListener fragmentMyMusicListener) {
        this.fragmentMyMusicListener = fragmentMyMusicListener;
    }

    public void dismiss() {
        if (myMusicAdapter != null) {
            myMusicAdapter.dismiss();
        }
    }

    /**
     * Lets the back key close an adapter popup: returns the adapter's dismiss result, or false
     * when no adapter exists yet.
     */
    public boolean hidePopupWhenBack() {
        return myMusicAdapter == null ? false : myMusicAdapter.dismiss();
    }

    /**
     * Callbacks to the host, such as the rename title text and the like-state change after
     * favorites are cleared.
     */
    public interface FragmentMyMusicListener {
        void onShowPopupRename(String name);

        void gotoPlaylist(String idPlaylist, String name);

        void changeStateLike();
    }
}
