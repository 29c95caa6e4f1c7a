package com.alremex.mytaman.fragment

import android.widget.Toast
import com.alremex.mytaman.R
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment
import com.alremex.mytaman.pegasuswork.customview.FloorPlanView
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import java.util.Date

/**
 * An action handler for handling actions triggered by clicking on a WorkOrder within a RecyclerView.
 * This class implements the (WorkOrder, Boolean) -> Unit lambda function.
 * @property fragment The PersonalUnitDefectSummaryFragment instance where the WorkOrders are displayed.
 */
internal class DefectWorkOrderClickHandler(
    private val fragment: PersonalUnitDefectSummaryFragment
) : (WorkOrder, Boolean) -> Unit {
    /**
     * The invoke operator function which takes in a WorkOrder and a Boolean flag as parameters.
     *
     * @param workOrder The WorkOrder object that was clicked.
     * @param showLocation The Boolean flag indicating whether to animate the floor plan to the WorkOrder's location.
     */
    override fun invoke(workOrder: WorkOrder, showLocation: Boolean) {
        // Branches are checked in order. showLocation wins over any sync status, and every status
        // check comes before the workflow check.
        when {
            showLocation -> fragment.view!!.findViewById<FloorPlanView>(R.id.fpvFloorPlan)
                .animateSelectedLocation(workOrder)

            // SignedOff shows the no-network toast and opens nothing.
            workOrder.sync_status == WorkOrder.SyncStatus.SignedOff.code -> Toast.makeText(
                fragment.requireActivity(),
                "No network detected, please make sure there's internet connection.",
                Toast.LENGTH_SHORT
            ).show()


            workOrder.sync_status == WorkOrder.SyncStatus.Syncing.code -> {
                // unique_timestamp_identifier is compared with the current epoch millis. A null
                // value falls back to the wait toast.
                val lastTs = workOrder.unique_timestamp_identifier
                if (lastTs != null) {
                    // 600000 ms is 10 minutes. For example, a sync stamped 700000 ms ago offers a
                    // retry, while one stamped 300000 ms ago asks the user to wait.
                    if ((Date().time - lastTs) > 600000) {
                        // If it has been more than 10 minutes on syncing
                        PositiveNegativeDialogFragment.buildAndShow(
                            fragment.baseTabActivity as BaseActivity,
                            "Sync has been running for more than 10 minutes",
                            "Retry?",
                            "Yes",
                            RetryWorkOrderListener(fragment, workOrder),
                            "No",
                            null
                        )
                    } else {
                        Toast.makeText(
                            fragment.requireActivity(),
                            "Defect case is syncing with the server, please try again later",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        fragment.requireActivity(),
                        "Defect case is syncing with the server, please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // A failed sync shows the retry dialog plus the error text. The retry runs only on
            // Yes, via RetryFailedWorkOrderListener.
            workOrder.sync_status == WorkOrder.SyncStatus.Fail.code -> {
                PositiveNegativeDialogFragment.buildAndShow(
                    fragment.baseTabActivity as BaseActivity,
                    "Sync Failed",
                    "Retry?",
                    "Yes",
                    RetryFailedWorkOrderListener(fragment, workOrder),
                    "No",
                    null
                )
                Toast.makeText(
                    fragment.requireActivity(),
                    "Sync failed: ${workOrder.sync_error}",
                    Toast.LENGTH_SHORT
                ).show()
            }


            // Only work orders in DefectCreated open the editor, and everything else opens the
            // history screen.
            workOrder.workFlowEnum == WorkOrder.WorkFlow.DefectCreated -> fragment.mainTabActivity.pushNextFragment(
                PersonalUnitDefectCaseEditorFragment.newInstance(workOrder,fragment.unitOwner, fragment.floorPlan)
            )

            else -> fragment.mainTabActivity.pushNextFragment(
                WorkOrderHistoriesFragment.newInstance(workOrder, fragment.floorPlan),

                )
        }
    }
}
