/*
 * Shows a looping pager of most-popular videos loaded from the YouTube Data API. The factory
 * stores a path in the arguments and onCreate reads it back. Each onCreateView inflates the layout
 * and starts a background loader. The loader fetches the chart JSON for region "US" and parses it
 * into Video objects. Back on the main thread it hides the progress bar and binds the adapter,
 * whose click handler queues the list and opens the player.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.imbryk.viewPager.LoopViewPager;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.HotsVideoAdapter;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

import java.util.ArrayList;

public class FragmentNews extends Fragment{
	/**
	 * The single %s takes the region code; the query fixes the category and caps the response at
	 * 50 items.
	 */
	public static final String POPULAR_FORMAT="https://www.googleapis.com/youtube/v3/videos?chart=mostPopular" +
			"&&videoCategoryId=10&regionCode=%s&key=YOUR_API_KEY&part=snippet&maxResults=50";

	private HotsVideoAdapter adapter;
	private ProgressBar progress;
	private LoopViewPager viewPager;
	public ArrayList<Video> mListVideos;
	private String path;
	
	/**
	 * Use this factory rather than the bare constructor, since onCreate reads the "PATH" argument
	 * and would fail without arguments.
	 */
	public static FragmentNews instance(String path){
		FragmentNews fragmentNews=new FragmentNews();
		
		Bundle bundle=new Bundle();
		bundle.putString("PATH",path);
		fragmentNews.setArguments(bundle);
		
		return fragmentNews;
	}
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		path = getArguments().getString("PATH");
	}
	
	@SuppressLint({"InflateParams", "NewApi"})
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params are not resolved against the
		// container.
		final View view = inflater.inflate(R.layout.fragment_news, null);
		
		progress = (ProgressBar) view.findViewById(R.id.progress);
		viewPager=  (LoopViewPager)view.findViewById(R.id.recycler_view);
        // A fresh loader starts every time the view is created, so a rebuilt view fetches the list
        // again.
        new SampleListLoader().execute(path);

		return view;
	}
	

    private final class SampleListLoader extends AsyncTask<String, Void, ArrayList<Video>> {
    	 

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Video> doInBackground(final String... args) {

            final String contentSearch = RequestUtils.getData(
                    String.format(POPULAR_FORMAT,"US"));
    
            ArrayList<Video> tmpVideos = null;
            // A failed request yields null, which onPostExecute skips, leaving the progress bar
            // visible.
            if (contentSearch != null)
                tmpVideos = JsonUtils.parseJsonVideoPopular(StreamApplication.getInstance(), contentSearch);


            return tmpVideos;
        }

        @Override
        protected void onPostExecute(final ArrayList<Video> result) {
            // getActivity is null if the fragment was detached before the load finished, so
            // nothing is touched then.
            if(result !=null && getActivity()!=null) {
                progress.setVisibility(View.GONE);

                // The adapter is built only on the first successful load. A later load, as when
                // the view is rebuilt, gives the same adapter to the current pager.
                if (adapter == null) {
                    adapter = new HotsVideoAdapter(getActivity(), result);
                    adapter.setHotsVideoAdapterListener(new HotsVideoAdapter.HotsVideoAdapterListener() {
                        @Override
                        public void onClickPosition(Video video) {
                            // The whole loaded list becomes the playback queue before the player
                            // opens on the clicked video.
                            StreamApplication.getInstance().setVideosQuenue(adapter.getVideos());
                            IntentUtils.gotoActivityPlayer(getActivity(), video, "US");
                        }
                    });
                }
                viewPager.setAdapter(adapter);
            }

        }
    }
}
