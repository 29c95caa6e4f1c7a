/*
 * Lists work order histories newest first. Each row shows the status with its colour, who updated
 * it, when, any feedback, and a nested list of its images. updateList stores both lists and
 * redraws. onBindViewHolder matches images to a row by work_order_history_id.
 */
package com.alremex.mytaman.pegasuswork.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alremex.mytaman.R
import com.alremex.mytaman.adapter.RecyclerBaseViewHolder
import com.alremex.mytaman.pegasuswork.DateUtil
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImageHistory

// The change log of a work order: one row per history entry, with the images uploaded in that change
class WorkOrderHistoriesRecyclerViewAdapter : RecyclerView.Adapter<RecyclerBaseViewHolder>() {
    private var workOrderHistories: List<WorkOrder> = listOf()
    private var workOrderImageHistories: List<WorkOrderImageHistory> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_work_order_history, parent, false)
        return RecyclerBaseViewHolder(view)
    }

    override fun getItemCount() = workOrderHistories.size

    override fun onBindViewHolder(holder: RecyclerBaseViewHolder, position: Int) {
        val history = workOrderHistories[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.txvStatus).text = history.workFlowEnum.description
        itemView.findViewById<TextView>(R.id.txvStatus).setTextColor(
            ContextCompat.getColor(itemView.context, history.workFlowEnum.color)
        )
        // This falls back to external_reference_name when last_updated_by or its integration_user
        // flag is null, and when the flag is true. Only a false flag shows the user's name, and a
        // null name there also falls back.
        itemView.findViewById<TextView>(R.id.txvUpdatedBy).text =
            history.last_updated_by?.integration_user?.let { isIntegrationUser ->
                if (isIntegrationUser) history.external_reference_name else history.last_updated_by?.name
            } ?: history.external_reference_name
        itemView.findViewById<TextView>(R.id.txvUpdatedAt).text =
            DateUtil.localTimeStringFromDate(history.updated_at)
        // Visibility is set both ways because recycled rows keep the previous row's state.
        if (history.feedback.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.txvDescription).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.txvDescription).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.txvDescription).text = history.feedback
        }

        // Every bind scans all image histories and builds a new inner adapter, so each row shows
        // only the images whose work_order_history_id equals this entry's id.
        val images = workOrderImageHistories.filter { it.work_order_history_id == history.id }
        val imagesAdapter = WorkOrderImageHistoriesRecyclerViewAdapter()
        itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = imagesAdapter
        imagesAdapter.updateList(images)
    }

    fun updateList(workOrderHistories: List<WorkOrder>, workOrderImageHistories: List<WorkOrderImageHistory>?) {
        // This keeps a sorted copy ordered by updated_at, largest first. A null image list becomes
        // empty, so the filter in onBindViewHolder always has a list.
        this.workOrderHistories = workOrderHistories.sortedByDescending { it.updated_at }
        this.workOrderImageHistories = workOrderImageHistories ?: listOf()
        notifyDataSetChanged()
    }
}
