package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stand-in for ExoPlayer 2.4's ExoPlayerFactory: builds the stand-in {@link SimpleExoPlayer}.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** A new player; the stand-in has one audio stream and no tracks to select or buffer to size. */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
