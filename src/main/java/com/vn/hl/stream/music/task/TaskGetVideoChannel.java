/*
 * Loads one page of a channel's videos from the YouTube search endpoint, ordered by date, with up
 * to 50 results. onPreExecute first runs preProcess on the UI thread. doInBackground requests the
 * page only when both the channel id and the page token are non-null, and replaces pageToken with
 * the one from the reply. onPostExecute then hands the videos and that token to processResult.
 */
package com.vn.hl.stream.music.task;

import android.os.AsyncTask;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

import java.util.ArrayList;

public abstract class TaskGetVideoChannel extends AsyncTask<String, Void, ArrayList<Video>> {

    /**
     * The placeholders fill in order: the page token, the channel id from keySearch, then the API
     * key from Constants.
     */
    public static final String FORMAT_SEARCH = "https://www.googleapis.com/youtube/v3/search?pageToken=%s&order=date&part=snippet&channelId=%s&maxResults=50&key=%s";
    public static final String SORT_RELEVANCE = "&order=relevance";
    public static final String SORT_VIEWS = "&order=viewCount";
    public static final String SORT_PUBLISHED = "&order=date";
    public static final String ID_MUSIC = "&videoCategoryId=10";
    private String keySearch;
    private String pageToken;

    public TaskGetVideoChannel(String keySearch,
                               String pageToken) {
        this.keySearch = keySearch;
        this.pageToken = pageToken;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground starts, so work done in preProcess is
        // finished before the request begins.
        preProcess();
        super.onPreExecute();
    }

    public abstract void preProcess();

    public abstract void processResult(ArrayList<Video> results, String token);

    @Override
    protected ArrayList<Video> doInBackground(String... strings) {
        ArrayList<Video> videos = null;
        // A null token or channel id skips the request and returns null, so processResult is not
        // called.
        if (pageToken != null && keySearch != null) {

            String contentSearch = RequestUtils.getData(String.format(FORMAT_SEARCH, pageToken, keySearch, Constants.KEY_API));
            if (contentSearch != null) {
                // From here pageToken holds the next page's token, and onPostExecute passes that
                // token to the caller.
                pageToken = JsonUtils.getPageToken(StreamApplication.getInstance(), contentSearch);
                videos = JsonUtils.parseJsonVideoChanel(StreamApplication.getInstance(), contentSearch);
            }
        }
        return videos;
    }

    @Override
    protected void onPostExecute(ArrayList<Video> result) {
        if (result != null && !isCancelled()) {
            processResult(result, pageToken);
        }
    }
}
