/*
 * Loading runs on a new thread for each prepare and only measures the stream's length, while
 * ExoPlayer does its loading and playback work on its own internal threads and renders the media.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer 2.4's SimpleExoPlayer: a renderer without output. {@link #prepare} goes
 * BUFFERING, loads the stream's header on a background thread, then goes READY with the duration
 * (or IDLE with an error). While playWhenReady and READY the position follows
 * {@link SystemClock#elapsedRealtime()}; at the end the state goes ENDED. Listeners hear every
 * change on the main looper. Call the player from the main thread.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private long durationMs = C.TIME_UNSET;
    /** Position at {@link #clockBaseMs}. */
    private long positionMs;
    private long clockBaseMs;
    /** Grows with each prepare and stop, so a load that finishes late is ignored. */
    private int loadGeneration;

    /**
     * Takes no renderers, track selector or load control, unlike ExoPlayer's constructor.
     */
    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        mainHandler.removeCallbacks(endRunnable);
        final int generation = ++loadGeneration;
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    duration = mediaSource.loadDurationMs();
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == loadGeneration) {
                                onLoadFailed(e);
                            }
                        }
                    });
                    return;
                }
                final long loadedDuration = duration;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration) {
                            onLoaded(loadedDuration);
                        }
                    }
                });
            }
        }, "StandInExoPlayerLoader").start();
    }

    private void onLoaded(long duration) {
        setLoading(false);
        durationMs = duration;
        positionMs = Math.min(positionMs, durationMs);
        Timeline timeline = new Timeline();
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, null);
        }
        clockBaseMs = SystemClock.elapsedRealtime();
        setState(STATE_READY);
        scheduleEnd();
    }

    private void onLoadFailed(IOException cause) {
        setLoading(false);
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        clockBaseMs = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        // A seek here goes straight to READY or keeps the current state, while ExoPlayer passes
        // through BUFFERING after a seek as it refills its buffers.
        if (state == STATE_ENDED && target < durationMs) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public long getCurrentPosition() {
        if (isAdvancing()) {
            return Math.min(durationMs, positionMs + SystemClock.elapsedRealtime() - clockBaseMs);
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getBufferedPosition() {
        // The header gives the whole length; the stand-in has nothing more to load.
        return state == STATE_READY || state == STATE_ENDED ? durationMs : getCurrentPosition();
    }

    @Override
    public void stop() {
        mainHandler.removeCallbacks(endRunnable);
        loadGeneration++;
        setLoading(false);
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        listeners.clear();
        stop();
    }

    private boolean isAdvancing() {
        return playWhenReady && state == STATE_READY;
    }

    /** Posts ENDED for the time left while the position advances; removes it otherwise. */
    private void scheduleEnd() {
        mainHandler.removeCallbacks(endRunnable);
        if (isAdvancing()) {
            mainHandler.postDelayed(endRunnable, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void setLoading(boolean isLoading) {
        if (loading == isLoading) {
            return;
        }
        loading = isLoading;
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(isLoading);
        }
    }
}
