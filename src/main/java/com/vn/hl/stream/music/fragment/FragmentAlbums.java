/*
 * Lists the top albums for a search key, read as an artist name. The key comes from the arguments
 * at creation or from loadData, and each load runs a LoadAlbums task that fetches the Last.fm
 * artist.gettopalbums JSON off the main thread and parses it into albums. The result builds the
 * adapter on the first successful load and refreshes that same adapter after. Tapping an album
 * opens the album screen with the artist set to the key of the last successful load. The list's
 * scroll and load callbacks are left empty.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.dt.top.music.widget.ListViewCustom;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.AlbumsAdapter;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FragmentAlbums extends Fragment implements ListViewCustom.ListViewCustomListener {

	private AlbumsAdapter adapter;
	private AVLoadingIndicatorView indicatorView;
	private String mKeySearch;
	private String mKeyAlbums;
	private ListViewCustom lVideos;

	/**
	 * The key goes into the arguments rather than a field, so onCreate can read it again when the
	 * system recreates the fragment.
	 */
	public static FragmentAlbums getInstance(String keySearch) {
		FragmentAlbums fg = new FragmentAlbums();
		Bundle bundle = new Bundle();
		bundle.putString(Constants.KEY_SEARCH, keySearch);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null for a fragment not made through getInstance, so this line would
		// then throw.
		mKeySearch = getArguments().getString(Constants.KEY_SEARCH);
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album_tract, null);
		indicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.indicator);
		lVideos = (ListViewCustom) view.findViewById(R.id.l_videos);
		lVideos.setListViewCustomListener(this);
		// The views above must be found before this runs, since onPreExecute shows indicatorView
		// straight away.
		new LoadAlbums().execute();
		return view;
	}

	/**
	 * Only valid after onCreateView, because the task touches indicatorView and lVideos.
	 */
	public void loadData(String key) {
		mKeySearch = key;
		new LoadAlbums().execute();
	}

	private final class LoadAlbums extends AsyncTask<String, Void, ArrayList<Album>> {

		/**
		 * Captured when the task is made, so a later loadData that changes mKeySearch cannot
		 * change the key of a task already running.
		 */
		private final String key = mKeySearch;

		@Override
		protected void onPreExecute() {
			indicatorView.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Album> doInBackground(String... param) {
			// The key is the one mKeySearch held when the task was made, URL-encoded.
			String link = "http://ws.audioscrobbler.com/2.0/?method=artist.gettopalbums&artist="
					+ Uri.encode(key) + "&api_key=YOUR_LASTFM_API_KEY&format=json";
			String contentSearch = RequestUtils.getData(link);
			return contentSearch != null ? JsonUtils.parseAlbums(StreamApplication.getInstance(), contentSearch) : null;
		}

		@Override
		protected void onPostExecute(final ArrayList<Album> mresult) {
			indicatorView.setVisibility(View.GONE);
			if (mresult != null) {
				// Set only on success, so after a failed load album taps still use the key of the
				// albums left on screen.
				mKeyAlbums = key;
				if (adapter == null) {
					adapter = new AlbumsAdapter(StreamApplication.getInstance(), mresult);
					adapter.setAlbumsAdapterListener(new AlbumsAdapter.AlbumsAdapterListener() {
						@Override
						public void onClickPosition(Album album) {
							// The artist is the key the shown albums were found under, because
							// they came from an artist search.
							album.setArtist(mKeyAlbums);
							IntentUtils.gotoActivityAlbum(getActivity(), album);
						}
					});
					lVideos.setAdapter(adapter);
				} else {
					adapter.changeData(mresult);
				}
			} else {
				if (adapter != null) {
					// A failed load empties the list rather than leaving the previous artist's
					// albums shown; before the first success there is no adapter to clear.
					adapter.changeData(new ArrayList<Album>());
				}
			}
		}

	}

	@Override
	public void onTouch() {

	}

	@Override
	public void onPostDelta(float y, float velocity) {
	}

	@Override
	public void onLoadNewData() {
	}

}
