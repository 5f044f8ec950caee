/*
 * Builds an Album from the intent's extras and shows its cover and labels. When online it starts
 * LoadTracks, which fetches the Last.fm album info, parses it and hands the tracks to showResult
 * for the list. A tapped track passes the network and only-Wi-Fi checks in tracksAdapterListener,
 * and then SearchTrack asks YouTube for one hit, renames it to the track and calls playVideo.
 * playVideo registers the video with StreamApplication, starts the play service without a stream
 * and queues the video, and getYoutubeDownloadUrl then resolves the stream and hands it to the
 * service. The running tasks are kept in fields so they can be cancelled.
 */
package com.vn.hl.stream.music;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogOnlyWifi;
import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.adapter.TracksAdapter;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.vn.hl.stream.music.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Shows one album (cover, name, artist from the intent) and its tracks from Last.fm. A tapped
 * track is looked up on YouTube by artist and name, and the first hit is played.
 */
public class DetailAlbumActivity extends BaseActivity {

    /**
     * Last.fm album.getInfo; the %s take the artist and the album name.
     */
    public static final String FORMAT_ALBUM_INFO = "http://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=YOUR_LASTFM_API_KEY&artist=%s&album=%s&format=json";
    /**
     * YouTube search for the single best hit; the %s take the query and the API key.
     */
    public static final String FORMAT_SEARCH_TRACK = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=%s&type=video&maxResults=1&key=%s";

