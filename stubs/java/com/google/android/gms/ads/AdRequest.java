package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest: an empty request made by its {@link Builder}.
 */
public final class AdRequest {

    /** The error code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds requests. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
