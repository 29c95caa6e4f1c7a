/*
 * Drives the countdown shown next to the QR code by passing the remaining whole seconds to the
 * fragment reached through action.task.fragment on each tick. On finish it marks the timer Stopped
 * and shows zero. It also shows the timeout layout, whose tap handler clears the QR image and
 * requests a new list.
 */
package com.alremex.mytaman.fragment

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alremex.mytaman.R

internal class DoneLoadingCountDown(private val action: DoneLoadingUiAction, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        val fragment = action.task.fragment
        fragment.timerState = SmartAccessDashboardFragment.TimerState.Stopped
        fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutTimeout).visibility = View.VISIBLE
        fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutTimeout).setOnClickListener {
            // Get new QR and show it
            fragment.requireView().findViewById<ImageView>(R.id.imvQRCode).setImageBitmap(null)
            fragment.requireView().findViewById<TextView>(R.id.txvCountdown).text = "Generating your QR"
            fragment.getListFromServer()
        }
        fragment.updateCountdownUI(0)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 4999 ms left shows as 4.
        action.task.fragment.updateCountdownUI(millisUntilFinished / 1000)
    }
}
