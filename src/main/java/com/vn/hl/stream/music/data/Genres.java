package com.vn.hl.stream.music.data;

import android.content.Context;
import android.content.Intent;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.DetailGenresActivity;

/**
 * A music genre (topic): its channel id, name, image and play count.
 */
public class Genres {

    private String id;

    private String name;

    private String src;

    private String playcount;

    public Genres() {
    }

    public Genres(String id, String name, String src) {
        this.id = id;
        this.name = name;
        this.src = src;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    /**
     * Builds an intent for DetailGenresActivity carrying the channel id (under Video.ID_VIDEO),
     * the name and the image source.
     */
    public Intent buildIntentActivity(Context context) {
        Intent intent = new Intent(context, DetailGenresActivity.class)
                .putExtra(Video.ID_VIDEO, id)
                .putExtra(Constants.VIDEO_NAME, name)
                .putExtra(Constants.VIDEO_SRC, src);
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        return intent;
    }
}
