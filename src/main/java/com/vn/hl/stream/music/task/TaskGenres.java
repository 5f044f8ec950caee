/*
 * Loads the genre list from a bundled JSON asset off the main thread and hands it to the subclass.
 * doInBackground reads and parses the asset, and onPostExecute passes the list to processResult
 * only when it is non-null and the task was not cancelled.
 */
package com.vn.hl.stream.music.task;

import android.os.AsyncTask;

import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Genres;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.util.ArrayList;

public abstract class TaskGenres extends AsyncTask<String, Void, ArrayList<Genres>> {

    public abstract void processResult(ArrayList<Genres> results);

    @Override
    protected ArrayList<Genres> doInBackground(String... strings) {
        String json = JsonUtils.readFileFromAsset(StreamApplication.getInstance(), "genre/genres_info.json");
        return JsonUtils.parseGenres(json);
    }

    @Override
    protected void onPostExecute(ArrayList<Genres> result) {
        if (result != null && !isCancelled()) {
            processResult(result);
        }
    }
}
