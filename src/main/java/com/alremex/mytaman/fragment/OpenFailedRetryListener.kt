/*
 * Snackbar "Try Again" action after a failed open; calls openDoorBLE again.
 */
package com.alremex.mytaman.fragment

import android.view.View

internal class OpenFailedRetryListener(private val task: StopScanningUiTask): View.OnClickListener {
    override fun onClick(view: View?) {
        task.fragment.openDoorBLE()
    }
}
