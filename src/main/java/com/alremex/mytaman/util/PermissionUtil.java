/*
 * Checks a set of runtime permissions for an Activity or a Fragment, then either runs a callback
 * at once or starts the system request, with an optional OK dialog first. requestPermission finds
 * the hosting Activity, checks each permission, and uses shouldShowRationale and request so that
 * both the rationale check and the request go through the same caller type.
 */
package com.alremex.mytaman.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Callable;

public class PermissionUtil {

    /**
     * Runs onGranted at once if all permissions are granted; otherwise requests them for the
     * caller (an Activity or a Fragment), after a title/message dialog when a rationale should
     * be shown. The result comes back in the caller's onRequestPermissionsResult(requestCode, ...).
     */
    public static void requestPermission(final Object caller, final String[] permissions, String title,
                                         String message, Callable onGranted, final int requestCode) throws Exception {
        // A caller that is neither a Fragment nor an Activity fails here with a
        // ClassCastException.
        Activity activity = (caller instanceof Fragment) ? ((Fragment) caller).getActivity() : (Activity) caller;

        // With an empty permissions array the loop never runs, so allGranted stays true and
        // onGranted runs.
        boolean allGranted = true;
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // The rationale is checked only for denied permissions. For example, with one
                // granted and one denied permission that needs a rationale, allGranted becomes
                // false and showRationale becomes true, so the dialog is shown.
                if (shouldShowRationale(caller, activity, permission)) {
                    showRationale = true;
                }
            }
        }

        if (allGranted) {
            // Any exception from the callback reaches the caller through the throws clause.
            onGranted.call();
        } else if (showRationale) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is made only from OK, so dismissing the dialog makes no
                            // request.
                            request(caller, permissions, requestCode);
                        }
                    })
                    .show();
        } else {
            request(caller, permissions, requestCode);
        }
    }

    private static boolean shouldShowRationale(Object caller, Activity activity, String permission) {
        if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(permission);
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private static void request(Object caller, String[] permissions, int requestCode) {
        // A Fragment makes its own request, so the result reaches the Fragment rather than its
        // Activity.
        if (caller instanceof Fragment) {
            ((Fragment) caller).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) caller, permissions, requestCode);
        }
    }
}
