package com.vn.hl.stream.music.task;

import android.os.AsyncTask;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

/**
 * Fetches the snippet for one channel id and returns it as a single Video.
 */
public abstract class TaskSearchInfoChannel extends AsyncTask<String, Void, Video> {

    public static final String FORMAT_SEARCH = "https://www.googleapis.com/youtube/v3/channels?id=%s&key=%s&part=snippet";
    private String keySearch;

    public TaskSearchInfoChannel(String keySearch) {
        this.keySearch = keySearch;
    }

    public abstract void processResult(Video video);

    @Override
    protected Video doInBackground(String... strings) {
        String contentSearch = RequestUtils.getData(String.format(FORMAT_SEARCH, keySearch, Constants.KEY_API));
        Video video = null;
        if (contentSearch != null)
            video = JsonUtils.parseJsonInfoChannel(StreamApplication.getInstance(), contentSearch);
        return video;
    }

    /**
     * No response or a null parse result means no callback.
     */
    @Override
    protected void onPostExecute(Video result) {
        if (result != null && !isCancelled()) {
            processResult(result);
        }
    }


}
