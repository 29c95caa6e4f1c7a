package com.alremex.mytaman.fragment

import android.view.View
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

/**
 * Listener class to handle the 'Retry' action from the dialog when the synchronization is taking more than 10 minutes.
 *
 * This listener is responsible for triggering a retry of a failed work order when the user clicks on the 'Retry' button
 * in a dialog.
 *
 * @param fragment The instance of [PersonalUnitDefectSummaryFragment] where the retry action will be performed.
 * @param workOrder The specific [WorkOrder] that needs to be retried.
 *
 * @see AbstractCustomDialogFragment.MyDialogOnClickListener
 */
class RetryWorkOrderListener(
    private val fragment: PersonalUnitDefectSummaryFragment, private val workOrder: WorkOrder
) : AbstractCustomDialogFragment.MyDialogOnClickListener() {
    @Throws(Exception::class)
    override fun onClick(v: View) {
        // Calls the same view-model method as RetryFailedWorkOrderListener, so this dialog and the
        // failed-sync dialog retry a work order the same way, using the one captured at
        // construction.
        fragment.viewModel.retryFailedWorkOrder(workOrder)
    }
}
