/*
 * Shows an AlertDialog asking the user to open the MIUI autostart management screen, until the
 * user has pressed its button once in this process. check() returns true whether or not the dialog
 * was shown.
 */
package com.alremex.mytaman.util.enableNotification;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;

public class Xiaomi extends Strategy {
    /**
     * Static, so it is shared by every instance and resets only when the process restarts.
     */
    private static boolean invokedDialog = false;
    public static String TAG = "Xiaomi";
    public Xiaomi(BaseActivity a) {
        activity = a;
    }

    @Override
    public boolean check() {
        if (!invokedDialog) {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Ask for permission")
                    .setMessage(String.format("%s requires to be enabled to function properly.%n", activity.getString(R.string.app_name)))
                    .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            // Set only here, so closing the dialog with back leaves it false and
                            // the next check() shows the dialog again.
                            invokedDialog = true;
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                            activity.startActivity(intent);

                            di.dismiss();
                        }
                    }).show();
        }
        return true;
    }

}
