package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's Ad: the ad type handed to an
 * {@link com.startapp.android.publish.adsCommon.adListeners.AdEventListener}.
 */
public abstract class Ad {
}
