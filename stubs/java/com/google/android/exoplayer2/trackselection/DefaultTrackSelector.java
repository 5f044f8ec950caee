package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.4's DefaultTrackSelector: the selector the app hands to the player
 * factory; the stand-in player plays the one stream it is given.
 */
public final class DefaultTrackSelector implements TrackSelector {
}
