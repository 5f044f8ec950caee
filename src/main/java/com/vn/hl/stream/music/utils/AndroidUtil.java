package com.vn.hl.stream.music.utils;

import android.os.Build;

/**
 * Android version checks.
 */
public class AndroidUtil {

    /**
     * @return true on Android 6.0 (API 23) or later, where permissions are asked at run time
     */
    public static boolean isMarshMallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
