/*
 * Lists two photo-editing tools, Brush and Eraser, each shown as an icon and a name. A tap on a
 * row reports that tool's ToolType to the OnItemSelected callback given at construction.
 */
package com.alremex.mytaman.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alremex.mytaman.R

class PhotoEditorAdapter(mOnItemSelected: OnItemSelected) :
    RecyclerView.Adapter<PhotoEditorAdapter.ViewHolder>() {
    var mOnItemSelected: PhotoEditorAdapter.OnItemSelected = mOnItemSelected
    var mToolList = ArrayList<ToolModel>()

    /**
     * The order of these adds sets the row order: Brush is at position 0 and Eraser at 1.
     */
    init {
        mToolList.add(ToolModel("Brush", R.drawable.ic_brush, ToolType.BRUSH))
        mToolList.add(ToolModel("Eraser", R.drawable.ic_eraser, ToolType.ERASER))
    }

    interface OnItemSelected {
        fun onToolSelected(toolType: ToolType)
    }

    class ToolModel(
        var mToolName: String,
        var mToolIcon: Int,
        var mToolType: ToolType
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imvToolIcon = itemView.findViewById<ImageView>(R.id.imvToolIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoEditorAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_photo_editing_tools, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoEditorAdapter.ViewHolder, position: Int) {
        holder.imvToolIcon.setImageResource(mToolList[position].mToolIcon)
        // The name TextView is looked up on each bind, rather than held in the ViewHolder like the
        // icon.
        holder.itemView.findViewById<TextView>(R.id.txvToolName).text = mToolList[position].mToolName
        holder.itemView.setOnClickListener {
            // The lambda reads mToolList when the tap happens, so it reports the type of whatever
            // tool the list holds at that position at that time.
            mOnItemSelected.onToolSelected(mToolList[position].mToolType)
        }
    }

    override fun getItemCount(): Int {
        return mToolList.size
    }

    enum class ToolType {
        BRUSH, ERASER
    }
}
