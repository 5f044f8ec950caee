/*
 * Fetches one page of up to 50 items of a YouTube playlist on a background thread and returns them
 * with the token for the next page. The constructor stores the playlist id and the page token to
 * request. doInBackground builds the playlistItems URL and then overwrites pageToken with the
 * token read from the reply. onPostExecute passes the parsed videos and that new token to
 * processResult.
 */
package com.vn.hl.stream.music.task;

import android.os.AsyncTask;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

import java.util.ArrayList;

public abstract class TaskGenresVideo extends AsyncTask<String, Void, ArrayList<Video>> {

    /**
     * The placeholders fill in order: the page token, the playlist id from keySearch, then the API
     * key from Constants.
     */
    public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/playlistItems?pageToken=%s&part=snippet&maxResults=50&playlistId=%s&key=%s";
    private String keySearch;
    private String pageToken;

    public TaskGenresVideo(String keySearch,
                          String pageToken) {
        this.keySearch = keySearch;
        this.pageToken = pageToken;
    }

    @Override
    protected ArrayList<Video> doInBackground(String... strings) {

        String contentSearch = RequestUtils.getData(String.format(POPULAR_FORMAT, pageToken, keySearch, Constants.KEY_API));
        ArrayList<Video> videos = null;
        if (contentSearch != null) {
            // The field is reused as output: after this line it holds the next page's token, which
            // onPostExecute reads. Callers chain pages by passing that token into a new task.
            pageToken = JsonUtils.getPageToken(StreamApplication.getInstance(), contentSearch);
            videos = JsonUtils.parseJsonVideoPlaylist(StreamApplication.getInstance(), contentSearch);
        }
        return videos;
    }

    @Override
    protected void onPostExecute(ArrayList<Video> result) {
        // A null reply leaves videos null, and processResult is then not called at all.
        if (result != null && !isCancelled()) {
            processResult(result, pageToken);
        }
    }

    public abstract void processResult(ArrayList<Video> results, String token);


}
