package com.alremex.mytaman.fragment

import android.graphics.Bitmap
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alremex.mytaman.R
import com.alremex.mytaman.pegasuswork.customview.FloorPlanView
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.network.Resource

/**
 * A custom simple target class to handle the image loading of floor plan and to fetch and display work orders.
 *
 * This target listens for the resource readiness of the floor plan image using Glide and additionally fetches work orders
 * associated with the vacant possession. It also updates the UI elements like the FloorPlanView and TextView.
 *
 * @param fragment The PersonalUnitDefectSummaryFragment where this target is utilized. Used for context and view access.
 *
 * @see SimpleTarget
 * @see Bitmap
 * @see FloorPlanView
 * @see WorkOrder
 */
class FloorPlanImageTarget(
    private val fragment: PersonalUnitDefectSummaryFragment
) : SimpleTarget<Bitmap>() {
    /**
     * Invoked when the floor plan image is successfully loaded.
     *
     * @param resource The loaded Bitmap resource.
     * @param transition The transition for the loaded image. Can be null.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The image is set first and the coordinates are cleared, so old markers disappear until
        // the work orders arrive.
        fragment.view!!.findViewById<FloorPlanView>(R.id.fpvFloorPlan).setFloorPlanImage(resource)
        fragment.view!!.findViewById<FloorPlanView>(R.id.fpvFloorPlan).updateCoordinates(arrayListOf())
        // Observed with the view lifecycle owner, so updates stop with the view. A result without
        // data goes to the adapter unchanged.
        fragment.viewModel.getWorkOrders(fragment.vacantPossession).observe(fragment.getViewLifecycleOwner(),
            Observer { result ->
                result.data?.let { workOrders ->
                    fragment.view!!.findViewById<TextView>(R.id.txvDefectCount).text = "Cases : ${workOrders.size}"
                    // Markers use the order the query returns, while the list below is sorted by
                    // case_running_number, highest first.
                    fragment.defectCases = ArrayList(workOrders)
                    fragment.view!!.findViewById<FloorPlanView>(R.id.fpvFloorPlan)
                        .updateCoordinates(fragment.defectCases!!)
                    fragment.mAdapter.submitData(Resource.success(workOrders.sortedByDescending { it.case_running_number }))
                }
                ?: fragment.mAdapter.submitData(result)

            })

    }
}
