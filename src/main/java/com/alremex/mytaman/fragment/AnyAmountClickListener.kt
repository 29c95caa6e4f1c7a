/*
 * Handles a tap that opens a new keypad bottom sheet for entering a custom payment amount in
 * cents. Each tap builds a fresh dialog and a fresh AtomicReference. That same reference goes to
 * all ten digit listeners, the backspace listener and the OK listener, so every key reads and
 * writes one running amount. The digit listeners pass the value through updateAmount on
 * outer.fragment, which also redraws the amount text.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alremex.mytaman.R
import java.util.concurrent.atomic.AtomicReference

// Opens the keypad sheet for paying a custom amount.
class AnyAmountClickListener(
  val outer: PaymentSheetClickListener,
  val parentDialog: BottomSheetDialog,
) : View.OnClickListener {
  override fun onClick(view: View) {
    val dialog = BottomSheetDialog(outer.fragment.mainTabActivity)
    // Set to 0 before any listener is attached, because the digit listeners unwrap it with !! and
    // would throw on null.
    val amount = AtomicReference<Int?>()
    amount.set(0)
    dialog.setContentView(R.layout.bottom_sheet_pay_any_amount)
    // Each !! requires the sheet layout to hold a view with that id; a missing id throws here,
    // before the sheet is shown.
    dialog.findViewById<TextView>(R.id.txv1)!!.setOnClickListener(
      AnyAmountDigit1ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv2)!!.setOnClickListener(
      AnyAmountDigit2ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv3)!!.setOnClickListener(
      AnyAmountDigit3ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv4)!!.setOnClickListener(
      AnyAmountDigit4ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv5)!!.setOnClickListener(
      AnyAmountDigit5ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv6)!!.setOnClickListener(
      AnyAmountDigit6ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv7)!!.setOnClickListener(
      AnyAmountDigit7ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv8)!!.setOnClickListener(
      AnyAmountDigit8ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv9)!!.setOnClickListener(
      AnyAmountDigit9ClickListener(dialog, this, amount)
    )
    dialog.findViewById<TextView>(R.id.txv0)!!.setOnClickListener(
      AnyAmountDigit0ClickListener(dialog, this, amount)
    )
    dialog.findViewById<ImageView>(R.id.imvBack)!!.setOnClickListener(
      AnyAmountBackspaceClickListener(dialog, this, amount)
    )
    dialog.findViewById<ImageView>(R.id.imvOk)!!.setOnClickListener(
      AnyAmountOkClickListener(dialog, this, amount)
    )
    dialog.show()
  }
}
