package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.4's DefaultHttpDataSourceFactory: makes {@link DefaultHttpDataSource}s
 * that send the given user agent and report to the given listener.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent, listener);
    }
}
