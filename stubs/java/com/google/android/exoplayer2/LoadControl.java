package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.4's LoadControl: a type passed to {@link ExoPlayerFactory}.
 */
public interface LoadControl {
}
