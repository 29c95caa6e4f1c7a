/*
 * Handles the outstanding-amount row of the payment sheet by either showing a toast or asking the
 * transactions fragment to bill the current taman's collection.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alremex.mytaman.model.Taman

class PayOutstandingClickListener(private val dialog: BottomSheetDialog, private val sheet: PaymentSheetClickListener, private val inlinedDialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // Zero or negative totals count as nothing owed; otherwise the total is scaled by 100 and
        // rounded, so 12.5 is billed as 1250.
        if (sheet.fragment.totalAmount <= 0)
            Toast.makeText(sheet.fragment.mainTabActivity, "No Outstanding", Toast.LENGTH_SHORT).show()
        else
            sheet.fragment.payBill(Taman.getCurrentTaman().billPlzCollectionId, "Pay Outstanding",
                    Math.round(sheet.fragment.totalAmount.times(100.0)).toInt(),
                    dialog)
    }
}
