package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer 2.4's DefaultHttpDataSource: an HTTP GET through HttpURLConnection that
 * sends the user agent and tells its transfer listener about the transfer. A status outside 2xx
 * fails the open.
 */
public final class DefaultHttpDataSource implements HttpDataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private final TransferListener<? super DefaultHttpDataSource> listener;
    private HttpURLConnection connection;
    private InputStream stream;

    public DefaultHttpDataSource(String userAgent, TransferListener<? super DefaultHttpDataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public long open(Uri uri) throws IOException {
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", userAgent);
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            connection.disconnect();
            connection = null;
            // This throws a plain IOException, while ExoPlayer throws its
            // InvalidResponseCodeException, an IOException subclass that carries the response
            // code.
            throw new IOException("Response code " + code + " for " + uri);
        }
        stream = connection.getInputStream();
        if (listener != null) {
            listener.onTransferStart(this);
        }
        String length = connection.getHeaderField("Content-Length");
        try {
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = stream.read(buffer, offset, length);
        if (read > 0 && listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (connection == null) {
            return;
        }
        try {
            stream.close();
        } finally {
            connection.disconnect();
            connection = null;
            stream = null;
            if (listener != null) {
                listener.onTransferEnd(this);
            }
        }
    }
}
