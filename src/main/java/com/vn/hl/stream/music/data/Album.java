/*
 * Holds an album's name, artist, two image source strings and its list of Video songs, and builds
 * the Intent that opens DetailAlbumActivity for it.
 */
package com.vn.hl.stream.music.data;

import android.content.Context;
import android.content.Intent;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.DetailAlbumActivity;

import java.util.ArrayList;

public class Album {

    private ArrayList<Video> songs;

    private String name;

    private String artist;

    private String src;

    private String srcLarge;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public ArrayList<Video> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<Video> songs) {
        this.songs = songs;
    }

    public String getSrcLarge() {
        return srcLarge;
    }

    public void setSrcLarge(String srcLarge) {
        this.srcLarge = srcLarge;
    }

    /**
     * Only srcLarge, name and artist go into the extras, with srcLarge stored under the VIDEO_SRC
     * key; src and the songs list are not included. The action string is set after the extras, and
     * the explicit target class still decides which activity opens.
     */
    public Intent buildIntentActivity(Context mContext) {
        Intent intent = new Intent(mContext, DetailAlbumActivity.class)
                .putExtra(Constants.VIDEO_SRC, srcLarge)
                .putExtra(Constants.VIDEO_NAME, name)
                .putExtra(Constants.VIDEO_ARTIST, artist);
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        return intent;
    }
}
