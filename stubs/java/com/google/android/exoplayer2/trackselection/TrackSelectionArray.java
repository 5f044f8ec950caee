package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.4's TrackSelectionArray: only a listener parameter type here.
 */
public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
