/*
 * Base for per-manufacturer prompts: each subclass sets the shared activity and implements
 * check().
 */
package com.alremex.mytaman.util.enableNotification;

import com.alremex.mytaman.activity.BaseActivity;

abstract class Strategy {
    BaseActivity activity;

    public abstract boolean check();

    /**
     * A null strategy reports "Generic"; otherwise Object.toString is used.
     */
    public static String toString(Strategy strategy) {
        if (strategy == null) {
            return "Generic";
        } else {
            return strategy.toString();
        }
    }
}
