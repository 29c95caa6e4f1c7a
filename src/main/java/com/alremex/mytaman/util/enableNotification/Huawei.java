/*
 * Asks the user, once, to add the app to the Huawei Protected Apps screen, and keeps that decision
 * in the "ProtectedApps" preferences under "skipProtectedAppsMessage". check() reads the flag; if
 * it is unset and the ProtectActivity component resolves, a ProcessCompletedDialog is shown whose
 * OK button opens that screen with a shell "am start" command for the current user and saves the
 * flag. If the component does not resolve, the flag is saved at once. The result is the flag as it
 * stands when check() returns, so a call that shows the dialog returns false.
 */
package com.alremex.mytaman.util.enableNotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Huawei extends Strategy {
    public Huawei(BaseActivity a) {
        activity = a;
    }

    @Override
    public boolean check() {
        return ifHuaweiAlert();
    }

    private boolean ifHuaweiAlert() {
        SharedPreferences settings = activity.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        // A one-element array lets the anonymous click listener write the flag, but the click
        // comes after check() has returned, so it cannot change this call's result.
        final boolean[] skipProtectedAppCheck = {settings.getBoolean("skipProtectedAppsMessage", false)};

        if (!skipProtectedAppCheck[0]) {

            final SharedPreferences.Editor editor = settings.edit();
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            // An empty match list means the screen is not on this device, so the prompt is never
            // shown.
            if (isCallable(intent)) {

                new AppCompatCheckBox(activity);

                String message = String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", activity.getString(R.string.app_name));
                ProcessCompletedDialog dialog = new ProcessCompletedDialog(activity, "Huawei Protected Apps", message, false);
                dialog.setImageTitle(activity.getResources().getDrawable(R.drawable.sos));
                dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override public void onClick(View v) {
                        huaweiProtectedApps();
                        skipProtectedAppCheck[0] = true;
                        editor.putBoolean("skipProtectedAppsMessage", true);
                        editor.apply();
                    }
                });
                dialog.start();
            }
            else {
                // With no matching activity, the prompt is turned off for good and check() returns
                // true.
                skipProtectedAppCheck[0] = true;
                editor.putBoolean("skipProtectedAppsMessage", true);
                editor.apply();
            }
        }

        return skipProtectedAppCheck[0];
    }

    private boolean isCallable(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
        // a plain start request needs.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private void huaweiProtectedApps() {
        // The user serial comes from getUserSerial(); when that is empty the command ends in
        // "--user " with no value.
        String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
        try {
            // An IOException is ignored, so onClick still stores the flag even if the screen never
            // opened.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    private String getUserSerial() {
        Object userManager = activity.getSystemService(Context.USER_SERVICE);
        if (null == userManager) return "";

        try {
            // Process.myUserHandle is static, so the receiver passed to invoke is ignored; the
            // returned handle is then passed to UserManager.getSerialNumberForUser, and any
            // reflection failure gives "".
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }

}
