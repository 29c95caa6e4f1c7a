/*
 * Shows the signed-in owner's unit header, its floor-plan image and a refreshable list of
 * vacant-possession defect records. The data is loaded in a chain. The unit-owner observer fills
 * the header and decides whether the new-defect button shows. It then starts the floor-plan and
 * defect-list loads, and both depend on the stored unitOwner. The unit-info and floor-plan results
 * each report to doneLoading, which counts them down before the loading dialog closes. Defect rows
 * can download a signed-off PDF through DownloadFile, which reports back through this fragment's
 * delegate callback and needs permission results forwarded to it.
 */
package com.alremex.mytaman.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.pegasuswork.DateUtil
import com.alremex.mytaman.pegasuswork.adapter.BaseRVAdapter
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.viewmodel.ViewModelFactory
import com.alremex.mytaman.util.DownloadFile
import com.alremex.mytaman.util.Util
import java.util.Date
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PersonalUnitDefectsFragment : BaseFragment(),
    DownloadFile.DownloadFileDelegate {
    // Number of loads (unit info and floor plan) that must finish before the loading state ends
    private var observerCounter = 2
    /**
     * Obtained from the activity's ViewModelProvider, so it is shared by fragments of the same
     * activity rather than owned by this fragment alone.
     */
    lateinit var viewModel: PersonalUnitDefectsViewModel
    /**
     * Set from the first entry of the unit-owner result. loadFloorPlan and getVacantPossessions
     * both read it and bail out when it is null.
     */
    var unitOwner: UnitOwner? = null
    /**
     * Holds the first floor-plan result, whose image URL is loaded into imvFloorPlan.
     */
    var floorPlan: FloorPlan? = null
    /**
     * Created in onActivityCreated, so any method that submits data to it must run after that.
     */
    lateinit var mAdapter: VacantPossessionsRecyclerViewAdapter
    /**
     * Built in onCreate with this fragment as its delegate, so downloadFileCompleted receives the
     * result.
     */
    lateinit var downloadFile: DownloadFile

    /**
     * Left empty; the loading here is driven by the observers set up in onActivityCreated.
     */
    override fun loadData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Personal Unit Defects")
        viewModel = ViewModelProviders.of(
            baseActivity as FragmentActivity,
            ViewModelFactory.getInstance()
        )[PersonalUnitDefectsViewModel::class.java]
        downloadFile = DownloadFile(baseActivity, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal_unit_defects, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This dialog stays up until doneLoading cancels it, either after both counted loads or on
        // the first error.
        baseActivity?.showLoading("Loading . . .", "Please wait...")
        // VacantPossessionClickHandler is used as a function value taking the record and a flag.
        // The adapter stores it as onItemClick.
        val clickHandler: (VacantPossession, Boolean) -> Unit = VacantPossessionClickHandler(this)
        // The adapter starts in a loading state with no data until getVacantPossessions submits a
        // result.
        val dataResource: Resource<List<VacantPossession>?> = Resource.loading(null)
        mAdapter = VacantPossessionsRecyclerViewAdapter(baseActivity as Context, dataResource, clickHandler)
        view!!.findViewById<RecyclerView>(R.id.rcvDefects).adapter = mAdapter
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).apply {
            // Setup refresh listener which triggers new data loading
            setOnRefreshListener {
                // Only asks the view model to reload. New rows arrive through the observer
                // registered in getVacantPossessions, so the spinner is turned off straight away
                // instead of waiting.
                viewModel.refreshVacantPossessions()
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            }
        }

        // The header and error views stay hidden until doneLoading decides which of them to
        // reveal.
        view!!.findViewById<TextView>(R.id.txvUnitNumber).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.txvTamanName).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.lblDlpPeriod).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.txvDlpPeriod).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.txvLoadingErr).visibility = View.GONE
        // Loading emissions are ignored, so only a final success or error result is handled. An
        // empty or null list goes straight to the error state. Only the first owner in the list is
        // used.
        viewModel.getUnitOwners(LoginUser.getCurrentUser().address).observe(viewLifecycleOwner) { resource ->
            if (resource.status == Resource.Status.LOADING) return@observe
            val data = resource.data
            if (data == null || data.isEmpty()) {
                doneLoading(true, "No valid unit info found.")
                return@observe
            }
            unitOwner = data[0]
            unitOwner?.let { unitOwner ->
                view!!.findViewById<TextView>(R.id.txvUnitNumber).text = unitOwner.unit_number
                view!!.findViewById<TextView>(R.id.txvTamanName).text =
                    Taman.currentTaman.name
                view!!.findViewById<TextView>(R.id.txvDlpPeriod).text =
                    "${DateUtil.localTimeStringFromDate(unitOwner.defects_liability_start_date, "MMM dd, yyyy")}" +
                            " - ${DateUtil.localTimeStringFromDate(unitOwner.dLPEndDate, "MMM dd, yyyy")}"

                // The new-defect button shows only while the liability period is still running and
                // the taman's pegasusControlPersonalUnitDefect flag is false. For example, an end
                // date next month with the flag off shows it; an end date last week hides it.
                if (unitOwner.dLPEndDate > Date() &&
                    !Taman.getCurrentTaman().pegasusControlPersonalUnitDefect
                ) {
                    view!!.findViewById<FloatingActionButton>(R.id.fabNewDefect).visibility =
                        View.VISIBLE
                } else {
                    view!!.findViewById<FloatingActionButton>(R.id.fabNewDefect).visibility =
                        View.GONE
                }
                // This is the first of the two counted completions (observerCounter 2 → 1). The
                // floor-plan and defect-list loads start only after unitOwner has been set.
                doneLoading()
                loadFloorPlan()
                getVacantPossessions()
            } ?: run {
                doneLoading(true, "No valid unit info found.")
            }
        }
        // The button starts hidden; the unit-owner observer above is the only place that makes it
        // visible.
        view!!.findViewById<FloatingActionButton>(R.id.fabNewDefect).visibility = View.GONE

        view!!.findViewById<FloatingActionButton>(R.id.fabNewDefect).setOnClickListener(
            NewVacantPossessionClickListener(this)
        )
    }

    /**
     * Each call decrements observerCounter. The header is revealed once the counter drops below 1,
     * for example after the unit-info and floor-plan calls take it 2 → 1 → 0. An override ends the
     * loading at once regardless of the count.
     */
    private fun doneLoading(override: Boolean = false, errText: String = "") {
        observerCounter--
        if (observerCounter < 1 || override) {
            view!!.findViewById<TextView>(R.id.txvUnitNumber).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.txvTamanName).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.lblDlpPeriod).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.txvDlpPeriod).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.txvLoadingErr).visibility = View.GONE
            baseActivity?.cancelLoading()
        }
        // The error path first runs the reveal block above, which also cancels the dialog. It then
        // re-hides the header, shows errText and gives the list a successful empty result so it
        // stops showing as loading.
        if (override) {
            view!!.findViewById<TextView>(R.id.txvUnitNumber).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.txvTamanName).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.lblDlpPeriod).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.txvDlpPeriod).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.txvLoadingErr).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.txvLoadingErr).text = errText
            mAdapter.submitData(Resource.success(null))
        }
    }

    /**
     * Needs unitOwner to have been set by the unit-owner observer; without it the screen goes
     * straight to the error state.
     */
    private fun loadFloorPlan() {
        if (unitOwner == null) {
            doneLoading(true, "No valid unit info found.")
            return
        }
        viewModel.getFloorPlan(unitOwner!!.floor_plan_id.toString())
            .observe(viewLifecycleOwner, { resource ->
                if (resource.status == Resource.Status.LOADING) {
                    return@observe
                }

                val data = resource.data
                // An empty or null floor-plan list is treated as an error.
                if (data == null || data.isEmpty()) {
                    doneLoading(true, "No valid floor plan found.")
                    return@observe
                }
                floorPlan = data[0]
                // A floor plan with no image URL shows the error text instead of an image.
                val url = floorPlan?.image?.url
                url?.let {
                    Glide.with(this)
                        .load(url)
                        .into(view!!.findViewById<ImageView>(R.id.imvFloorPlan))
                } ?: doneLoading(
                    true,
                    "No valid floor plan found."
                )
                // This is the second counted completion, which takes observerCounter to 0 and
                // reveals the header when no error has already done so.
                doneLoading()
            })
    }

    /**
     * Without a unit owner the list shows an error resource and no observer is registered.
     */
    private fun getVacantPossessions() {
        if (unitOwner == null) {
            mAdapter.submitData(Resource.error("No valid unit info found.", null))
            return
        }

        // A result with data is re-wrapped as success after sorting with
        // VacantPossessionNewestFirstComparator. A result without data, such as loading or an
        // error, is passed to the adapter unchanged.
        viewModel.getVacantPossessions(unitOwner!!.id)
            .observe(viewLifecycleOwner, { resource ->
                resource.data?.let { list ->
                    mAdapter.submitData(
                        Resource.success(list.sortedWith(VacantPossessionNewestFirstComparator<VacantPossession>()))
                    )
                } ?: run {
                    mAdapter.submitData(resource)
                }
            })
        // Registering the observer only listens. This call asks the view model to fetch, and the
        // swipe-to-refresh listener reuses it.
        viewModel.refreshVacantPossessions()
    }

    /**
     * Rows come from the resource last submitted through BaseRVAdapter. onItemClick is kept as a
     * public var so row listeners can reach it through VPItem.adapter.
     */
    inner class VacantPossessionsRecyclerViewAdapter(
        context: Context,
        resource: Resource<List<VacantPossession>?>,
        var onItemClick: ((VacantPossession, Boolean) -> Unit)
    ) :
        BaseRVAdapter<VacantPossession>(context, resource) {
        override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? {
            val inflater = LayoutInflater.from(parent.context)
            val view: View = inflater.inflate(R.layout.list_item_defect, parent, false)
            return VPItem(view)
        }

        /**
         * Only VPItem holders are bound, with the record at the same position in the resource
         * data. Any other holder type made by the base class is left as created.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is VPItem) {
                holder.bind(resource.data?.get(position))
            }
        }

        /**
         * Returns the current resource's list, which may be null while loading or after an error.
         */
        fun getVacantPossesions(): List<VacantPossession>? {
            return resource.data
        }

        /**
         * adapter exposes the enclosing adapter to the click listeners that receive this holder.
         */
        inner class VPItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adapter get() = this@VacantPossessionsRecyclerViewAdapter
            fun bind(vp: VacantPossession?) {
                vp?.let {
                    // The record is stored as the row's tag and passed to the row listener, so a
                    // click refers to the record bound here.
                    itemView.tag = vp
                    itemView.setOnClickListener(VacantPossessionItemClickListener(this, vp))

                    // Pending, Syncing and Fail each show their own icon, and Done hides it. A
                    // code matching none of these four leaves the icon as it was last set.
                    if (vp.sync_status == VacantPossession.SyncStatus.Pending.code) {
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .setImageResource(R.drawable.ic_no_signal_24dp)
                        itemView.findViewById<ImageView>(R.id.imvSyncing).visibility =
                            View.VISIBLE
                    } else if (vp.sync_status == VacantPossession.SyncStatus.Syncing.code) {
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .setImageResource(R.drawable.ic_sync_24dp)
                        itemView.findViewById<ImageView>(R.id.imvSyncing).visibility = View.VISIBLE
                    } else if (vp.sync_status == VacantPossession.SyncStatus.Done.code) {
                        itemView.findViewById<ImageView>(R.id.imvSyncing).visibility = View.GONE
                    } else if (vp.sync_status == VacantPossession.SyncStatus.Fail.code) {
                        itemView.findViewById<ImageView>(R.id.imvSyncing)
                            .setImageResource(R.drawable.ic_sync_problem_24dp)
                        itemView.findViewById<ImageView>(R.id.imvSyncing).visibility = View.VISIBLE
                    }

                    // The PDF download icon is offered only for signed-off records. Open records
                    // hide it.
                    if (vp.statusEnum == VacantPossession.Status.SignedOff) {
                        itemView.findViewById<ImageView>(R.id.imvDownloadPdf).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.imvDownloadPdf).setOnClickListener(
                            VacantPossessionPdfClickListener(this, vp)
                        )
                    } else {
                        itemView.findViewById<ImageView>(R.id.imvDownloadPdf).visibility = View.GONE
                    }

                    // A record without calculate_vp_id shows "Pending Upload" as its case number.
                    itemView.findViewById<TextView>(R.id.txvCaseNumber).text =
                        vp.calculate_vp_id ?: "Pending Upload"
                    // The name comes from last_updated_by when it has an integration_user value.
                    // If that value is true, external_reference_name is used; otherwise the user's
                    // name. A null result falls through to the same test on created_by, and
                    // finally to external_reference_name. For example, with last_updated_by null
                    // and created_by.integration_user false, the creator's name is shown.
                    itemView.findViewById<TextView>(R.id.txvUpdatedBy).text =
                        vp.last_updated_by?.integration_user?.let { integrationUser ->
                            if (integrationUser) vp.external_reference_name else vp.last_updated_by?.name
                        }
                            ?: vp.created_by?.integration_user?.let { integrationUser ->
                                if (integrationUser) vp.external_reference_name else vp.created_by?.name
                            }
                            ?: vp.external_reference_name
                    itemView.findViewById<TextView>(R.id.txvUpdatedAt).text =
                        DateUtil.localTimeStringFromDate(vp.updated_at)

                    itemView.findViewById<TextView>(R.id.txvStatus).text = vp.status
                    itemView.findViewById<TextView>(R.id.txvStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            vp.statusEnum.color
                        )
                    )
                    // The when has no else branch, so Status has only Open and SignedOff. Open
                    // gets a red background and SignedOff a green one.
                    itemView.findViewById<RelativeLayout>(R.id.viewStatus).setBackgroundResource(
                        when (vp.statusEnum) {
                            VacantPossession.Status.Open -> R.drawable.round_background_red
                            VacantPossession.Status.SignedOff -> R.drawable.round_background_green
                        }
                    )
                }
            }
        }
    }

    /**
     * Stops at the first record that blocks a new defect, shows a toast and returns true. Open
     * status is checked before the id "0" test for each record. An empty list, or one that is all
     * signed off with real ids, returns false.
     */
    fun pendingVacantPossession(vacantPossessions: List<VacantPossession>): Boolean {
        vacantPossessions.forEach { vp ->
            if (vp.statusEnum == VacantPossession.Status.Open) {
                val alertMessage = "There are defect which are not Signed-Off. Kindly Sign them off before creating a new Defect"
                Toast.makeText(
                    requireActivity(),
                    alertMessage,
                    Toast.LENGTH_LONG
                ).show()
                return true
            }
            // A record with id "0" is treated as not yet uploaded to the server.
            if (vp.id == "0") {
                val alertMessage = "There are defect which are not uploaded to the server. Kindly make sure there's connection to the server."
                Toast.makeText(
                    requireActivity(),
                    alertMessage,
                    Toast.LENGTH_LONG
                ).show()
                return true
            }
        }
        return false
    }

    fun downloadFile(vacantPossession: VacantPossession) {
        // VacantPossessionPdfDownloadTask is passed as the coroutine block and runs on the main
        // dispatcher with the default start mode.
        GlobalScope.launch(
            Dispatchers.Main,
            CoroutineStart.DEFAULT,
            VacantPossessionPdfDownloadTask(
                this,
                vacantPossession
            )
        )
    }

    /**
     * This is the DownloadFile delegate callback. The uri, which may be null, is handed to
     * Util.openAppForUri.
     */
    override fun downloadFileCompleted(uri: Uri?) {
        Util.openAppForUri(uri)
    }

    /**
     * Permission results go to downloadFile, which started the download.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        downloadFile.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
