package me.drakeet.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for MaterialDialog (the served 1.3.1 lacks setOnKeyListener): a dialog without title
 * that shows the view given to {@link #setView}, built on the platform's {@link Dialog}.
 */
public class MaterialDialog {

    private final Dialog dialog;

    public MaterialDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The dialog's content. */
    public MaterialDialog setView(View view) {
        dialog.setContentView(view);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /** Hears the key events sent to the dialog; returning true consumes them (Back included). */
    public MaterialDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    /** Shown as a card across most of the screen's width, as the library's own, so its content shows in full. */
    public void show() {
        dialog.show();
        dialog.getWindow().setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.9f),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
