package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.4's C: the one constant the app reads.
 */
public final class C {

    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
