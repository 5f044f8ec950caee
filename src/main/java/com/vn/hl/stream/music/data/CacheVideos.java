package com.vn.hl.stream.music.data;

import java.util.ArrayList;

/**
 * The related videos of one video, kept to top up the queue when autoplay runs out.
 */
public class CacheVideos {

    private ArrayList<Video> videos;

    private String id;

    /**
     * @param videos the related videos
     * @param id the id of the video they relate to
     */
    public CacheVideos(ArrayList<Video> videos, String id) {
        this.videos = videos;
        this.id = id;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public String getId() {
        return id;
    }
}
