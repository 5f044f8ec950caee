package com.vn.hl.stream.music.data;

/**
 * A search keyword: old is true for an entry of the search history, false for a suggestion.
 */
public class KeySearch {

    private String content;

    private boolean old;

    public KeySearch(String content, boolean old) {
        this.content = content;
        this.old = old;
    }

    public String getContent() {
        return content;
    }

    public boolean isOld() {
        return old;
    }
}