    /**
     * Filled only from the intent extras. Any of its three values can be null, and the requests
     * send a null value as an empty string.
     */
    private Album mAlbum;
    private ListView lTracks;
    private ProgressBar progress;
    private TextView mEmpty;
    private AppDatabase appDatabase;
    /**
     * Both task fields are kept so onDestroy can cancel them; searchTrack is also cancelled by the
     * next tap.
     */
    private LoadTracks loadTracks;
    private SearchTrack searchTrack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_detail_album);
        StreamApplication.getInstance().setMainActivity(this);
        appDatabase = StreamApplication.getInstance().getAppDatabase();

        Intent intent = getIntent();
        mAlbum = new Album();
        mAlbum.setSrcLarge(intent.getStringExtra(Constants.VIDEO_SRC));
        mAlbum.setName(intent.getStringExtra(Constants.VIDEO_NAME));
        mAlbum.setArtist(intent.getStringExtra(Constants.VIDEO_ARTIST));

        ((TextView) findViewById(R.id.v_label_song)).setText(mAlbum.getName());
        ((TextView) findViewById(R.id.v_label_artist)).setText(mAlbum.getArtist());
        String src = mAlbum.getSrcLarge();
        // A missing or empty URL leaves the cover as the layout sets it.
        if (src != null && !src.isEmpty()) {
            Picasso.with(this).load(src).into((ImageView) findViewById(R.id.v_thumble));
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lTracks = (ListView) findViewById(R.id.l_videos);
        progress = (ProgressBar) findViewById(R.id.progress);
        mEmpty = (TextView) findViewById(R.id.t_empty);

        // Offline, nothing is loaded: showResult(null) swaps the spinner for the empty text, and
        // the network dialog is shown.
        if (NetWork.isConnected(this)) {
            loadTracks = new LoadTracks();
            loadTracks.execute();
        } else {
            showResult(null);
            showNetwork();
        }
    }

    @Override
    protected void onResume() {
        // Tells the running service that the app's screens are back; in MusicService this calls
        // StreamApplication.setStopAllActivity(false).
        if (StreamApplication.getInstance().getPlayService() != null) {
            StreamApplication.getInstance().getPlayService().setHasAdded(false);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result reaches
        // the views of this finished screen.
        if (loadTracks != null) {
            loadTracks.cancel(true);
        }
        if (searchTrack != null) {
            searchTrack.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The play service gets Back first; the screen closes only when it does not use it.
     */
    @Override
    public void onBackPressed() {
        if (StreamApplication.getInstance().getPlayService() != null) {
            // onBackPress returns true when it closed a floating panel or dialog, and in that case
            // this screen stays open.
            if (!StreamApplication.getInstance().getPlayService().onBackPress(false)) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Form-encodes a query value as UTF-8, with null treated as empty: "Guns N' Roses" becomes
     * "Guns+N%27+Roses".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Lists the tracks, or shows the empty text when there are none (or loading failed).
     */
    private void showResult(ArrayList<Video> tracks) {
        // The spinner goes away in both cases, so this also ends the offline and failed-load
        // paths.
        progress.setVisibility(View.GONE);
        if (tracks == null || tracks.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mEmpty.setVisibility(View.GONE);
        // A new adapter is built on each call and wired to the shared tap listener.
        TracksAdapter adapter = new TracksAdapter(this, tracks);
        adapter.setTracksAdapterListener(tracksAdapterListener);
        lTracks.setAdapter(adapter);
    }

    private void showNetwork() {
        NetWork.showPopupNetwordListener(this, new DialogNoNetwork.DialogNoNetworkListner() {
            @Override
            public void onOke() {
                // OK opens the system Wi-Fi settings; dismissing does nothing more.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onDimiss() {
            }
        });
    }

    private TracksAdapter.TracksAdapterListener tracksAdapterListener = new TracksAdapter.TracksAdapterListener() {
        @Override
        public void onPlayTrack(Video track, int position) {
            // Three cases: offline shows the network dialog; only-Wi-Fi switched on with a
            // non-Wi-Fi network shows DialogOnlyWifi; otherwise the track is searched.
            if (!NetWork.isConnected(DetailAlbumActivity.this)) {
                showNetwork();
            } else if (appDatabase.getSetting().getOnlyWifi() == Constants.ON_SETTING
                    && NetWork.getNetwork(DetailAlbumActivity.this) != NetWork.NetWorkTypes.WIFI) {
                new DialogOnlyWifi(DetailAlbumActivity.this).show();
            } else {
                // Only the last tap counts: an earlier search still running is dropped.
                if (searchTrack != null) {
                    searchTrack.cancel(true);
                }
                searchTrack = new SearchTrack(track);
                searchTrack.execute();
            }
        }
    };

    /**
     * Reads the album's tracks from Last.fm into mAlbum; null when the request or parsing fails.
     */
    private class LoadTracks extends AsyncTask<Void, Void, ArrayList<Video>> {
        @Override
        protected ArrayList<Video> doInBackground(Void... params) {
            // With artist "Adele" and album "25", the request carries artist=Adele&album=25. A
            // null content means the request failed, and the screen shows the empty text.
            String content = RequestUtils.getData(String.format(FORMAT_ALBUM_INFO,
                    encode(mAlbum.getArtist()), encode(mAlbum.getName())));
            if (content == null) {
                return null;
            }
            Album album = JsonUtils.parseSongAlbumArtist(content, mAlbum);
            // A parse that yields no album also ends in the empty text.
            return album != null ? album.getSongs() : null;
        }

        @Override
        protected void onPostExecute(ArrayList<Video> tracks) {
            if (!isCancelled()) {
                showResult(tracks);
            }
        }
    }

    /**
     * Finds the track on YouTube by artist and track name and plays the first hit.
     */
    private class SearchTrack extends AsyncTask<Void, Void, Video> {
        private final Video track;

        SearchTrack(Video track) {
            this.track = track;
        }

        @Override
        protected Video doInBackground(Void... params) {
            // With artist "Adele" and track "Hello", the query is "Adele Hello", sent as
            // "Adele+Hello"; without an artist, only the track name is searched.
            String query = mAlbum.getArtist() != null ? mAlbum.getArtist() + " " + track.getName() : track.getName();
            String content = RequestUtils.getData(String.format(FORMAT_SEARCH_TRACK, encode(query), Constants.KEY_API));
            // maxResults=1 in the URL asks for at most one hit, which is parsed into one Video or
            // null.
            return content != null ? JsonUtils.parseOneVideoSearch(content) : null;
        }

        @Override
        protected void onPostExecute(Video video) {
            if (isCancelled()) {
                return;
            }
            if (video == null) {
                Toast.makeText(DetailAlbumActivity.this, R.string.album_track_not_found, Toast.LENGTH_LONG).show();
                return;
            }
            // The search hit only carries the YouTube title; the player shows the track name.
            video.setName(track.getName());
            playVideo(video);
        }
    }

    private void playVideo(Video video) {
        // The service is started before the stream is known; the extractor then supplies it.
        if (StreamApplication.getInstance().setVideoNextPlay(video)) {
            StreamApplication.getInstance().setVideoPlaying(video);
            // In MusicService, a start intent that arrives while no stream is set calls
            // startNewPlay, which shows the pending video.
            StreamApplication.getInstance().onStartPlayService(
                    video.buildIntentServiceNoData(StreamApplication.getInstance()));
            StreamApplication.getInstance().addOneVideosQuenue(video);
            getYoutubeDownloadUrl(video, true);
        }
    }

    private void getYoutubeDownloadUrl(final Video video, final boolean retry) {
        // Every attempt, the retry included, records the video in the recent table with the
        // current time as text.
        appDatabase.insertVideoRecent("table_videos_recent", video, String.valueOf(System.currentTimeMillis()));
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(StreamApplication.getInstance()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                MusicService service = StreamApplication.getInstance().getPlayService();
                // With no file map or no running service, the result is dropped.
                if (ytFiles == null || service == null) {
                    return;
                }
                if (ytFiles.size() > 0) {
                    // A late result for a video that is no longer next is dropped.
                    if (video.getIdVideo().equals(StreamApplication.getInstance().getIdVideoNext())) {
                        // Utils.getYtFile works on the files and the video before
                        // buildIntentService turns the video into the play intent.
                        Utils.getYtFile(StreamApplication.getInstance(), ytFiles, video);
                        service.startPlayVideo(video.buildIntentService(StreamApplication.getInstance()));
                    }
                } else {
                    // An empty file map makes the service skip to the next video of its play mode.
                    service.nextVideo();
                }
            }

            @Override
            protected void onCompleteNull() {
                // Only once: a second null result leaves the video unplayed.
                if (retry) {
                    // The second attempt passes false, so at most two extractions run per tap.
                    getYoutubeDownloadUrl(video, false);
                }
            }
        };
        // WebM formats are left out, and DASH manifest formats are parsed into ytFiles.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute("https://www.youtube.com/watch?v=" + video.getIdVideo());
    }
}
