/*
 * Runnable that reports how a door-open attempt ended and re-enables the open button. It picks one
 * snackbar by checking, in this order, success, expiry, no device found while running, and a
 * device found while running. If none of these applies, only the button is re-enabled. The two
 * retry actions call openDoorBLE again.
 */
package com.alremex.mytaman.fragment

import android.content.Context
import android.widget.Button
import com.google.android.material.snackbar.Snackbar
import com.alremex.mytaman.R
import com.alremex.mytaman.util.customViews.MySnackbar

class StopScanningUiTask(val fragment: SmartAccessDashboardFragment, private val success: Boolean) : Runnable {
    override fun run() {
        if(success) {
            MySnackbar.get(
                fragment.baseActivity as Context,
                Snackbar.make(fragment.view!!, "${fragment.smartDevice?.name} opened.", Snackbar.LENGTH_LONG)
            ).show()
        }
        else if(fragment.isExpired){
            MySnackbar.get(
                fragment.baseActivity as Context,
                Snackbar.make(fragment.view!!, "${fragment.smartDevice?.name} access expired.", Snackbar.LENGTH_LONG)
            ).show()
        }
        else if(fragment.isRunning && !fragment.isDeviceFound && !fragment.isExpired){
            MySnackbar.get(
                fragment.baseActivity as Context,
                Snackbar.make(fragment.view!!, "No device found.", Snackbar.LENGTH_LONG)
            ).setAction("Try Again", DeviceNotFoundRetryListener(this))
                .show()
        }
        else if(fragment.isRunning && fragment.isDeviceFound && !fragment.isExpired){
            MySnackbar.get(
                fragment.baseActivity as Context,
                Snackbar.make(fragment.view!!, "Fail to open door.", Snackbar.LENGTH_LONG)
            ).setAction("Try Again", OpenFailedRetryListener(this))
                .show()
        }

        // Runs after every branch, so the button is enabled again whatever the outcome.
        fragment.view!!.findViewById<Button>(R.id.btnOpenDoor).isEnabled = true
    }
}
