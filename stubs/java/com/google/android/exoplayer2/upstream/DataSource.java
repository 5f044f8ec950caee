package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.4's DataSource: a readable stream of bytes at a URI, made by a
 * {@link Factory}. The stand-in opens by URI instead of by data spec.
 */
public interface DataSource {

    /** Makes data sources. */
    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the URI; returns its length in bytes, or -1 when unknown. */
    long open(Uri uri) throws IOException;

    /** Reads up to {@code length} bytes into the buffer; returns the count, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Closes the source; it may be opened again. */
    void close() throws IOException;
}
