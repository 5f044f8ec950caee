package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ms.dt.top.music.widget.DialogNoNetwork;

/**
 * Network state helpers and the "no network" popup.
 */
public class NetWork {

    /** Kind of the active network connection. */
    public enum NetWorkTypes {
        WIFI, MOBILE, NONE
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * @return WIFI when the active connected network is Wi-Fi, MOBILE for any other connected
     * network, NONE when there is no connection
     */
    public static NetWorkTypes getNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NetWorkTypes.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkTypes.WIFI : NetWorkTypes.MOBILE;
    }

    /**
     * @return true when an active network exists and is connected
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Shows the (non-floating) "no network" dialog, reporting its buttons to the listener.
     */
    public static void showPopupNetwordListener(Context context, DialogNoNetwork.DialogNoNetworkListner listener) {
        DialogNoNetwork dialog = new DialogNoNetwork(context, false);
        dialog.setDialogNoNetworkListner(listener);
        dialog.show();
    }
}
