/*
 * Confirms the typed amount. It first dismisses the parent dialog, then asks the fragment to pay
 * the current taman's bill collection. The payment uses the label "Pay Any Amount", the amount
 * held in the shared reference, and this sheet's dialog.
 */
package com.alremex.mytaman.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alremex.mytaman.model.Taman
import java.util.concurrent.atomic.AtomicReference

class AnyAmountOkClickListener(private val dialog: BottomSheetDialog, private val amountSheet: AnyAmountClickListener, private val amountRef: AtomicReference<Int?>) : View.OnClickListener {
    override fun onClick(view: View) {
        amountSheet.parentDialog.dismiss()
        amountSheet.outer.fragment.payBill(Taman.getCurrentTaman().billPlzCollectionId, "Pay Any Amount", amountRef.get()!!, dialog)
    }
}
