package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.4's DefaultLoadControl: the load control the app hands to
 * {@link ExoPlayerFactory}; the stand-in player has no buffer to control.
 */
public final class DefaultLoadControl implements LoadControl {
}
