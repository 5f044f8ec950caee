/*
 * A FrameLayout that inflates an options menu for one Video and forwards each button tap to a
 * single registered listener. The caller stores the target video with setVideo or setIntent, which
 * both assign the same field, and registers a SettingVideoViewListener. It may also show or hide
 * optional rows. Each click then passes the currently stored video, or nothing for cancel, to the
 * matching listener method.
 */
package com.vn.hl.stream.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Video;

public class SettingVideoView extends FrameLayout {
    public static final String TAG = "SettingVideoView";

    private Context mContext;
    /**
     * Passed to every listener callback except onCancel; it stays null until setVideo or setIntent
     * is called, so earlier clicks deliver null.
     */
    private Video mVideo;

    public SettingVideoView(Context context) {
        super(context);
        init(context);
    }

    public SettingVideoView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so init runs exactly once on this path too.
        this(context, attrs, 0);
    }

    public SettingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void setVideo(Video video) {
        this.mVideo = video;
    }

    public void setIntent(Video video) {
        this.mVideo = video;
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        mContext = context;
        // Inflates with this as the root, attaching the layout's children directly to this
        // FrameLayout so the findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.view_setting, this);
        // Disables only this container; ViewGroup.setEnabled does not change the children's
        // enabled state, so the buttons stay clickable.
        setEnabled(false);
        // clickListener is already non-null here because field initializers run right after the
        // super constructor returns, before init is called.
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_play_next).setOnClickListener(clickListener);
        findViewById(R.id.btn_add_playlist).setOnClickListener(clickListener);
        findViewById(R.id.btn_add_to_quenue).setOnClickListener(clickListener);
        findViewById(R.id.btn_album).setOnClickListener(clickListener);
        findViewById(R.id.btn_artist).setOnClickListener(clickListener);
        findViewById(R.id.btn_delete).setOnClickListener(clickListener);
        findViewById(R.id.btn_share).setOnClickListener(clickListener);

    }

    // Touches on the view itself are not consumed
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because this returns false, a tap on the background between buttons is passed on to the
        // parent rather than swallowed.
        return false;
    }


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case null-checks the listener, so taps before setSettingVideoViewListener is
            // called do nothing.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onCancel();
                    }
                    break;
                case R.id.btn_artist:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onArtist(mVideo);
                    }
                    break;
                case R.id.btn_share:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onShare(mVideo);
                    }
                    break;
                case R.id.btn_add_playlist:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onAddToPlaylist(mVideo);
                    }
                    break;
                case R.id.btn_delete:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onDelete(mVideo);
                    }
                    break;
                case R.id.btn_play_next:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onPlayNext(mVideo);
                    }
                    break;
                case R.id.btn_add_to_quenue:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onAddToQueue(mVideo);
                    }
                    break;
                case R.id.btn_album:
                    if (settingVideoViewListener != null) {
                        settingVideoViewListener.onAlbum(mVideo);
                    }
                    break;
            }
        }
    };

    /**
     * The button and its row are toggled together, so the row's visibility always matches the
     * button's.
     */
    public void showViewDelete() {
        findViewById(R.id.btn_delete).setVisibility(VISIBLE);
        findViewById(R.id.row_delete).setVisibility(VISIBLE);
    }

    public void hideViewAddPlaylist() {
        // GONE removes the views from layout so the remaining rows close up; no method here makes
        // them visible again.
        findViewById(R.id.btn_add_playlist).setVisibility(GONE);
        findViewById(R.id.row_playlist).setVisibility(GONE);
    }

    public void hideViewAlbum() {
        findViewById(R.id.btn_album).setVisibility(GONE);
        findViewById(R.id.row_album).setVisibility(GONE);
    }

    /**
     * Holds only one listener; a later call replaces it, and passing null stops all callbacks.
     */
    private SettingVideoViewListener settingVideoViewListener;

    public void setSettingVideoViewListener(SettingVideoViewListener settingVideoViewListener) {
        this.settingVideoViewListener = settingVideoViewListener;
    }

    public interface SettingVideoViewListener {
        void onCancel();

        void onArtist(Video video);

        void onShare(Video video);

        void onAddToPlaylist(Video video);

        void onDelete(Video video);

        void onPlayNext(Video video);

        void onAddToQueue(Video video);

        void onAlbum(Video video);
    }

}
