package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for StartApp's NativeAdDetails: what a received native ad offers. The stand-in never
 * receives one, so nothing implements it.
 */
public interface NativeAdDetails {

    String getTitle();

    String getDescription();

    Bitmap getImageBitmap();

    void sendImpression(Context context);

    void sendClick(Context context);
}
