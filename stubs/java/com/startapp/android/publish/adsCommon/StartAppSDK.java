package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for StartApp's StartAppSDK: initialising does nothing, as the stand-in serves no ads.
 */
public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
