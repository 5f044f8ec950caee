package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/**
 * Stand-in for StartApp's StartAppNativeAd: no ad ever loads. {@link #loadAd} ends in
 * {@link AdEventListener#onFailedToReceiveAd(Ad)}, posted on the main looper, and the list of
 * native ads stays empty.
 */
public class StartAppNativeAd extends Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StartAppNativeAd(Context context) {
    }

    /** Starts a load that fails; returns true as the request itself was taken. */
    public boolean loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                }
            }
        });
        return true;
    }

    /** The received ads: always none here. */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return new ArrayList<>();
    }
}
