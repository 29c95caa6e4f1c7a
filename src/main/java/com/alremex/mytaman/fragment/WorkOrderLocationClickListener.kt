package com.alremex.mytaman.fragment

import android.view.View
import android.widget.Toast
import com.alremex.mytaman.fragment.PersonalUnitDefectSummaryFragment.WorkOrdersRecyclerViewAdapter
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

/**
 * Listener for location click events on a RecyclerView item representing a WorkOrder.
 *
 * It checks if the WorkOrder has location coordinates set and proceeds accordingly.
 *
 * @param workOrder The WorkOrder associated with the item that was clicked.
 * @param item The WorkOrderItem the click belongs to.
 */
internal class WorkOrderLocationClickListener(
    private val workOrder: WorkOrder,
    private val item: WorkOrdersRecyclerViewAdapter.WorkOrderItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Both coordinates must be non-empty. If either is null or "", a toast is shown and the
        // adapter is not called.
        if (!workOrder.coordinate_x.isNullOrEmpty() && !workOrder.coordinate_y.isNullOrEmpty()) {
            item.adapter.onItemClick(workOrder, true)
        } else {
            Toast.makeText(item.adapter.fragment.requireActivity(), "Location not set!", Toast.LENGTH_SHORT).show()
        }
    }
}
