package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.4's TrackSelector: a type passed to the player factory.
 */
public interface TrackSelector {
}
