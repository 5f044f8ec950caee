package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.4's MediaSource: the media a player prepares. The stand-in player only
 * needs the duration, which it asks for through {@link #loadDurationMs()}.
 */
public interface MediaSource {

    /**
     * Opens the media, reads its header and returns its duration in milliseconds. Called on a
     * background thread; throws when the media cannot be opened or read.
     */
    long loadDurationMs() throws IOException;
}
