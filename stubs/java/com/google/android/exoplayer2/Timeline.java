package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.4's Timeline: a listener parameter type; the stand-in player passes one
 * to {@link ExoPlayer.EventListener#onTimelineChanged} when a stream is prepared.
 */
public class Timeline {

    Timeline() {
    }
}
