/*
 * Handles the 8 key on the amount keypad: it reads the shared amount in cents, passes it with 8 to
 * updateAmount on the fragment, and stores the returned value back.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alremex.mytaman.R
import java.util.concurrent.atomic.AtomicReference

// Appends the digit 8 to the amount being entered.
internal class AnyAmountDigit8ClickListener(
  private val dialog: BottomSheetDialog,
  private val parent: AnyAmountClickListener,
  private val amount: AtomicReference<Int?>,
) : View.OnClickListener {
  override fun onClick(view: View) {
    // updateAmount also redraws txvAmount; for example, 12 becomes 128, shown as RM 1.28.
    amount.set(parent.outer.fragment.updateAmount(
      dialog.findViewById<TextView>(R.id.txvAmount)!!,
      amount.get()!!,
      8
    ))
  }
}
