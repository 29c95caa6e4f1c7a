/*
 * Shows a list of Taman items as cards, optionally led by a "join new" card, and starts a
 * thumbnail download for each bound card. When hasAddNew is set, the constructor inserts a blank
 * Taman at index 0 of the caller's own list, so that list is changed in place. Each bind first
 * cancels the holder's earlier download tasks, then enqueues a new one with this adapter as the
 * delegate; the download calls back updateImage to put the bitmap on the view. Clicks go to the
 * MyTamanCardViewUIHandler: joinNewTamanClicked for the leading card and userTamanClicked for
 * every other card.
 */
package com.alremex.mytaman.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alremex.mytaman.R
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.Util
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager
import com.alremex.mytaman.util.customViews.ImageViewWrapper

class MyTamansCardViewAdapter(
    private val hasAddNew: Boolean,
    private val tamans: ArrayList<Taman>,
    private val myTamansCardViewAdapter: MyTamansCardViewAdapter.MyTamanCardViewUIHandler
) :
    RecyclerView.Adapter<MyTamansCardViewAdapter.ViewHolder>(), DownloadImageTask.DownloadImageDelegate {

    /**
     * The insert changes the list the caller passed in, so the caller's indices shift by one; for
     * example, a list of 3 tamans becomes 4, with the real items at positions 1 to 3.
     */
    init {
        // Item at 0 will always be a new taman item.
        if (hasAddNew) {
            tamans.add(0, Taman())
        }
    }

    interface MyTamanCardViewUIHandler {
        fun userTamanClicked(taman: Taman)

        fun joinNewTamanClicked()
    }

    class ViewHolder(itemView: View) : RecyclerBaseViewHolder(itemView) {
        val tvTamanName: TextView? = itemView.findViewById(my.tm.tmone.R.id.tvTamanProfileName)
        val ivTamanImage: ImageViewWrapper<ImageView> =
            ImageViewWrapper(itemView.findViewById(my.tm.tmone.R.id.ivTamanProfileImage) as ImageView)
        val layoutContainer: View? = itemView.findViewById(R.id.layoutContainer)
        val viewHolder: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view : View
        // Because getItemViewType returns the position, viewType is 0 only for the first row. That
        // row gets the new-item layout when hasAddNew is set, and the check below gives every
        // other row list_item_taman.
        if (hasAddNew) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_taman_new_item, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_taman, parent, false)
        }

        if (viewType != 0) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_taman, parent, false)
        }

        return ViewHolder(view)
    }

    override fun getItemCount() = tamans.size

    /**
     * Each position is its own view type, which lets onCreateViewHolder tell row 0 apart from the
     * rest.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (hasAddNew && position == 0) {
            // We are on Add New item.
            holder.viewHolder.setOnClickListener {
                myTamansCardViewAdapter.joinNewTamanClicked()
            }
            return
        }

        // Cancelling first stops a download started for the item this holder showed before from
        // later landing on this row.
        holder.cancelAllTasks()

        if (tamans[position].imageThumbUrl != "") {
            val task = DownloadImageTaskManager.commonManager.enqueue(
                holder.ivTamanImage.get(), tamans[position].imageThumbUrl, false,
                this
            )
            holder.addTask(task)
        } else {
            holder.ivTamanImage.get()
                ?.setImageBitmap(CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER))
        }


        holder.tvTamanName?.apply {
            text = tamans[position].name
        }

        // Cards whose id differs from Taman.currentTaman.id are drawn in grayscale, because a
        // saturation of 0 removes all colour from the image.
        if (tamans[position].id != Taman.currentTaman.id) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0F)
            val filter = ColorMatrixColorFilter(matrix)
            holder.ivTamanImage.get()?.setColorFilter(filter);
        }

        holder.viewHolder.setOnClickListener {
            myTamansCardViewAdapter.userTamanClicked(tamans[position])
        }
    }

    fun convertDpToPixels(dp: Float, context: Context): Int {
        val resources = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    /*
         DownloadImageTask.DownloadImageDelegate
    */

    override fun updateImage(bmImage: ImageView, bitmap: Bitmap, url: String, useRounded: Boolean) {
        // Any exception while setting the bitmap is printed rather than thrown back into the
        // download callback.
        try {
            Util.setImageView(
                bmImage, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER),
                false
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
