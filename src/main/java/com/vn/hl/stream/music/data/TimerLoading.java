/*
 * Same one-shot Handler timer as Timer, with its own listener interface and a one-second preset.
 * postTimer schedules stopPlayerByTime, and calling it again while a callback is pending cancels
 * and reposts it, so only the latest delay applies.
 */
package com.vn.hl.stream.music.data;

import android.os.Handler;

public class TimerLoading {

    private Handler handler;

    private boolean hasTimeSleep;

    private TimerListener timerListener;

    public static final long MINUS_01 = 1000;

    public TimerLoading() {
        handler = new Handler();
    }

    private Runnable timerRunable = new Runnable() {

        @Override
        public void run() {
            // The flag clears only when a listener ran; if none was set it stays true, and the
            // next postTimer simply takes the remove-and-repost branch.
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
