package com.vn.hl.stream.music;

/**
 * Shared constants: setting values, search sort codes, the favourites playlist id, the Intent and
 * Bundle keys passed between screens, and the YouTube Data API key.
 */
public class Constants {

    /** Stored value of a setting that is switched on; checkboxes are checked when equal. */
    public static final int ON_SETTING = 1;

    /** Stored value of a setting that is switched off (a new Setting starts at this). */
    public static final int OF_SETTING = 0;

    /** Search sort codes (order=relevance, order=date, order=viewCount). */
    public static final int SEARCH_RELEVANCE = 0;
    public static final int SEARCH_PUBLICTION = 1;
    public static final int SEARCH_VIEWS = 2;

    /**
     * Id of the virtual favourites playlist. It is not numeric, so it never equals a user playlist
     * id (a currentTimeMillis string).
     */
    public static final String ID_PLAYLIST_FAVORITE = "favorite";

    /** YouTube Data API v3 key (placeholder). */
    public static final String KEY_API = "YOUR_API_KEY";

    // Intent extra keys; distinct from each other and from the literal keys Video puts in the
    // same Intents ("id_video", "content_info", "extension", ...).
    public static final String VIDEO_SRC = "video_src";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_ARTIST = "video_artist";
    public static final String VIDEO_DES = "video_des";
    public static final String VIDEO_HD = "video_hd";
    /** Carries an int: the index of the video in the cached list. */
    public static final String VIDEO_INDEX = "video_index";
    public static final String VIDEO_PLAYLIST = "video_playlist";
    public static final String VIDEO_CHANNEL_ID = "video_channel_id";
    public static final String COUNTRY = "country_name";
    public static final String NAME_CODE_COUNTRY = "country_code";
    public static final String NAME_TOKEN = "page_token";

    /** Bundle argument key of the search keyword (the same key the other search fragments use). */
    public static final String KEY_SEARCH = "K_S";
}
