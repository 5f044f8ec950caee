/*
 * The header is read in one attempt with no retry, while ExoPlayer's source retries a failing load
 * a few times before the player reports an error.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.4's ExtractorMediaSource: a stream at a URI read through a data source.
 * The stand-in reads a canonical PCM WAV header (RIFF/WAVE, fmt, data) to learn the duration and
 * tells its event listener, on the event handler, when that load fails.
 */
public final class ExtractorMediaSource implements MediaSource {

    private static final int HEADER_SIZE = 44;

    /** Hears load errors of the source. */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    /**
     * The extractors factory is ignored here, while ExoPlayer's source uses it to make the
     * extractors that parse the stream.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public long loadDurationMs() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(uri);
            byte[] header = new byte[HEADER_SIZE];
            int done = 0;
            while (done < HEADER_SIZE) {
                int read = dataSource.read(header, done, HEADER_SIZE - done);
                if (read < 0) {
                    throw new IOException("Stream ends inside the WAV header: " + uri);
                }
                done += read;
            }
            if (!tag(header, 0, "RIFF") || !tag(header, 8, "WAVE") || !tag(header, 12, "fmt ")
                    || !tag(header, 36, "data")) {
                throw new IOException("Not a canonical WAV stream: " + uri);
            }
            long byteRate = littleEndianInt(header, 28);
            if (byteRate <= 0) {
                throw new IOException("Bad WAV byte rate: " + uri);
            }
            return littleEndianInt(header, 40) * 1000 / byteRate;
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
                // The duration (or the first error) is what counts.
            }
        }
    }

    private static boolean tag(byte[] data, int offset, String tag) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static long littleEndianInt(byte[] data, int offset) {
        return (data[offset] & 0xFFL) | (data[offset + 1] & 0xFFL) << 8
                | (data[offset + 2] & 0xFFL) << 16 | (data[offset + 3] & 0xFFL) << 24;
    }
}
