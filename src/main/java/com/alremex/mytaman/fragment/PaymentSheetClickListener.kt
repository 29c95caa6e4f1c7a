/*
 * Builds a bottom sheet from a layout, fills its fee and outstanding labels, and wires the two
 * payment rows, handing them this listener so they reach the transactions fragment through it.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alremex.mytaman.R
import com.alremex.mytaman.model.Taman

// Opens the payment sheet showing the handling fee and the outstanding amount.
class PaymentSheetClickListener(val fragment: TamanHouseAccountTransactionsFragment) :
  View.OnClickListener {
  override fun onClick(view: View) {
    val dialog = BottomSheetDialog(fragment.mainTabActivity)
    dialog.setContentView(R.layout.bottom_sheet_taman_house_account_payment)
    // The fixed cut is divided by 100 and shown with grouping and two decimals, so 150 reads as "(
    // + RM 1.50 handling fee )".
    dialog.findViewById<TextView>(R.id.lblCharges)!!.text =
      "( + RM " + String.format(
        "%1$,.2f",
        (Taman.currentTaman.billplzSplitPaymentFixedCut.toFloat() / 100)
      ) + " handling fee )"

    // A positive total such as 1234.5 shows as "- RM 1,234.50"; zero or less shows "RM 0.00".
    dialog.findViewById<TextView>(R.id.txvOutstandingAmt)!!.text =
      if (fragment.totalAmount > 0) "- RM " + String.format(
        "%1$,.2f",
        fragment.totalAmount
      ) else "RM 0.00"

    dialog.findViewById<LinearLayout>(R.id.viewOutstandingAmt)!!.setOnClickListener(
      PayOutstandingClickListener(dialog, this, dialog)
    )
    dialog.findViewById<LinearLayout>(R.id.viewAnyAmt)!!
      .setOnClickListener(AnyAmountClickListener(this, dialog))
    dialog.show()
  }
}
