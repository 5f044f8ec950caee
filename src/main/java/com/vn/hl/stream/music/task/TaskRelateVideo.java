/*
 * Searches YouTube for up to 50 videos related to a given video id, one page at a time. preProcess
 * runs on the UI thread before the request. doInBackground needs a non-null page token; it fetches
 * the page, saves the next token and parses the results. onPostExecute calls processResult with
 * the videos and the token, or processResultNull when nothing came back.
 */
package com.vn.hl.stream.music.task;

import android.os.AsyncTask;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

import java.util.ArrayList;

public abstract class TaskRelateVideo extends AsyncTask<String, Void, ArrayList<Video>> {

    /**
     * The placeholders fill in order: the page token, the related video id from keySearch, then
     * the API key.
     */
    public static final String FORMAT_SEARCH = "https://www.googleapis.com/youtube/v3/search?pageToken=%s&part=snippet&relatedToVideoId=%s&maxResults=50&type=video&key=%s";
    private String keySearch;
    private String pageToken;

    public TaskRelateVideo(String keySearch,
                             String pageToken) {
        this.pageToken = pageToken;
        this.keySearch = keySearch;
    }
    public abstract void preProcess();

    @Override
    protected void onPreExecute() {
        preProcess();
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Video> doInBackground(String... strings) {
        // A null token skips the request and returns null, so the call ends in processResultNull.
        if (pageToken != null) {
            String contentSearch = RequestUtils.getData(String.format(FORMAT_SEARCH, pageToken, keySearch, Constants.KEY_API));
            if (contentSearch != null) {
                // pageToken now holds the next page's token, and onPostExecute passes it to
                // processResult.
                pageToken = JsonUtils.getPageToken(StreamApplication.getInstance(), contentSearch);
                return JsonUtils.parseJsonVideoSearch(StreamApplication.getInstance(), contentSearch, true);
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
