/*
 * Shows one work order's title, description, optional floor plan with the order marked on it, and
 * its change history fetched from the service. newInstance packs the work order and floor plan
 * into the fragment arguments, and onCreate reads them back. onActivityCreated creates the
 * adapter, fills the views and loads the floor plan bitmap with Glide. loadData asks for the
 * histories by work order id and passes them to that adapter, so it must run after
 * onActivityCreated has set workOrderAdapter.
 */
package com.alremex.mytaman.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alremex.mytaman.R
import com.alremex.mytaman.pegasuswork.adapter.WorkOrderHistoriesRecyclerViewAdapter
import com.alremex.mytaman.pegasuswork.customview.FloorPlanView
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Use the [WorkOrderHistoriesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WorkOrderHistoriesFragment : BaseFragment() {
    /**
     * Set only in onCreate and only when arguments exist; reading it before that throws.
     */
    lateinit var workOrder: WorkOrder
    private var floorPlan: FloorPlan? = null
    lateinit var workOrderAdapter: WorkOrderHistoriesRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A non-null cast, so a missing work order entry makes it throw here.
            workOrder = it.getSerializable(ARG_WORK_ORDER) as WorkOrder
            // A nullable cast, because newInstance may store a null floor plan.
            floorPlan = it.getSerializable(ARG_FLOOR_PLAN) as FloorPlan?
        }

        this.setTitle("Change Logs")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_work_order_histories, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        workOrderAdapter = WorkOrderHistoriesRecyclerViewAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcvHistory).adapter = workOrderAdapter
        requireView().findViewById<TextView>(R.id.txvTitle).text = workOrder.title

        // A null or empty description shows the "-" placeholder instead of blank text.
        if (workOrder.description.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.txvDescription).text = "-"
        } else {
            requireView().findViewById<TextView>(R.id.txvDescription).text = workOrder.description
        }

        // Without a floor plan the view is hidden.
        if (floorPlan == null) {
            requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).visibility = View.GONE
        }

        // Loads into a bitmap target rather than an ImageView, because FloorPlanView takes the
        // image through setFloorPlanImage.
        Glide
            .with(this)
            .asBitmap()
            .load(floorPlan?.image?.url)
            .into(object: SimpleTarget<Bitmap>() {
                // Sets the image, then passes a one-element list so that only this work order is
                // plotted.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).setFloorPlanImage(resource)
                    requireView().findViewById<FloorPlanView>(R.id.fpvFloorPlan).updateCoordinates(
                        arrayListOf(workOrder))
                }
            })
    }

    override fun loadData() {
        val host = baseActivity
        host.showLoading("Change Logs", "Loading...")
        // Runs on the main dispatcher so the response callback can update the adapter and views
        // directly.
        GlobalScope.launch(Dispatchers.Main) {
            // The id is sent under the bracketed key, e.g. id 42 becomes {"hash[work_order_id]":
            // 42}.
            val serviceCall = PegasusServiceFactory.deferredService.getWorkOrderHistoriesAsync(
                hashMapOf("hash[work_order_id]" to workOrder.id))
            PegasusServiceFactory.deferredServiceCall(serviceCall) { response ->
                when (response) {
                    is ApiResponse.Success -> {
                        // If the response or its workOrderHistories is null, the adapter keeps its
                        // current list.
                        response.body.response?.run {
                            workOrderHistories?.let {
                                val workOrderImageHistories = this.workOrderImageHistories
                                // Image histories are optional; the adapter gets null when the
                                // response has none.
                                if (workOrderImageHistories != null) {
                                    workOrderAdapter.updateList(it, workOrderImageHistories)
                                } else {
                                    workOrderAdapter.updateList(it, null)
                                }
                            }
                        }
                    }
                    is ApiResponse.Error -> {
                        // activity is checked so no Toast is shown once the fragment is detached.
                        activity?.let { Toast.makeText(it, response.errorMessage, Toast.LENGTH_SHORT).show() }
                    }
                }

                // Runs after both the success and error branches, closing the loading dialog
                // opened before the request.
                host.cancelLoading()
            }
        }
    }

    companion object {
        /**
         * The same keys are used to write in newInstance and to read in onCreate.
         */
        private const val ARG_WORK_ORDER = "workOrder"
        private const val ARG_FLOOR_PLAN = "floorPlan"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment WorkOrderHistoriesFragment.
         */
        @JvmStatic
        fun newInstance(workOrder: WorkOrder, floorPlan: FloorPlan?): WorkOrderHistoriesFragment {
            // The arguments Bundle carries the values to onCreate, where they are read back.
            return WorkOrderHistoriesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_WORK_ORDER, workOrder)
                    putSerializable(ARG_FLOOR_PLAN, floorPlan)
                }
            }
        }
    }
}
