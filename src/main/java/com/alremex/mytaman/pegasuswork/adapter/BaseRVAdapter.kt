/*
 * Adapter base that turns a Resource into rows: one per item while the list is non-empty,
 * otherwise a single status row or none. Subclasses supply only the data row holder. submitData
 * swaps the whole Resource and redraws.
 */
package com.alremex.mytaman.pegasuswork.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alremex.mytaman.pegasuswork.data.network.Resource

/**
 * A list over a [Resource]: one row per item of its data; while there is no data,
 * a single row shows the loading state or the error message.
 */
abstract class BaseRVAdapter<T>(
    val context: Context,
    var resource: Resource<List<T>?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This must not return null, since onCreateViewHolder asserts the result with !! for data
     * rows.
     */
    abstract fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder?

    fun submitData(resource: Resource<List<T>?>) {
        this.resource = resource
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on the resource, never on position, so all rows share one type.
        // Data wins over status, so a reload that still carries old data keeps showing it.
        return if (!resource.data.isNullOrEmpty()) VIEW_TYPE_DATA
        else if (resource.status == Resource.Status.LOADING) VIEW_TYPE_LOADING
        else VIEW_TYPE_ERROR
    }

    override fun getItemCount(): Int {
        val data = resource.data
        // Null or empty data gives one row for LOADING or ERROR and zero rows for any other
        // status.
        return if (!data.isNullOrEmpty()) data.size
        else if (resource.status == Resource.Status.LOADING || resource.status == Resource.Status.ERROR) 1
        else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_DATA -> createDataViewHolder(parent)!!
            VIEW_TYPE_LOADING -> StateViewHolder(ProgressBar(context))
            else -> StateViewHolder(TextView(context).apply {
                gravity = Gravity.CENTER
                text = resource.message
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    class StateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val VIEW_TYPE_DATA = 0
        const val VIEW_TYPE_LOADING = 1
        const val VIEW_TYPE_ERROR = 2
    }
}
