package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for StartApp's StartAppAd: the app only builds one and turns the splash ad off; the
 * stand-in shows no splash anyway.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }
}
