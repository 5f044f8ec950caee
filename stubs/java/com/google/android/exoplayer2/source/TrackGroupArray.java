package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2.4's TrackGroupArray: only a listener parameter type here.
 */
public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
