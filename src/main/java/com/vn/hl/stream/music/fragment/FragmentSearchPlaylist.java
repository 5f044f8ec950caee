/*
 * Searches YouTube for playlists matching a keyword and lists them; tapping one opens it through
 * IntentUtils.gotoActivityPlaylist. Each keyword gets a single request of up to 50 results and no
 * further pages, since onLoadNewData is empty. loadData starts a SampleListLoader. Its background
 * step fetches and parses the response, and its UI step creates the VideoAdapter on the first
 * result and replaces the rows on later ones.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.ListViewCustom;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.VideoAdapter;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FragmentSearchPlaylist extends Fragment implements ListViewCustom.ListViewCustomListener {
    /**
     * %s receives the keyword after Uri.encode, so "lo fi" is sent as q=lo%20fi; type=playlist
     * limits the results to playlists.
     */
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=%s&type=playlist&maxResults=50&key=YOUR_YOUTUBE_API_KEY";

    private VideoAdapter.VideoAdapterListener videoAdapterListener = new VideoAdapter.VideoAdapterListener() {

        @Override
        public void onClickPosition(Video video) {
            IntentUtils.gotoActivityPlaylist(getActivity(), video);
        }

        // Settings taps on a playlist row are ignored.
        @Override
        public void onClickSetting(Video video) {
        }
    };

    private Handler handler;
    private VideoAdapter videoAdapter;
    private ListViewCustom lVideos;
    private AVLoadingIndicatorView indicatorView;

    private String keySearch;

    public static FragmentSearchPlaylist getInstance(String keySearch) {
        FragmentSearchPlaylist fg = new FragmentSearchPlaylist();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_SEARCH, keySearch);
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        Bundle bundle = getArguments();
        keySearch = bundle.getString(Constants.KEY_SEARCH);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, null);
        indicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.indicator);
        lVideos = (ListViewCustom) view.findViewById(R.id.l_videos);
        lVideos.setListViewCustomListener(this);
        // Offline, no search runs: the spinner is hidden after 3000 ms and the no-network dialog
        // opens instead.
        if (NetWork.isConnected(getActivity())) {
            loadData(keySearch);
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

    @Override
    public void onLoadNewData() {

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
     * Always starts a new search, even for the current keyword, and key must not be null. The view
     * must exist first, because the loader uses indicatorView and lVideos.
     */
    public  void  loadData(String key) {
        if (!key.equals(keySearch)) {
            this.keySearch = key;
        }
        new SampleListLoader().execute(new String[]{key});
    }

    /**
     * The background step returns null when the request yields no content, and the UI step turns
     * that null into an empty list.
     */
    private final class SampleListLoader extends AsyncTask<String, Void, ArrayList<Video> > {
        @Override
        protected void onPreExecute() {
            indicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Video>  doInBackground(String... strings) {
            String contentSearch = RequestUtils.getData(String.format(POPULAR_FORMAT, Uri.encode(strings[0])));
            // A null from RequestUtils.getData means there is no response body, so parsing is
            // skipped.
            if (contentSearch != null) {
                return JsonUtils.parsePlaylistRelate(StreamApplication.getInstance(), contentSearch);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Video>  mresult) {
            // The spinner is hidden before the cancellation check, so it goes away even when the
            // rows are left untouched.
            indicatorView.setVisibility(View.GONE);
            if (!isCancelled()) {
                if (mresult != null) {
                    // The first non-null result builds the adapter. Later results replace its rows
                    // rather than append, since each search is a single page.
                    if (videoAdapter == null) {
                        videoAdapter = new VideoAdapter(StreamApplication.getInstance(), mresult);
                        videoAdapter.setVideoAdapterListener(videoAdapterListener);
                        lVideos.setAdapter(videoAdapter);
                    } else {
                        videoAdapter.changeData(mresult);
                    }
                } else {
                    // A failed search empties an existing list, so playlists from an earlier
                    // keyword do not stay on screen. Before any adapter exists, nothing changes.
                    if (videoAdapter != null){
                        videoAdapter.changeData(new ArrayList<Video>());
                    }
                }
            }
        }
    }
}
