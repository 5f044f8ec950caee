package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's InterstitialAd: no ad ever loads. {@link #loadAd} reports
 * {@link AdRequest#ERROR_CODE_NO_FILL} to the listener on the main looper, and {@link #show()}
 * has nothing to show.
 */
public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Not used: the stand-in asks no ad server. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Ends in {@link AdListener#onAdFailedToLoad(int)}, posted on the main looper. */
    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Does nothing: no ad is ever loaded. */
    public void show() {
    }
}
