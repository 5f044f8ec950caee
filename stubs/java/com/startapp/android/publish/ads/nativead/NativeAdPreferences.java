package com.startapp.android.publish.ads.nativead;

/**
 * Stand-in for StartApp's NativeAdPreferences: the fluent settings of a native ad request, which
 * the stand-in takes without use since it never fills a request.
 */
public class NativeAdPreferences {

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    /** Size code of the main image (e.g. 2 for 150x150). */
    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
