/*
 * A broadcast receiver whose only action is to log the action string of each intent it receives.
 */
package com.alremex.mytaman.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alremex.mytaman.util.Log;

public class ShutdownReceiver extends BroadcastReceiver {

    public ShutdownReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

       	Log.d("ShutdownReceiver", intent.getAction());

    }
}
