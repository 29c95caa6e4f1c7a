/*
 * Main-thread step after QR encoding: shows the bitmap if one was made, then restarts the
 * fragment's countdown, cancelling any running timer first.
 */
package com.alremex.mytaman.fragment

import android.widget.ImageView
import com.alremex.mytaman.R

internal class DoneLoadingUiAction(val task: DoneLoadingTask): (SmartAccessDashboardFragment) -> Unit {
    override fun invoke(fragment: SmartAccessDashboardFragment) {
        if(task.fragment.qrImage != null)
            task.fragment.view!!.findViewById<ImageView>(R.id.imvQRCode)
                .setImageBitmap(task.fragment.qrImage)
        // Cancelling first keeps two countdowns from running at once.
        if(task.fragment.timerState == SmartAccessDashboardFragment.TimerState.Running)
            task.fragment.timer.cancel()
        task.fragment.timerState = SmartAccessDashboardFragment.TimerState.Running
        // The length is scaled to milliseconds with one-second ticks, so a timerLength of 30 gives
        // a 30000 ms countdown.
        task.fragment.timer = DoneLoadingCountDown(this, 1000*task.fragment.timerLength, 1000L)
        task.fragment.timer.start()
    }
}
