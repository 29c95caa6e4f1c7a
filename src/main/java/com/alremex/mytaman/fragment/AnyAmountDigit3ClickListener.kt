/*
 * Keypad key for digit 3. On tap, it hands the sheet's txvAmount view, the current amount and 3 to
 * the fragment's updateAmount, then stores the returned value in the shared AtomicReference.
 */
package com.alremex.mytaman.fragment

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alremex.mytaman.R
import java.util.concurrent.atomic.AtomicReference

class AnyAmountDigit3ClickListener(private val dialog: BottomSheetDialog, private val amountSheet: AnyAmountClickListener, private val amountRef: AtomicReference<Int?>) : View.OnClickListener {
    override fun onClick(view: View) {
        amountRef.set(amountSheet.outer.fragment.updateAmount(dialog.findViewById<TextView>(R.id.txvAmount)!!, amountRef.get()!!, 3))
    }
}
