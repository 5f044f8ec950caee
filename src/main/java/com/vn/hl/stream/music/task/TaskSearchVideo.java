/*
 * Runs a YouTube keyword search for videos, one page of up to 50 at a time, and hands back the
 * results with the token for the next page. doInBackground builds the query from the encoded
 * keyword, a fixed category filter and relevance ordering. It then stores the reply's next-page
 * token in pageToken and parses the items. onPostExecute then chooses between processResult and
 * processResultNull.
 */
package com.vn.hl.stream.music.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

import java.util.ArrayList;

public abstract class TaskSearchVideo extends AsyncTask<String, Void, ArrayList<Video>> {

    /**
     * The five placeholders take the page token, the encoded query, an extra filter appended right
     * after type=video, an extra parameter appended right after maxResults=50, and the API key.
     */
    public static final String FORMAT_SEARCH = "https://www.googleapis.com/youtube/v3/search?pageToken=%s&part=snippet&q=%s&type=video%s&maxResults=50%s&key=%s";
    public static final String SORT_RELEVANCE = "&order=relevance";
    public static final String SORT_VIEWS = "&order=viewCount";
    public static final String SORT_PUBLISHED = "&order=date";
    public static final String ID_MUSIC = "&videoCategoryId=10";
    private String keySearch;
    private String pageToken;

    public TaskSearchVideo(String keySearch,
                          String pageToken) {
        this.pageToken = pageToken;
        this.keySearch = keySearch;
    }


    @Override
    protected ArrayList<Video> doInBackground(String... strings) {
        // Both extras are fixed here. For the keyword "lo fi", the query gets q=lo%20fi,
        // type=video&videoCategoryId=10 and maxResults=50&order=relevance.
        String paramMusic = ID_MUSIC;
        String patamSort =  SORT_RELEVANCE;

        // A null token skips the request and leads to processResultNull.
        if (pageToken != null) {
            String contentSearch = RequestUtils.getData(String.format(FORMAT_SEARCH, pageToken, Uri.encode(keySearch), paramMusic, patamSort, Constants.KEY_API));
            if (contentSearch != null) {

                // pageToken now holds the next page's token, which onPostExecute passes to
                // processResult.
                pageToken = JsonUtils.getPageToken(StreamApplication.getInstance(), contentSearch);
                return JsonUtils.parseJsonVideoSearch(StreamApplication.getInstance(), contentSearch, false);

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<Video> result) {
        if (result != null && !isCancelled()) {
            processResult(result, pageToken);
        } else {
            processResultNull();
        }
    }

    public abstract void processResultNull();

    public abstract void processResult(ArrayList<Video> results, String token);


}
