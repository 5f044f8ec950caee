/*
 * Reacts to each broadcast it is registered for by checking connectivity, then steering the
 * app-wide play service or main activity held by StreamApplication.
 */
package com.vn.hl.stream.music.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vn.hl.stream.music.StreamApplication;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( final Context context, final Intent intent ) {
        // When online, a live play service gets its player reinitialized, and only when there is
        // no service does the main activity rerun its search. When offline, only the play service
        // is told to record its stop position.
        if (isOnline(context)) {
            if(StreamApplication.getInstance().getPlayService() != null) {
                StreamApplication.getInstance().getPlayService().initializePlayer();
            } else if(StreamApplication.getInstance().getMainActivity() != null) {
                StreamApplication.getInstance().getMainActivity().research();
            }
        } else {
            if(StreamApplication.getInstance().getPlayService() != null) {
                StreamApplication.getInstance().getPlayService().setStopPosition();
            }
        }
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
}
