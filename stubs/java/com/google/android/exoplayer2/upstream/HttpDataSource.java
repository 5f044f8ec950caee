package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.4's HttpDataSource: a data source that reads over HTTP.
 */
public interface HttpDataSource extends DataSource {

    /** Makes HTTP data sources. */
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}
