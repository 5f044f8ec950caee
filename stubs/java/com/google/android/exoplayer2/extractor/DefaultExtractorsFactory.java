package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2.4's DefaultExtractorsFactory: the factory the app hands to the media
 * source; the stand-in source reads WAV headers itself.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
