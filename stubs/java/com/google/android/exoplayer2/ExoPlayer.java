package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for ExoPlayer 2.4's ExoPlayer interface: the playback states, the listener and the
 * player members the app calls.
 */
public interface ExoPlayer {

    /** No media is prepared, or preparing failed. */
    int STATE_IDLE = 1;
    /** The media is being opened; playback cannot start yet. */
    int STATE_BUFFERING = 2;
    /** The media is ready; playback runs while playWhenReady is set. */
    int STATE_READY = 3;
    /** Playback reached the end of the media. */
    int STATE_ENDED = 4;

    /**
     * Hears the player's changes. Every callback arrives on the main looper.
     */
    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    /** Opens the given media; the state goes BUFFERING, then READY or (on failure) IDLE. */
    void prepare(MediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    /** Moves the playback position, in milliseconds. */
    void seekTo(long positionMs);

    /** Playback position in milliseconds. */
    long getCurrentPosition();

    /** Duration in milliseconds, or {@link C#TIME_UNSET} while unknown. */
    long getDuration();

    /** Position up to which the media is loaded, in milliseconds. */
    long getBufferedPosition();

    /** Stops playback; the state goes IDLE. */
    void stop();

    /** Stops playback and drops the listeners; the player is not used again. */
    void release();
}
