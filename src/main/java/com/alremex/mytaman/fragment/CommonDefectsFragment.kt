/*
 * Shows work orders in a swipe-to-refresh RecyclerView under the title "Common Area Defects", with
 * a floating button that pushes a CreateCommonDefectFragment. onViewCreated wires it all together.
 * It gets a WorkOrderViewModel scoped to the hosting activity and creates the adapter in a loading
 * state. It then observes the view model's workOrders, re-sorting any list with
 * WorkOrderNewestFirstComparator before handing it to the adapter. A refresh is requested once
 * when the view is created and again on each swipe. The inner adapter's row holder fills each row
 * from a WorkOrder, turning its sync status into an icon and its workflow stage into a coloured
 * badge.
 */
package com.alremex.mytaman.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alremex.mytaman.R
import com.alremex.mytaman.pegasuswork.DateUtil
import com.alremex.mytaman.pegasuswork.adapter.BaseRVAdapter
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.viewmodel.ViewModelFactory
import com.alremex.mytaman.pegasuswork.viewmodel.WorkOrderViewModel

class CommonDefectsFragment : BaseFragment() {
    /**
     * Comes from the activity's ViewModel store, so the same instance outlives this fragment's
     * view and is shared with other fragments of that activity that use the same factory.
     */
    lateinit var workOrderVM: WorkOrderViewModel
    lateinit var mAdapter: WorkOrdersRecyclerViewAdapter
    /**
     * Left empty because loading runs through the observer and the refreshList call in
     * onViewCreated.
     */
    override fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Common Area Defects")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_common_defects, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The uploading indicator in this layout stays hidden on this screen.
        getView()!!.findViewById<View>(R.id.viewUploading)
            .setVisibility(View.GONE)
        workOrderVM = ViewModelProviders.of(
            baseActivity as FragmentActivity, ViewModelFactory.getInstance()
        ).get(WorkOrderViewModel::class.java)
        // Starts from a loading resource with no data, which the first observer emission replaces.
        mAdapter = WorkOrdersRecyclerViewAdapter(
            baseActivity, Resource.loading(null),
            CommonDefectClickHandler(this)
        )
        val recyclerView =
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        // The spinner is stopped right away rather than when the reload finishes; the reloaded
        // list arrives later through the workOrders observer.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
            .setOnRefreshListener {
                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                    .setRefreshing(false)
                workOrderVM.refreshList()
            }
        getView()!!.findViewById<FloatingActionButton>(R.id.fab)
            .setOnClickListener {
                mainTabActivity.pushNextFragment(
                    CreateCommonDefectFragment()
                )
            }
        // Observing with viewLifecycleOwner ties the subscription to the view, so a recreated view
        // does not stack a second observer on the activity-scoped LiveData.
        workOrderVM.workOrders.observe(
            viewLifecycleOwner
        ) { resource: Resource<out List<WorkOrder?>?> ->
            if (resource.data != null) {
                // Any resource carrying data is rewrapped as success, so its original status is
                // dropped: a loading resource holding three cached items reaches the adapter as
                // success with those three items sorted.
                mAdapter.submitData(
                    Resource.success(
                        resource.data!!.sortedWith(WorkOrderNewestFirstComparator())
                    )
                )
            } else {
                // With no list, the resource goes through unchanged, keeping its status such as
                // loading or error.
                mAdapter.submitData(resource)
            }
        }
        // Runs after the observer is attached, so the result of this first fetch is delivered to
        // it.
        workOrderVM.refreshList()

    }

    /**
     * Each row click calls onItemClick with the row's work order and false.
     */
    inner class WorkOrdersRecyclerViewAdapter
        (
        context: Context, resource: Resource<out List<WorkOrder?>?>,
        var onItemClick: (workOrder: WorkOrder, Boolean) -> Unit
    ) : BaseRVAdapter<WorkOrder?>(context, resource) {
        override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_work_order, parent, false)
            return WorkOrderItem(view)
        }

        // Title and case number are reset to a normal typeface and the primary colour, and the
        // background to white, on every bind, so a recycled row always ends with these values.
        // Holders of any other type are left alone.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is WorkOrderItem) {
                // The item is read by adapter position from the current resource's list.
                holder.bind(resource!!.data?.get(position))
                holder.itemView.findViewById<TextView>(R.id.txvTitle)
                    .setTypeface(null, Typeface.NORMAL)
                holder.itemView.findViewById<TextView>(R.id.txvTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context, R.color.colorPrimary
                        )
                    )
                holder.itemView.findViewById<TextView>(R.id.txvCaseNumber)
                    .setTypeface(null, Typeface.NORMAL)
                holder.itemView.findViewById<TextView>(R.id.txvCaseNumber)
                    .setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context, R.color.colorPrimary
                        )
                    )
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.white
                    )
                )
            }
        }

        inner class ViewHolder internal constructor(mView: View) : RecyclerView.ViewHolder(mView)
        inner class WorkOrderItem internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            fun bind(wo: WorkOrder?) {
                // A null entry leaves the row's fields and click listener as they were.
                if (wo == null) return
                // The tag keeps the bound work order on the view itself.
                itemView.tag = wo
                itemView.setOnClickListener { onItemClick(wo, false) }
                // There is no else branch, so a sync code outside these four leaves the sync icon
                // as it was.
                when (wo.sync_status) {
                    WorkOrder.SyncStatus.Pending.code -> {
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .setImageResource(R.drawable.ic_no_signal_24dp)
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .visibility = View.VISIBLE
                    }

                    WorkOrder.SyncStatus.Syncing.code -> {
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .setImageResource(R.drawable.ic_sync_24dp)
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .visibility = View.VISIBLE
                    }

                    WorkOrder.SyncStatus.Done.code -> {
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .visibility = View.GONE
                    }

                    WorkOrder.SyncStatus.Fail.code -> {
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .setImageResource(R.drawable.ic_sync_problem_24dp)
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .visibility = View.VISIBLE
                    }
                }
                itemView.findViewById<ImageView>(R.id.imageViewCO).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.txvAssignedTo).text =
                    wo.assigned_to?.name ?: "~"
                itemView.findViewById<TextView>(R.id.txvTitle).text = wo.title
                itemView.findViewById<TextView>(R.id.txvLocation).text =
                    wo.location?.name ?: ""
                itemView.findViewById<TextView>(R.id.txvCaseNumber).text =
                    wo.caseNumber
                // Equal timestamps mean the order has not changed since it was created. The
                // external reference name is shown first, falling back to the last updater's name.
                // Once updated, only the last updater's name is shown.
                if (wo.created_at == wo.updated_at) {
                    itemView.findViewById<TextView>(R.id.txvUpdatedBy).text =
                        wo.external_reference_name ?: wo.last_updated_by?.name
                } else {
                    itemView.findViewById<TextView>(R.id.txvUpdatedBy).text =
                        wo.last_updated_by?.name
                }
                itemView.findViewById<TextView>(R.id.txvUpdatedAt).text =
                    DateUtil.localTimeStringFromDate(wo.updated_at)
                // Priority is hidden first and shown again only when priorityEnum is non-null, so
                // a recycled row never keeps an earlier order's priority.
                itemView.findViewById<TextView>(R.id.txvPriority).visibility =
                    View.GONE
                val priorityEnum = wo.priorityEnum
                if (priorityEnum != null) {
                    itemView.findViewById<TextView>(R.id.txvPriority).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.txvPriority).text =
                        priorityEnum.display
                    itemView.findViewById<TextView>(R.id.txvPriority).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            priorityEnum.color
                        )
                    )
                }
                itemView.findViewById<TextView>(R.id.txvStatus).text =
                    wo.workFlowEnum.description
                itemView.findViewById<TextView>(R.id.txvStatus).setTextColor(
                    ContextCompat.getColor(itemView.context, wo.workFlowEnum.color)
                )
                // Each request or order stage shares a badge colour with its defect counterpart,
                // so OrderOnHold and DefectOnHold both get yellow. Any stage not listed gets the
                // plain round background.
                itemView.findViewById<RelativeLayout>(R.id.viewStatus)
                    .setBackgroundResource(
                        when (wo.workFlowEnum) {
                            WorkOrder.WorkFlow.RequestCreated, WorkOrder.WorkFlow.DefectConfirmed -> R.drawable.round_background_orange
                            WorkOrder.WorkFlow.OrderCreated, WorkOrder.WorkFlow.DefectCreated -> R.drawable.round_background_red
                            WorkOrder.WorkFlow.OrderOnHold, WorkOrder.WorkFlow.DefectOnHold -> R.drawable.round_background_yellow
                            WorkOrder.WorkFlow.OrderInProgress, WorkOrder.WorkFlow.DefectInProgress -> R.drawable.round_background_blue
                            WorkOrder.WorkFlow.OrderCompleted, WorkOrder.WorkFlow.DefectCompleted -> R.drawable.round_background_green
                            else -> R.drawable.round_background
                        }
                    )
            }

        }
    }
}
