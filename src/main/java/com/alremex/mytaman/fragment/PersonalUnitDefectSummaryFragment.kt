/*
 * Shows one vacant possession's defect cases for a unit owner. The floor plan image is loaded with
 * Glide, the cases are listed through the inner adapter, and two floating buttons open the case
 * editor or the sign-off screen. The three models arrive as serialized arguments from newInstance
 * and are read back in onCreate, so every later step depends on that factory being used. Once the
 * view exists, an observer on the view model's stored copy of the vacant possession keeps the
 * title and button visibility in step with its status, and it asks the view model to refresh the
 * work orders on each change. Each row is bound from one WorkOrder by the inner holder, which
 * passes clicks to listener objects built around the case and the holder.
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
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alremex.mytaman.R
import com.alremex.mytaman.pegasuswork.DateUtil
import com.alremex.mytaman.pegasuswork.adapter.BaseRVAdapter
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.viewmodel.ViewModelFactory

class PersonalUnitDefectSummaryFragment : BaseFragment() {

    /**
     * Argument keys shared by newInstance and onCreate. If only one side is renamed,
     * getSerializable returns null and the cast in onCreate fails.
     */
    companion object {
        private const val ARG_UNIT_OWNER = "unit_owner"
        private const val ARG_FLOOR_PLAN = "floor_plan"
        private const val ARG_VACANT_POSSESSION = "vacant_possession"

        /**
         * Packs the three models with putSerializable so they travel in the arguments bundle,
         * which the system restores when it re-creates the fragment.
         */
        @JvmStatic
        fun newInstance(
            unitOwner: UnitOwner,
            floorPlan: FloorPlan,
            vacantPossession: VacantPossession
        ): PersonalUnitDefectSummaryFragment {
            val fragment = PersonalUnitDefectSummaryFragment()
            val args = Bundle()
            args.putSerializable(ARG_UNIT_OWNER, unitOwner)
            args.putSerializable(ARG_FLOOR_PLAN, floorPlan)
            args.putSerializable(ARG_VACANT_POSSESSION, vacantPossession)
            fragment.arguments = args
            return fragment
        }

        enum class ActionType {
            Create,
            Edit
        }
    }

    /**
     * Filled only from the arguments in onCreate. vacantPossession is later replaced by each
     * non-null value the observer receives.
     */
    lateinit var unitOwner: UnitOwner
    lateinit var floorPlan: FloorPlan
    lateinit var vacantPossession: VacantPossession
    lateinit var viewModel: PersonalUnitDefectSummaryViewModel
    /**
     * Null until a list is assigned. The new-case button passes its size (or null), and sign-off
     * treats null like an empty list.
     */
    var defectCases: ArrayList<WorkOrder>? = null
    /**
     * Created in onActivityCreated, so reading it earlier throws.
     */
    lateinit var mAdapter: WorkOrdersRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments this block is skipped and the lateinit reads below throw, so the
        // fragment must come from newInstance.
        arguments?.let {
            unitOwner = it.getSerializable(ARG_UNIT_OWNER) as UnitOwner
            floorPlan = it.getSerializable(ARG_FLOOR_PLAN) as FloorPlan
            vacantPossession = it.getSerializable(ARG_VACANT_POSSESSION) as VacantPossession
        }
        // Falls back to the fixed text when calculate_vp_id is null; for an id of X the title
        // reads "X Cases".
        setTitle(vacantPossession.calculate_vp_id?.let { id -> "$id Cases" }
            ?: "Personal Unit Defect Cases")
        // The provider is keyed on the activity, not the fragment, so other fragments of that
        // activity asking for this class share the same instance.
        viewModel = ViewModelProviders.of(
            baseActivity!!,
            ViewModelFactory.getInstance()
        ).get(PersonalUnitDefectSummaryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal_unit_defect_summary, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter starts from a loading resource with no data. Row clicks go to a
        // DefectWorkOrderClickHandler that holds this fragment.
        mAdapter = WorkOrdersRecyclerViewAdapter(
            baseActivity!!,
            Resource.loading(null),
            onItemClick = DefectWorkOrderClickHandler(this)
        )

        // The floor plan must have an image, since image!! throws on null. The decoded bitmap goes
        // to FloorPlanImageTarget, which is given this fragment.
        Glide.with(this).asBitmap().load(floorPlan.image!!.url).into(
            FloorPlanImageTarget(
                this
            )
        )


        view!!.findViewById<RecyclerView>(R.id.rcvWorkOrders).adapter = mAdapter
        // The initial button state comes from the argument copy. The observer below repeats this
        // check on every emission, so a status that leaves Open hides both buttons.
        if (vacantPossession.statusEnum != VacantPossession.Status.Open) {
            view!!.findViewById<FloatingActionButton>(R.id.fabNewDefectCase).visibility =
                View.GONE
            view!!.findViewById<FloatingActionButton>(R.id.fabSignOff).visibility =
                View.GONE
        }else{
            view!!.findViewById<FloatingActionButton>(R.id.fabNewDefectCase).visibility =
                View.VISIBLE
            view!!.findViewById<FloatingActionButton>(R.id.fabSignOff).visibility =
                View.VISIBLE
        }

        view!!.findViewById<FloatingActionButton>(R.id.fabNewDefectCase)
            .setOnClickListener {
                // The new WorkOrder is built from this vacant possession and the current case
                // count, which is null while defectCases is unset.
                mainTabActivity.pushNextFragment(
                    PersonalUnitDefectCaseEditorFragment.newInstance(
                        WorkOrder(vacantPossession, defectCases?.size),
                        unitOwner,
                        floorPlan
                    )
                )
            }

        view!!.findViewById<FloatingActionButton>(R.id.fabSignOff)
            .setOnClickListener {
                // Checks run in order: no cases, then unsynced cases, and only then sign-off.
                // Example: with three cases whose sync_status codes are Done, Done and Pending,
                // hasPending ends true and the upload message shows.
                if (defectCases == null || defectCases!!.isEmpty())
                    Toast.makeText(
                        requireActivity(),
                        "Please create at least 1 defect case.",
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    // The loop scans every case without stopping early; any code that differs from
                    // Done's counts as pending.
                    var hasPending = false
                    for (work_order in defectCases!!) {
                        if (work_order.sync_status != WorkOrder.SyncStatus.Done.code)
                            hasPending = true
                    }
                    if (hasPending)
                        Toast.makeText(
                            requireActivity(),
                            "Please wait for all defect cases to be uploaded before signing off",
                            Toast.LENGTH_SHORT
                        ).show()
                    else {
                        // The count is written onto the model before it is handed to the sign-off
                        // fragment, so that screen receives the size of the list checked here.
                        vacantPossession.work_orders_count = defectCases?.size
                        mainTabActivity.pushNextFragment(
                            PersonalUnitDefectSignOffFragment.newInstance(
                                vacantPossession,
                                unitOwner
                            )
                        )
                    }
                }
            }

        // The view model may return no LiveData, in which case nothing is observed and no refresh
        // is requested from here. Observing with viewLifecycleOwner delivers values only while the
        // view is alive, which the view!! calls inside rely on.
        viewModel.getVacantPossessionByLocalId(vacantPossession.localId)
            ?.observe(viewLifecycleOwner, Observer {
                vacantPossession = it ?: return@Observer // its row is gone while a refresh stores the list again
                // Title and buttons are recomputed from the stored copy, which can differ from the
                // argument given to newInstance.
                setTitle(vacantPossession.calculate_vp_id?.let { id -> "$id Cases" }
                    ?: "Personal Unit Defect Cases")

                if (vacantPossession.statusEnum != VacantPossession.Status.Open) {
                    view!!.findViewById<FloatingActionButton>(R.id.fabNewDefectCase).visibility =
                        View.GONE
                    view!!.findViewById<FloatingActionButton>(R.id.fabSignOff).visibility =
                        View.GONE
                }else{
                    view!!.findViewById<FloatingActionButton>(R.id.fabNewDefectCase).visibility =
                        View.VISIBLE
                    view!!.findViewById<FloatingActionButton>(R.id.fabSignOff).visibility =
                        View.VISIBLE
                }
                // Every emission triggers a work-order refresh, so each change to the stored
                // vacant possession also reloads the cases.
                viewModel.refreshWorkOrders()
            })
    }

    /**
     * Left empty; this screen's data arrives through the observer set up in onActivityCreated.
     */
    override fun loadData() {
    }

    /**
     * Rows come from the Resource held by BaseRVAdapter. onItemClick takes the case and a flag,
     * and the fragment supplies DefectWorkOrderClickHandler for it.
     */
    inner class WorkOrdersRecyclerViewAdapter(
        context: Context,
        resource: Resource<out List<WorkOrder>>,
        var onItemClick: (WorkOrder, Boolean) -> Unit
    ) : BaseRVAdapter<WorkOrder>(context, resource) {
        /**
         * Gives nested listener code a path to the owning fragment.
         */
        val fragment get() = this@PersonalUnitDefectSummaryFragment
        /**
         * Every data row uses the defect-case layout wrapped in WorkOrderItem, the only holder
         * type onBindViewHolder fills.
         */
        override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.list_item_defect_case,
                parent, false
            )
            return WorkOrderItem(view)
        }

        inner class ViewHolder constructor(mView: View) : RecyclerView.ViewHolder(mView)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            /**
             * Only WorkOrderItem holders are bound; any other holder type is left untouched here.
             */
            when (holder) {
                is WorkOrderItem -> {
                    // With no resource or data, bind gets null and leaves the row's views as they
                    // were. get(position) throws if position is past the end of the list.
                    holder.bind(resource?.data?.get(position))

                    // Title and case number are reset to normal weight and the primary color, and
                    // the row to a white background, on each bind, so recycled rows start from the
                    // same look.
                    holder.itemView.findViewById<TextView>(R.id.txvTitle)
                        .setTypeface(null, Typeface.NORMAL)
                    holder.itemView.findViewById<TextView>(R.id.txvTitle).setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.colorPrimary
                        )
                    )
                    holder.itemView.findViewById<TextView>(R.id.txvCaseNumber)
                        .setTypeface(null, Typeface.NORMAL)
                    holder.itemView.findViewById<TextView>(R.id.txvCaseNumber).setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.colorPrimary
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
        }

        inner class WorkOrderItem constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * Exposes the owning adapter to listener objects that receive this holder.
             */
            val adapter get() = this@WorkOrdersRecyclerViewAdapter

            fun bind(wo: WorkOrder?) {
                itemView.let {
                    // A null case skips the whole block, including the click listener, so a
                    // recycled row keeps its previous listener and content.
                    wo?.let { work_order ->
                        it.tag = wo
                        it.setOnClickListener(
                            WorkOrderItemClickListener(work_order, this)
                        )

                        // Sync icon by status code: SignedOff shows the no-signal icon, Syncing
                        // the sync icon and Fail the problem icon, while Pending or Done hide it.
                        // A code matching none of these leaves the icon as the recycled row had
                        // it.
                        when (work_order.sync_status) {
                            WorkOrder.SyncStatus.SignedOff.code -> {
                                it.findViewById<ImageView>(R.id.imvSyncing)
                                    .setImageResource(R.drawable.ic_no_signal_24dp)
                                it.findViewById<ImageView>(R.id.imvSyncing).visibility =
                                    View.VISIBLE
                            }
                            WorkOrder.SyncStatus.Syncing.code -> {
                                it.findViewById<ImageView>(R.id.imvSyncing)
                                    .setImageResource(R.drawable.ic_sync_24dp)
                                it.findViewById<ImageView>(R.id.imvSyncing).visibility =
                                    View.VISIBLE
                            }
                            WorkOrder.SyncStatus.Pending.code,
                            WorkOrder.SyncStatus.Done.code -> it.findViewById<ImageView>(R.id.imvSyncing).visibility =
                                View.GONE
                            WorkOrder.SyncStatus.Fail.code -> {
                                it.findViewById<ImageView>(R.id.imvSyncing)
                                    .setImageResource(R.drawable.ic_sync_problem_24dp)
                                it.findViewById<ImageView>(R.id.imvSyncing).visibility =
                                    View.VISIBLE
                            }
                        }

                        // Shown on every bound row, whatever the case holds.
                        itemView.findViewById<ImageView>(R.id.imageViewCO).run {
                            visibility = View.VISIBLE
                        }

                        // An unassigned case shows "~".
                        it.findViewById<TextView>(R.id.txvAssignedTo).text =
                            work_order.assigned_to?.name ?: "~"
                        it.findViewById<TextView>(R.id.txvDescription).text =
                            work_order.description
                        // Hidden for null or empty text so no blank line takes space. It is set
                        // visible again otherwise, because rows are reused.
                        if (work_order.description.isNullOrEmpty())
                            it.findViewById<TextView>(R.id.txvDescription).visibility =
                                View.GONE
                        else it.findViewById<TextView>(R.id.txvDescription).visibility =
                            View.VISIBLE

                        it.findViewById<TextView>(R.id.txvTitle).text =
                            work_order.title
                        // A TextView only runs a marquee while selected, so this lets a long title
                        // scroll when the layout asks for marquee ellipsizing.
                        it.findViewById<TextView>(R.id.txvTitle).isSelected =
                            true
                        it.findViewById<TextView>(R.id.txvCaseNumber).text = work_order.caseNumber
                        it.findViewById<ImageView>(R.id.imvLocation)
                            .setOnClickListener(
                                WorkOrderLocationClickListener(work_order, this)
                            )

                        // Last updater first, then creator; integration users show the external reference name
                        it.findViewById<TextView>(R.id.txvUpdatedBy).text =
                            (work_order.last_updated_by?.integration_user?.let { is_integration_user ->
                                if (is_integration_user)
                                    // If the last updater is not an integration user but has a
                                    // null name, this let yields null and the chain falls through
                                    // to created_by, then to external_reference_name. A null
                                    // integration_user flag falls through the same way.
                                    work_order.external_reference_name
                                else work_order.last_updated_by?.name
                            } ?: work_order.created_by?.integration_user?.let { is_integration_user ->
                                if (is_integration_user)
                                    work_order.external_reference_name
                                else work_order.created_by?.name
                            } ?: work_order.external_reference_name)

                        it.findViewById<TextView>(R.id.txvUpdatedAt).text =
                            DateUtil.localTimeStringFromDate(work_order.updated_at)

                        // Hidden first and shown only when priorityEnum is non-null, so a recycled
                        // row does not keep the previous case's priority label.
                        it.findViewById<TextView>(R.id.txvPriority).visibility =
                            View.GONE
                        work_order.priorityEnum?.let { priority ->
                            it.findViewById<TextView>(R.id.txvPriority).visibility =
                                View.VISIBLE
                            it.findViewById<TextView>(R.id.txvPriority).text =
                                priority.display
                            it.findViewById<TextView>(R.id.txvPriority)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        priority.color
                                    )
                                )
                        }

                        // Both the status text and its color come from the workflow enum.
                        it.findViewById<TextView>(R.id.txvStatus).text =
                            work_order.workFlowEnum.description
                        it.findViewById<TextView>(R.id.txvStatus).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                work_order.workFlowEnum.color
                            )
                        )

                        // Defect and order workflow states share one badge per stage: confirmed or
                        // request created is orange, created red, in progress blue, on hold yellow
                        // and completed green. Any other state gets the plain round background.
                        it.findViewById<RelativeLayout>(R.id.viewStatus)
                            .setBackgroundResource(
                                when (work_order.workFlowEnum) {
                                    WorkOrder.WorkFlow.DefectConfirmed,
                                    WorkOrder.WorkFlow.RequestCreated -> R.drawable.round_background_orange
                                    WorkOrder.WorkFlow.DefectCreated,
                                    WorkOrder.WorkFlow.OrderCreated -> R.drawable.round_background_red
                                    WorkOrder.WorkFlow.DefectInProgress,
                                    WorkOrder.WorkFlow.OrderInProgress -> R.drawable.round_background_blue
                                    WorkOrder.WorkFlow.DefectOnHold,
                                    WorkOrder.WorkFlow.OrderOnHold -> R.drawable.round_background_yellow
                                    WorkOrder.WorkFlow.DefectCompleted,
                                    WorkOrder.WorkFlow.OrderCompleted -> R.drawable.round_background_green
                                    else -> R.drawable.round_background
                                }
                            )
                    }
                }
            }
        }
    }
}
