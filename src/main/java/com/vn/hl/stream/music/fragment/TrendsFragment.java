/*
 * Tab screen that loads groups of artist names from JsonUtils into a ViewPager with a sliding tab
 * strip, and passes a tapped search key on to a registered listener. The listener is read at tap
 * time, so it can be set with setTrendsFragmentListener before or after the view is created. Empty
 * keys are dropped.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.adapter.TrendsAdapter;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.util.ArrayList;

public class TrendsFragment extends Fragment {
    /**
     * Request template whose single %s takes a region code through String.format; it asks for the
     * most popular chart in one video category, with snippet data and up to 50 results.
     */
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/videos?chart=mostPopular&&videoCategoryId=10&regionCode=%s&key=YOUR_YOUTUBE_API_KEY&part=snippet&maxResults=50";
    public ArrayList<Video> mListVideos;
    private TrendsFragmentListener trendsFragmentListener;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerTabs;
    private ProgressBar progress;

    public static TrendsFragment instance() {
        return new TrendsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        progress = view.findViewById(R.id.progress);
        // The progress bar is hidden from the start, since the tab data is loaded in place below.
        progress.setVisibility(View.GONE);
        pagerTabs = view.findViewById(R.id.pager_slide);
        viewPager = view.findViewById(R.id.recycler_view);
        // Each String array is one entry handed to TrendsAdapter, which decides how entries become
        // pages and tabs.
        ArrayList<String[]> trends = JsonUtils.getNameArtist(getActivity());
        TrendsAdapter trendAdapter = new TrendsAdapter(getActivity(), trends);
        trendAdapter.setTrendsAdapterListener(new TrendsAdapter.TrendsAdapterListener() {
            @Override
            public void onClickPosition(String keySearch) {
                Log.e("keySeach", keySearch);
                // A tap is forwarded only when a listener is set and the key is non-empty.
                if (trendsFragmentListener != null && !keySearch.isEmpty())
                    trendsFragmentListener.onShowViewSearch(keySearch);
            }
        });
        viewPager.setAdapter(trendAdapter);
        // The tab strip is bound after the adapter is set, because it builds its tabs from the
        // pager's adapter.
        pagerTabs.setViewPager(viewPager);
        pagerTabs.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.color_boder_trens));
        pagerTabs.setTextColor(ContextCompat.getColor(getContext(), R.color.color_boder_trens));
        return view;
    }

    public void setTrendsFragmentListener(TrendsFragmentListener trendsFragmentListener) {
        this.trendsFragmentListener = trendsFragmentListener;
    }

    /**
     * Implemented by the host to open a search for the key chosen in a trends tab.
     */
    public interface TrendsFragmentListener {
        void onShowViewSearch(String keySearch);
    }
}
