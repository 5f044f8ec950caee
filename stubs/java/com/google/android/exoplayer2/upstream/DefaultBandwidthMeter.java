package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

/**
 * Stand-in for ExoPlayer 2.4's DefaultBandwidthMeter: a transfer listener that counts the bytes
 * and the time of the transfers it hears and estimates the bitrate from them.
 */
public final class DefaultBandwidthMeter implements TransferListener<Object> {

    private int openTransfers;
    private long startMs;
    private long totalBytes;
    private long totalMs;

    @Override
    public synchronized void onTransferStart(Object source) {
        if (openTransfers++ == 0) {
            startMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        totalBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        if (openTransfers > 0 && --openTransfers == 0) {
            totalMs += SystemClock.elapsedRealtime() - startMs;
        }
    }

    /** Bits per second over all finished transfers, or -1 before any measurable one. */
    public synchronized long getBitrateEstimate() {
        return totalMs > 0 ? totalBytes * 8000 / totalMs : -1;
    }
}
