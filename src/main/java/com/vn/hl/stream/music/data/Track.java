package com.vn.hl.stream.music.data;

/**
 * A track read from Last.fm: its name and medium and large image sources.
 */
public class Track {

    private String name;

    private String src;

    private String srcLarge;

    public Track() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcLarge(String srcLarge) {
        this.srcLarge = srcLarge;
    }
}
