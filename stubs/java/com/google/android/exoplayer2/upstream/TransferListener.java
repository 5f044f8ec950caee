package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.4's TransferListener: told when a data source starts, moves bytes and
 * ends a transfer. Called on the thread that reads.
 */
public interface TransferListener<S> {

    void onTransferStart(S source);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
