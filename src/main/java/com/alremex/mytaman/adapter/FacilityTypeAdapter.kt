/*
 * Shows facility types in a RecyclerView, one row each, with the type's name and a fee line. A tap
 * on a row is passed to the FacilityTypeUIHandler given to the constructor.
 */
package com.alremex.mytaman.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alremex.mytaman.R
import com.alremex.mytaman.model.FacilityType

class FacilityTypeAdapter(private val mValues: ArrayList<FacilityType>, private val listener: FacilityTypeUIHandler)
    : RecyclerView.Adapter<FacilityTypeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_facility_type, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]

        // bind your item
        holder.mView.findViewById<TextView>(R.id.txvType).text = item.name
        // The views are looked up on every bind, because ViewHolder stores only the root view.
        holder.mView.findViewById<TextView>(R.id.txvDescription).text = constructDescription(item)

        // The listener is set again on each bind so that a reused holder reports the item now at
        // its position.
        holder.mView.setOnClickListener{    // bind your click event
            listener.onFacilityTypeClicked(item)
        }
    }

    /**
     * Only payable == true shows a fee, with grouping and two decimals in the default locale: a
     * fee of 1234.5 gives "Fee: RM 1,234.50". Both false and null give "Fee: Free".
     */
    private fun constructDescription(facilityType: FacilityType): String {
        facilityType.payable?.let {
            return if(it) {
                "Fee: RM ${String.format("%1$,.2f", facilityType.fee)}"
            } else "Fee: Free"
        }

        return "Fee: Free"
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    interface FacilityTypeUIHandler {
        fun onFacilityTypeClicked(facilityType: FacilityType)
    }
}
