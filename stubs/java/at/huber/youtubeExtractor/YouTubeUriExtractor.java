package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.vn.hl.stream.music.utils.RequestUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the YouTube extractor's YouTubeUriExtractor (the older API, with the
 * {@link #onCompleteNull()} hook the app adds). Executed with a watch URL, it fetches that URL
 * through {@link RequestUtils#getData(String)}, which the stand-in server answers with the video's
 * stream files as JSON, and hands them to {@link #onUrisAvailable} keyed by itag (empty for a video
 * the server does not know). A failed request or an unreadable answer calls
 * {@link #onCompleteNull()} instead.
 */
public abstract class YouTubeUriExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private boolean includeWebM = true;
    private String videoId;
    private String videoTitle;

    /** The context is not needed by the stand-in; the app passes its application or activity. */
    public YouTubeUriExtractor(Context context) {
    }

    /** With false, WebM files are left out of the result. */
    public void setIncludeWebM(boolean includeWebM) {
        this.includeWebM = includeWebM;
    }

    /** No effect: the stand-in server lists every file, DASH ones included. */
    public void setParseDashManifest(boolean parseDashManifest) {
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        String watchUrl = params[0];
        videoId = Uri.parse(watchUrl).getQueryParameter("v");
        String body = RequestUtils.getData(watchUrl);
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            videoId = json.optString("videoId", videoId);
            videoTitle = json.optString("title", null);
            JSONArray files = json.optJSONArray("files");
            SparseArray<YtFile> result = new SparseArray<>();
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                Format format = new Format(file.getInt("itag"), file.getString("ext"),
                        file.optInt("height", -1), file.optInt("audioBitrate", -1));
                if (includeWebM || !"webm".equals(format.getExt())) {
                    result.put(format.getItag(), new YtFile(format, file.getString("url")));
                }
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        if (ytFiles == null) {
            onCompleteNull();
        } else {
            onUrisAvailable(videoId, videoTitle, ytFiles);
        }
    }

    /** Called on the main thread with the video's files keyed by itag (empty if none). */
    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);

    /** Called on the main thread when the files could not be fetched or read. */
    protected abstract void onCompleteNull();
}
