package com.vn.hl.stream.music.data;

/**
 * A local playlist: its id, name, number of videos and the cover video (usually the last one).
 */
public class Playlist {

    private String idPlaylist;

    private String name;

    private int totalVideo;

    private Video video;

    public Playlist() {
    }

    /**
     * Name comes first. The id reference is kept as given, so the favourites id can still be
     * compared by identity.
     */
    public Playlist(String name, String idPlaylist) {
        this.name = name;
        this.idPlaylist = idPlaylist;
    }

    public String getIdPlaylist() {
        return idPlaylist;
    }

    public void setIdPlaylist(String idPlaylist) {
        this.idPlaylist = idPlaylist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalVideo() {
        return totalVideo;
    }

    public void setTotalVideo(int totalVideo) {
        this.totalVideo = totalVideo;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
