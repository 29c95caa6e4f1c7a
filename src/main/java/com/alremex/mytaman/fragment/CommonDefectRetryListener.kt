/*
 * Yes action of the sync retry dialog. It asks the common defects fragment's view model, reached
 * through the click handler, to retry syncing the failed work order it was built with.
 */
package com.alremex.mytaman.fragment

import android.view.View
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

internal class CommonDefectRetryListener(
    private val closure: CommonDefectClickHandler,
    private val workOrder: WorkOrder
) : AbstractCustomDialogFragment.MyDialogOnClickListener() {
    override fun onClick(v: View) {
        closure.fragment.workOrderVM.retryFailedWorkOrder(workOrder)

    }

}
