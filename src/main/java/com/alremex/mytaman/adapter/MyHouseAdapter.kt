/*
 * Lists users in the generic list layout, each row showing the name, a phone line and a thumbnail
 * image.
 */
package com.alremex.mytaman.adapter

import com.alremex.mytaman.R
import com.alremex.mytaman.model.TamanUser

class MyHouseAdapter(users: ArrayList<TamanUser>) : BaseListAdapter<TamanUser, ViewHolder, ViewHolderForNewItem>() {
    init {
        listResource = R.layout.list_item_generic
        list = users
    }

    override fun buildVH(): ViewHolder = ViewHolder()

    override fun buildVHNI(typeString: String): ViewHolderForNewItem = defaultBuildVHNI(typeString)

    override fun setDataInViewHolder(item: TamanUser, holder: ViewHolder) {
        super.setDataInViewHolder(item, holder)

        holder.txtTitle.text = item.name
        // The country code and contact number are joined with no separator between them.
        holder.txtDescription.text = item.countryCode + item.contactNumber
        // The thumbnail URL and the default profile image are passed together to the base
        // adapter's image task, with this adapter as its last argument.
        BaseListAdapter.setImageTask(
                holder.getImgItemImage(),
                item.imageThumbUrl,
                holder,
                BaseListAdapter.getDefaultProfileImage(),
                this
        )
    }

}
