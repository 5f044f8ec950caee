package com.vn.hl.stream.music;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Called when the network is back so the screen can reload its content. Does nothing unless a
     * screen overrides it.
     */
    public void research() {
    }
}
