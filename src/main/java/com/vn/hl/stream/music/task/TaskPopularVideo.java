/*
 * Fetches one page of up to 50 videos from the YouTube most-popular chart for one region, limited
 * to the category fixed in the URL. keySearch supplies the region code. doInBackground requests
 * the page, keeps the next page token in pageToken and parses the reply. onPostExecute then passes
 * the videos and that token to processResult.
 */
package com.vn.hl.stream.music.task;

import android.os.AsyncTask;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

import java.util.ArrayList;

public abstract class TaskPopularVideo extends AsyncTask<String, Void, ArrayList<Video>> {

    /**
     * The placeholders are the page token, the region code, then the API key.
     */
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/videos?pageToken=%s&chart=mostPopular&videoCategoryId=10&regionCode=%s&key=%s&part=snippet&maxResults=50";
    private String keySearch;
    private String pageToken;

    public TaskPopularVideo(String keySearch,
                           String pageToken) {
        this.keySearch = keySearch;
        this.pageToken = pageToken;
    }

    @Override
    protected ArrayList<Video> doInBackground(String... strings) {
        ArrayList<Video> videos = null;
        // Any exception from the request or the parsing is caught here and leaves videos null, so
        // onPostExecute skips processResult. If parsing throws after the token line, pageToken
        // already holds the new token.
        try {
            String contentSearch = RequestUtils.getData(String.format(POPULAR_FORMAT, pageToken, keySearch, Constants.KEY_API));
            if (contentSearch != null) {
                pageToken = JsonUtils.getPageToken(StreamApplication.getInstance(), contentSearch);
                {
                    videos = JsonUtils.parseJsonVideoPopular(StreamApplication.getInstance(), contentSearch);
                }
            }
        } catch (Exception e) {

        }

        return videos;
    }

    @Override
    protected void onPostExecute(ArrayList<Video> result) {
        if (result != null && !isCancelled()) {
            processResult(result, pageToken);
        }
    }

    public abstract void processResult(ArrayList<Video> results, String token);


}
