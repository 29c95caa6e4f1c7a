/*
 * Lists houses in the generic list layout, one row per house with its address as the title and the
 * description line hidden.
 */
package com.alremex.mytaman.adapter

import android.view.View

import com.alremex.mytaman.R
import com.alremex.mytaman.model.House

class HouseAdapter(houses: ArrayList<House>) :
        BaseListAdapter<House, ViewHolder, ViewHolderForNewItem>() {
    init {
        listResource = R.layout.list_item_generic
        list = houses
    }

    /**
     * Both parameters are nullable. A null holder skips binding, and a null item sets the title to
     * null, which shows as empty.
     */
    override fun setDataInViewHolder(item: House?, holder: ViewHolder?) {
        super.setDataInViewHolder(item, holder)
        holder?.let {
            it.txtTitle.text = item?.address
            it.txtDescription.visibility = View.GONE
        }
    }

    override fun buildVH(): ViewHolder = ViewHolder()
    override fun buildVHNI(typeString: String): ViewHolderForNewItem = defaultBuildVHNI(typeString)

}
