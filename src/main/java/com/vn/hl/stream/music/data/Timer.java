/*
 * One-shot delayed callback on a Handler that calls TimerListener.stopPlayerByTime when the delay
 * elapses, with preset delays in milliseconds, such as 10 * 60 * 1000 = 600000.
 */
package com.vn.hl.stream.music.data;

import android.os.Handler;

public class Timer {

    private Handler handler;

    private boolean hasTimeSleep;

    private TimerListener timerListener;

    public static final long MINUS_10 = 10 * 60 * 1000;

    public static final long MINUS_20 = 20 * 60 * 1000;

    public static final long MINUS_30 = 30 * 60 * 1000;

    public static final long MINUS_60 = 60 * 60 * 1000;

    public static final long MINUS_90 = 90 * 60 * 1000;

    public static final long MINUS_01 = 60 * 1000;

    public Timer() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the callback
        // runs on that thread.
        handler = new Handler();
    }

    private Runnable timerRunable = new Runnable() {

        @Override
        public void run() {
            if (timerListener != null) {
                timerListener.stopPlayerByTime();
                hasTimeSleep = false;
            }
        }
    };


    public void postTimer(long miliSecond) {
        if (!hasTimeSleep) {
            handler.postDelayed(timerRunable, miliSecond);
            hasTimeSleep = true;
        } else {
            handler.removeCallbacks(timerRunable);
            handler.postDelayed(timerRunable, miliSecond);
        }
    }

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public interface TimerListener {
        void stopPlayerByTime();
    }
}
