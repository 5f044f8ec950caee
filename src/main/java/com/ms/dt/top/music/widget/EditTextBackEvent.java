package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * EditText that reports to a listener when Back is pressed while the keyboard is up, and when it
 * is touched.
 */
public class EditTextBackEvent extends AppCompatEditText {

    private EditTextImeBackListener mOnImeBack;

    public interface EditTextImeBackListener {
        void onImeBack(EditTextBackEvent ctrl, String text);

        void onTouchEdittext();
    }

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The release of Back, seen before the keyboard closes, goes to the listener with the current
     * text. The key still goes on to super, so the keyboard closes as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) {
                mOnImeBack.onImeBack(this, getText() == null ? "" : getText().toString());
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Each touch is reported once, when the finger goes down.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mOnImeBack != null) {
            mOnImeBack.onTouchEdittext();
        }
        return super.onTouchEvent(event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }
}
