/*
 * Looks up track details for a video through the Last.fm track.getInfo API in the background and
 * hands the parsed Album to processResult. The video's product is sent as the artist and its name
 * as the track. Both values are URL-encoded before they go into the query.
 */
package com.vn.hl.stream.music.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.RequestUtils;

public abstract class TaskInfoTrack extends AsyncTask<String, Void, Album> {

    public static final String FORMAT_SEARCH = "http://ws.audioscrobbler.com/2.0/?method=track.getInfo&api_key=YOUR_LASTFM_API_KEY&artist=%s&track=%s&format=json";
    private Video mVideo;

    public TaskInfoTrack(Video video) {
        this.mVideo = video;
    }

    public abstract void processResult(Album album);

    @Override
    protected Album doInBackground(String... strings) {
        Log.e("kk", mVideo.getProduct() + " - " + mVideo.getName());
        // Uri.encode escapes spaces and reserved characters, so a title such as "Rock & Roll"
        // becomes "Rock%20%26%20Roll" and cannot split the query at the ampersand.
        String contentSearch = RequestUtils.getData(String.format(FORMAT_SEARCH, Uri.encode(mVideo.getProduct()), Uri.encode(mVideo.getName())));
        Album album = null;
        if (contentSearch != null) {
            album = JsonUtils.parseTracksInfo(StreamApplication.getInstance(), contentSearch);
        }
        return album;
    }

    @Override
    protected void onPostExecute(Album result) {
        // A null reply or a null parse result skips processResult.
        if (result != null && !isCancelled()) {
            processResult(result);
        }
    }


}
