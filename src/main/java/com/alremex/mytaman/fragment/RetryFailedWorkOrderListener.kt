package com.alremex.mytaman.fragment

import android.view.View
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

/**
 * Listener for handling the click of the retry button in the failed sync dialog within the PersonalUnitDefectSummaryFragment.
 *
 * This listener is responsible for initiating a retry of the synchronization for a failed WorkOrder.
 *
 * @property fragment The PersonalUnitDefectSummaryFragment instance in which the failed sync dialog is shown.
 * @property workOrder The WorkOrder associated with the failed synchronization.
 */
class RetryFailedWorkOrderListener(
    private val fragment: PersonalUnitDefectSummaryFragment, private val workOrder: WorkOrder
) : AbstractCustomDialogFragment.MyDialogOnClickListener() {
    @Throws(Exception::class)
    override fun onClick(v: View) {
        // Retries the work order captured when the dialog was built, not any later selection; the
        // view model is read from the fragment only at click time.
        fragment.viewModel.retryFailedWorkOrder(workOrder)
    }
}
