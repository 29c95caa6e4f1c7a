/*
 * Picks a Strategy from Build.MANUFACTURER, matched case-insensitively, and returns its check()
 * result.
 */
package com.alremex.mytaman.util.enableNotification;

import android.os.Build;
import android.util.Log;

import com.alremex.mytaman.activity.BaseActivity;

class StrategySelection {
    public static boolean checkModel(BaseActivity a) {
        String m = Build.MANUFACTURER;
        Strategy strategy = null;
        if (m.equalsIgnoreCase("huawei")) {
            strategy = new Huawei(a);
        }
        if (m.equalsIgnoreCase("xiaomi")) {
            strategy = new Xiaomi(a);
        }
        Log.d(m, Strategy.toString(strategy));
        // Any other manufacturer gets no strategy, so the method returns true without prompting.
        if (strategy == null) {
            return true;
        } else {
            return strategy.check();
        }
    }
}
