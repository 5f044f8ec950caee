/*
 * Wraps a BroadcastReceiver that forwards screen-on, screen-off and user-present broadcasts to a
 * ScreenReceiverListener. setScreenReceiverListener must run before startWatch, because the inner
 * receiver is created only there; until then startWatch and stopWatch do nothing.
 */
package com.vn.hl.stream.music.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ScreenReceiver {

    private Context mContext;

    private IntentFilter mFilter;

    private ScreenBroadcastReceiver recevier;

    private ScreenReceiverListener screenReceiverListener;

    static final String TAG = "MusicIntentReceiver";

    public ScreenReceiver(Context mContext) {
        this.mContext = mContext;
        mFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
    }

    public void setScreenReceiverListener(ScreenReceiverListener screenReceiverListener) {
        this.screenReceiverListener = screenReceiverListener;
        // Each call makes a new receiver instance, and stopWatch unregisters whichever instance
        // this field holds at that time.
        recevier = new ScreenBroadcastReceiver();
    }

    public class ScreenBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("LOB", "onReceive");
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (screenReceiverListener!=null) {
                    screenReceiverListener.onScreenOff();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                if (screenReceiverListener!=null) {
                    screenReceiverListener.onScreenOn();
                }
            } else {
                if (screenReceiverListener!=null) {
                    screenReceiverListener.onScreenUser();
                }
            }
        }

    }

    public interface ScreenReceiverListener {

        void onScreenOn();

        void onScreenOff();

        void onScreenUser();
    }

    /**
     * Registers with the context given to the constructor, and stopWatch must see the same
     * receiver instance for the unregister to match.
     */
    public void startWatch(){
        if(recevier != null) {
            mContext.registerReceiver(recevier, mFilter);
        }
    }

    public void stopWatch(){
        if(recevier != null) {
            mContext.unregisterReceiver(recevier);
        }
    }
}
