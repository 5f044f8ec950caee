/*
 * Shows a MaterialDialog with four radio buttons for picking a popup size coded 0 to 3, and
 * reports the chosen code to a listener when OK is pressed. init builds the dialog, inflates its
 * layout, checks the radio button matching the starting code and wires the buttons. After that,
 * onOrderClicked keeps popupSize in step with the checked radio button, and onClick on OK
 * dismisses the dialog and hands popupSize to the listener. Because dismiss drops the dialog
 * reference, show does nothing after a dismissal until init runs again.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.vn.hl.stream.music.R;

import me.drakeet.materialdialog.MaterialDialog;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class DialogPopupSize implements View.OnClickListener {

    private Context mContext;
    private MaterialDialog dialog;
    private RadioGroupPlus mRadioGroupPlus;
    private int popupSize;
    private View view;

    public DialogPopupSize() {

    }

    /**
     * Builds the dialog at once; the no-argument constructor leaves every field null, so init must
     * be called before show.
     */
    public DialogPopupSize(Context context, int idSize) {
        init(context, idSize);
    }

    @SuppressLint("InflateParams")
    public void init(Context context, int idSize) {
        mContext = context;
        dialog = new MaterialDialog(mContext);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_popup_size, null);
        view.findViewById(R.id.btn_p_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_p_cancel).setOnClickListener(this);
        mRadioGroupPlus = (RadioGroupPlus) view
                .findViewById(R.id.radio_group_plus);
        // popupSize starts at the given code, so pressing OK without touching the radio group
        // returns it unchanged. A code other than 0, 1 or 2, such as 7 or -1, checks the max
        // option, while popupSize keeps that original code until a radio button changes.
        popupSize = idSize;
        if (idSize == 0) {
            ((RadioButton) view.findViewById(R.id.btn_p_small)).setChecked(true);
        } else if (idSize == 1) {
            ((RadioButton) view.findViewById(R.id.btn_p_medium)).setChecked(true);
        } else if (idSize == 2) {
            ((RadioButton) view.findViewById(R.id.btn_p_big)).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.btn_p_max)).setChecked(true);
        }

        // The listener is attached after the initial check, so checking the starting button above
        // does not run onOrderClicked.
        mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus radioGroup, @IdRes int checkedId) {
                Log.i("RadioGroupPlus", "onCheckedChanged:");
                onOrderClicked(checkedId);
            }
        });
        dialog.setView(view);
    }

    /**
     * Maps a radio button id to its size code: small 0, medium 1, big 2, max 3. An id outside
     * these four leaves popupSize as it was.
     */
    public void onOrderClicked(int id) {

        switch (id) {
            case R.id.btn_p_small:
                popupSize = 0;
                break;
            case R.id.btn_p_medium:
                popupSize = 1;
                break;
            case R.id.btn_p_big:
                popupSize = 2;
                break;
            case R.id.btn_p_max:
                popupSize = 3;
                break;
            default:
                break;
        }

        Log.e("onOrderClicked", (popupSize + " bb"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_p_ok:
                // Without a listener, OK neither dismisses nor reports, and the dialog stays open.
                // Dismissing first means the listener runs after the dialog has closed.
                if (dialogPopupSizeViewListener != null) {
                    dismiss();
                    dialogPopupSizeViewListener.onSelectSizePopup(popupSize);
                }
                break;

            case R.id.btn_p_cancel:
                dismiss();
                break;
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
     * Clearing the reference makes later dismiss calls do nothing and stops show, so each init
     * allows one showing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Setup listener
     */

    private DialogPopupSizeListener dialogPopupSizeViewListener;

    public interface DialogPopupSizeListener {
        public void onSelectSizePopup(int size);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setDialogPopupSizeListener(
            DialogPopupSizeListener dialogPopupSizeViewListener) {
        this.dialogPopupSizeViewListener = dialogPopupSizeViewListener;
    }

}
