/*
 * Shows a list of work order image histories: each row loads its image with Glide and a caption
 * with the creation time and uploader name. updateList replaces the whole list, sorted by newest
 * updated_at first, and redraws it. Tapping a row loads the same image again as a bitmap and puts
 * it in ImageCache under a fixed key. It then opens ShowImageFragment with this adapter as its
 * handler, and imageDismissed later deletes that key.
 */
package com.alremex.mytaman.pegasuswork.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.R
import com.alremex.mytaman.adapter.RecyclerBaseViewHolder
import com.alremex.mytaman.fragment.ShowImageFragment
import com.alremex.mytaman.pegasuswork.DateUtil
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImageHistory
import com.alremex.mytaman.util.cache.ImageCache

class WorkOrderImageHistoriesRecyclerViewAdapter : RecyclerView.Adapter<RecyclerBaseViewHolder>(),
    ShowImageFragment.ImageHandler {
    /**
     * Starts empty, so getItemCount is 0 until the first updateList call.
     */
    private var workOrderImageHistory: List<WorkOrderImageHistory> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_work_order_image_history, parent, false)
        return RecyclerBaseViewHolder(view)
    }

    override fun getItemCount() = workOrderImageHistory.size

    override fun onBindViewHolder(holder: RecyclerBaseViewHolder, position: Int) {
        val history = workOrderImageHistory[position]
        Glide.with(holder.itemView.context)
            .load(history.image)
            .into(holder.itemView.findViewById<ImageView>(R.id.imvImage))
        val onClick = object : View.OnClickListener {
            override fun onClick(v: View) {
                // The load is asynchronous, so the cache write and the viewer only happen once the
                // bitmap is ready, not when the tap happens.
                Glide.with(holder.itemView.context).asBitmap()
                    .load(history.image)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Every row uses this one key, and imageDismissed deletes the same
                            // literal, so the two strings must stay equal.
                            val key = "IMAGE_RETRIEVAL_KEY"
                            ImageCache.add(key, resource)
                            ShowImageFragment.showImage(
                                MyApplication.currentActivity,
                                "Defect Image",
                                key,
                                "",
                                this@WorkOrderImageHistoriesRecyclerViewAdapter
                            )
                        }
                    })
            }
        }
        holder.itemView.setOnClickListener(onClick)
        // The caption is the local time of created_at, a newline, then the uploader name. A null
        // uploaded_by prints as "null" through the string template.
        holder.itemView.findViewById<TextView>(R.id.txvImageDetails).text =
            "${
                DateUtil.localTimeStringFromDate(
                    history.created_at
                )
            }\n${history.uploaded_by?.name}"
    }

    fun updateList(workOrderImageHistory: List<WorkOrderImageHistory>) {
        // sortedByDescending returns a new list, so later changes to the caller's list are not
        // seen. Rows are ordered by updated_at, while the caption shows created_at.
        this.workOrderImageHistory = workOrderImageHistory.sortedByDescending { it.updated_at }
        // A full refresh is used because sorting can move every row.
        notifyDataSetChanged()
    }

    override fun imageDismissed() {
        ImageCache.delete("IMAGE_RETRIEVAL_KEY")
    }

    override fun showImage(url: String) {
    }
}
