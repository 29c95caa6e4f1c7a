/*
 * Routes a tap on a common defect work order by its sync_status. A delete request is honoured only
 * for an order whose sync failed. A normal tap shows a toast for pending or syncing orders. For a
 * failed order it offers a retry dialog and shows the sync error. Any other status opens the
 * order's history.
 */
package com.alremex.mytaman.fragment

import android.widget.Toast
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

// Handles a work order tap in the common defects list; the flag is set when delete was chosen
internal class CommonDefectClickHandler(
    internal val fragment: CommonDefectsFragment
) : (WorkOrder, Boolean) -> Unit {
        override fun invoke(w: WorkOrder, clicked_delete: Boolean) {
            if (clicked_delete) {
                // Delete is ignored unless the sync failed; for example, a Pending order tapped
                // for delete is left as it is.
                if (w.sync_status == WorkOrder.SyncStatus.Fail.code) {
                    fragment.workOrderVM.deleteWorkOrder(w)
                }
            } else {
                if (w.sync_status == WorkOrder.SyncStatus.Pending.code) {
                    Toast.makeText(fragment.requireActivity(), "No network detected, please make sure there's internet connection.", Toast.LENGTH_SHORT).show()
                } else if (w.sync_status == WorkOrder.SyncStatus.Syncing.code) {
                    Toast.makeText(fragment.requireActivity(), "Common area defect is syncing with the server, please try again later", Toast.LENGTH_SHORT).show()
                } else if (w.sync_status == WorkOrder.SyncStatus.Fail.code) {
                    // The retry listener receives this handler so it can reach the fragment's view
                    // model. The toast with the error is shown alongside the dialog.
                    PositiveNegativeDialogFragment.buildAndShow(fragment.baseTabActivity, "Sync Failed", "Retry?", "Yes", CommonDefectRetryListener(this, w), "No", null)
                    Toast.makeText(fragment.requireActivity(), "Sync failed: " + w.sync_error, Toast.LENGTH_SHORT).show()
                } else {
                    // Every other status opens the history screen, with no floor plan passed.
                    fragment.mainTabActivity.pushNextFragment(WorkOrderHistoriesFragment.newInstance(w, null))
                }
            }
        }
    }
