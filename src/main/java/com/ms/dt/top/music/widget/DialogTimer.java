/*
 * Shows a MaterialDialog holding a radio group of timer choices inflated from the timer layout.
 * init creates the dialog, keeps the inflated layout in the view field and routes each change of
 * the checked radio button to onOrderClicked, which reads the checked id from the group. show and
 * dismiss act on the dialog built by init. A listener with playlist callbacks can be stored
 * through its setter.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.vn.hl.stream.music.R;

import me.drakeet.materialdialog.MaterialDialog;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

/**
 * Timer selection dialog
 */
public class DialogTimer {

    private Context mContext;
    private MaterialDialog dialog;
    private RadioGroupPlus mRadioGroupPlus;
    private View view;

    public DialogTimer() {

    }

    /**
     * The no-argument constructor leaves the dialog null, so show and dismiss do nothing until
     * init is called.
     */
    public DialogTimer(Context context) {
        init(context);
    }

    @SuppressLint("InflateParams")
    public void init(Context context) {
        mContext = context;
        dialog = new MaterialDialog(mContext);
        dialog.setCanceledOnTouchOutside(true);

        // inflate the view
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_timer, null);

        // The cast expects the layout's radio_group_plus view to be a RadioGroupPlus; any other
        // view type there throws ClassCastException.
        mRadioGroupPlus = (RadioGroupPlus) view.findViewById(R.id.radio_group_plus);
        mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus radioGroup, @IdRes int checkedId) {
                Log.i("RadioGroupPlus", "onCheckedChanged:");
                onOrderClicked();
            }
        });
        dialog.setView(view);
    }

    public void onOrderClicked() {
        // The condition holds only when the checked id matches none of the five listed timer
        // buttons.
        if (R.id.btn_radio_none != mRadioGroupPlus.getCheckedRadioButtonId() &&
                R.id.btn_radio_10 != mRadioGroupPlus.getCheckedRadioButtonId() &&
                R.id.btn_radio_20 != mRadioGroupPlus.getCheckedRadioButtonId() &&
                R.id.btn_radio_30 != mRadioGroupPlus.getCheckedRadioButtonId() &&
                R.id.btn_radio_60 != mRadioGroupPlus.getCheckedRadioButtonId()) {
            mRadioGroupPlus.getCheckedRadioButtonId();
        }
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    /**
     * The dialog reference is kept after dismissing, so show can display the same dialog again.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Setup listener
     */
    // event
    private AlertPlaylistViewListener alertPlaylistViewListener;

    public interface AlertPlaylistViewListener {
        public void onSelectPlaylist(String playlistName, int playlistID);

        public void insertVideoToPlaylist(int playlistID, String videoID);
    }

    /**
     * Only one listener is stored; a later call replaces it.
     */
    public void setAlertPlaylistViewListener(
            AlertPlaylistViewListener alertPlaylistViewListener) {
        this.alertPlaylistViewListener = alertPlaylistViewListener;
    }

}
