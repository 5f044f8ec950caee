/*
 * Runtime-permission and special-access helpers for phone state, usage stats and screen overlays.
 * The phone-state flow runs checkReadPhoneStatePermission, then, if the system asks for a
 * rationale, a dialog whose Allow button calls requestPhoneStatePermission, and the outcome
 * returns to the activity's onRequestPermissionsResult under PERMISSION_PHONE_STATE_TAG. The
 * overlay and usage checks instead open system settings screens, so their outcome is seen only by
 * checking again after the user returns. All dialogs share the static sAlertDialog, so at most one
 * shown by this class is up at a time.
 */
package com.vn.hl.stream.music.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.vn.hl.stream.music.R;

public class Permissions {
    /**
     * Request codes: PERMISSION_PHONE_STATE_TAG comes back in onRequestPermissionsResult, and
     * OVERLAY_PERMISSION_REQ_CODE in onActivityResult.
     */
    public static final int PERMISSION_SYSTEM_RINGTONE = 42;
    public static final int PERMISSION_SYSTEM_BRIGHTNESS = 43;
    public static final int PERMISSION_SYSTEM_DRAW_OVRLAYS = 44;
    public static final int OVERLAY_PERMISSION_REQ_CODE = 253;
    public static final int PERMISSION_SETTINGS_TAG = 254;
    public static final int PERMISSION_PHONE_STATE_TAG = 255;
    /**
     * Last dialog shown by this class; kept only to skip a new one while it is still showing, and
     * held statically across activities.
     */
    private static Dialog sAlertDialog;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        // Below Marshmallow overlay drawing is an install-time grant, so the method returns true
        // there without asking Settings.
        return !AndroidUtil.isMarshMallowOrLater() || Settings.canDrawOverlays(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWriteSettings(Context context) {
        // Same rule as canDrawOverlays: true below Marshmallow, otherwise the
        // Settings.System.canWrite answer.
        return !AndroidUtil.isMarshMallowOrLater() || Settings.System.canWrite(context);
    }

    /**
     * Checks the READ_PHONE_STATE runtime permission, the one requestPhoneStatePermission asks for.
     */
    public static boolean canReadPhoneState(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkReadPhoneStatePermission(Activity activity, boolean finishOnCancel) {
        // Runtime permissions exist only from Marshmallow on, so older devices and already-granted
        // cases do nothing.
        if (AndroidUtil.isMarshMallowOrLater() && !canReadPhoneState(activity)) {
            // The rationale is true only after an earlier denial, so a first request goes straight
            // to the system prompt while a repeat request explains the need first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_PHONE_STATE)) {
                showPhoneStatePermissionDialog(activity, finishOnCancel);
            } else {
                requestPhoneStatePermission(activity);
            }
        }
    }

    public static void showPhoneStatePermissionDialog(Activity activity, boolean finishOnCancel) {
        // A finishing activity can no longer show a window, and a visible dialog from an earlier
        // call would otherwise be stacked by a second one.
        if (activity.isFinishing() || (sAlertDialog != null && sAlertDialog.isShowing()))
            return;

        // An AppCompatActivity gets the support dialog so it matches its theme; any other activity
        // gets the framework dialog, and both builders are otherwise identical.
        if (activity instanceof AppCompatActivity)
            sAlertDialog = createDialogCompat(activity, finishOnCancel);
        else
            sAlertDialog = createDialog(activity, finishOnCancel);

    }

    private static Dialog createDialog(final Activity activity, boolean finishOnCancel) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(activity.getString(R.string.info_phone_state))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(activity.getString(R.string.allow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestPhoneStatePermission(activity);
                    }
                });
        // show() both creates and displays the dialog, so the returned instance is already visible
        // when stored.
        return dialogBuilder.show();
    }

    private static Dialog createDialogCompat(final Activity activity, boolean finishOnCancel) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(activity.getString(R.string.info_phone_state))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(activity.getString(R.string.allow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestPhoneStatePermission(activity);
                    }
                });
        return dialogBuilder.show();
    }
    
    @SuppressLint("NewApi")
	public static void checkPermisstionUserData(Activity context) {
    	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppOpsManager appOps = (AppOpsManager) context
					.getSystemService(Context.APP_OPS_SERVICE);
			// checkOpNoThrow returns a mode instead of throwing when the usage-stats op is
			// unknown.
			int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					android.os.Process.myUid(), context.getPackageName());
			boolean granted = false;
			// MODE_DEFAULT defers to the ordinary permission check; any other mode counts as
			// granted only when it is MODE_ALLOWED, so MODE_IGNORED or MODE_ERRORED both open the
			// settings screen.
			if (mode == AppOpsManager.MODE_DEFAULT) {
				granted = (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
			} else {
				granted = (mode == AppOpsManager.MODE_ALLOWED);
			}
			if (!granted) {
				// The usage-access screen returns no result, so the caller learns the outcome only
				// by running this check again.
				context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
			}
		}
	}

    @SuppressLint("NewApi")
	public static void checkPermistionDrawOverlay(Activity context) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		if (!Settings.canDrawOverlays(context)) {
    			// The package: URI opens the overlay page for this app directly; the user's choice
    			// comes back in onActivityResult under OVERLAY_PERMISSION_REQ_CODE, where
    			// canDrawOverlays reports it.
    			Intent intent = new Intent(
    					Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
    					Uri.parse("package:" + context.getPackageName()));
    			context.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
    		}
    	}
    }


    private static void requestPhoneStatePermission(Activity activity) {
        // The system prompt runs asynchronously; the grant is known only in
        // onRequestPermissionsResult, keyed by PERMISSION_PHONE_STATE_TAG.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                PERMISSION_PHONE_STATE_TAG);

    }
}
