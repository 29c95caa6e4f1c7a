package com.alremex.mytaman.fragment

import android.view.View
import com.alremex.mytaman.fragment.PersonalUnitDefectSummaryFragment.WorkOrdersRecyclerViewAdapter
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder

/**
 * Listener for clicks on a RecyclerView item representing a WorkOrder.
 *
 * It forwards the click to the item click callback of the adapter that owns the item.
 *
 * @param workOrder The WorkOrder associated with the item that was clicked.
 * @param item The WorkOrderItem the click belongs to.
 */
internal class WorkOrderItemClickListener(
    private val workOrder: WorkOrder,
    private val item: WorkOrdersRecyclerViewAdapter.WorkOrderItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        // false marks a plain row tap; the location listener passes true.
        item.adapter.onItemClick(workOrder, false)
    }
}
