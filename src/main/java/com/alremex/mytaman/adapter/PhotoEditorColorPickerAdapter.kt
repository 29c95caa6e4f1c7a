/*
 * Shows a fixed palette of colour swatches and reports the tapped swatch's colour to the
 * OnColorPickerClickListener. The palette is resolved once from colour resources when the adapter
 * is built, using the Context passed in. Each bind paints one swatch's background with that
 * resolved ARGB int.
 */
package com.alremex.mytaman.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alremex.mytaman.R

class PhotoEditorColorPickerAdapter(val context: Context, onColorPickerClickListener: OnColorPickerClickListener,) :
RecyclerView.Adapter<PhotoEditorColorPickerAdapter.ViewHolder>() {
    var onColorPickerClickListener: PhotoEditorColorPickerAdapter.OnColorPickerClickListener =
        onColorPickerClickListener
    /**
     * This is resolved in the property initialiser, so the context must be able to read resources
     * when the adapter is constructed. If this list is replaced, the adapter must be notified
     * before the rows show the new colours.
     */
    var mColorPickers: List<Int> = getDefaultColors(context)

    interface OnColorPickerClickListener {
        fun onColorPickerClickListener(colorCode: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colerPickerView = itemView.findViewById<View>(R.id.color_picker_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_photo_editing_color, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.colerPickerView.setBackgroundColor(mColorPickers[position])
        holder.itemView.setOnClickListener {
            // The callback receives the resolved colour int, not the resource id.
            onColorPickerClickListener.onColorPickerClickListener(
                mColorPickers[position]
            )
        }
    }

    override fun getItemCount(): Int {
        return mColorPickers.size
    }

    /**
     * Returns twelve colours in this order. Position 0 is blue_color_picker, 5 is black and 9 is
     * white, so the order of the list is the order of the swatches on screen.
     */
    private fun getDefaultColors(context: Context): List<Int> {
        val colorList: MutableList<Int> = ArrayList()
        colorList.add(ContextCompat.getColor(context, R.color.blue_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.brown_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.green_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.orange_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.red_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.black))
        colorList.add(ContextCompat.getColor(context, R.color.red_orange_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.sky_blue_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.violet_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.white))
        colorList.add(ContextCompat.getColor(context, R.color.yellow_color_picker))
        colorList.add(ContextCompat.getColor(context, R.color.yellow_green_color_picker))
        return colorList
    }
}
