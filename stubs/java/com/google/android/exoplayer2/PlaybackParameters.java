package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.4's PlaybackParameters: only a listener parameter type here (the
 * stand-in player always plays at normal speed and never reports a change).
 */
public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
