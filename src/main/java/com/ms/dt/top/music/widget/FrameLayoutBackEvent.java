/*
 * Intercepts the back key inside a FrameLayout and forwards it to a listener. dispatchKeyEvent
 * consumes the back key's down event, calling onImeBack when a listener is set, and passes every
 * other key event to the normal FrameLayout handling.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports the back key to a listener
 */

public class FrameLayoutBackEvent extends FrameLayout {

    public FrameLayoutBackEvent(Context context) {
        super(context);
    }

    public FrameLayoutBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed; its ACTION_UP and all other keys fall
        // through to super, so children still receive them.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (frameLayoutBackEventListener != null) {
                        frameLayoutBackEventListener.onImeBack();
                    }
                    // Returning true even without a listener keeps this down event from reaching
                    // the children.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    // FrameLayoutBackEventListener
    private FrameLayoutBackEventListener frameLayoutBackEventListener;

    public interface FrameLayoutBackEventListener {
        public void onImeBack();
        public void onTouchEdittext();
    }

    /**
     * A single listener is held; passing null stops the callback while back presses are still
     * consumed.
     */
    public void setFrameLayoutBackEventListener(FrameLayoutBackEventListener frameLayoutBackEventListener) {
        this.frameLayoutBackEventListener = frameLayoutBackEventListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
