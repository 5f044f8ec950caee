package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2.4's ExtractorsFactory: a type passed to the extractor media source.
 */
public interface ExtractorsFactory {
}
