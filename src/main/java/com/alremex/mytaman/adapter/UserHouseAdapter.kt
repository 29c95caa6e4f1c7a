/*
 * Lists a user's houses as generic rows through BaseListAdapter, showing each address as the title
 * with the description hidden. A home icon marks the house whose address and taman match the
 * logged-in user's.
 */
package com.alremex.mytaman.adapter

import android.view.View
import android.widget.ImageView
import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.UserHouse

class UserHouseAdapter(userHouses: ArrayList<UserHouse>) : BaseListAdapter<UserHouse, UserHouseAdapter.UserHouseViewHolder, ViewHolderForNewItem>() {

	init {
		listResource = R.layout.list_item_generic
		typeString = "javaClass"
		list = userHouses
	}

	override fun buildVH(): UserHouseViewHolder {
		return UserHouseViewHolder()
	}

	override fun buildVHNI(typeString: String): ViewHolderForNewItem {
		return defaultBuildVHNI(typeString)
	}

	override fun setDataInViewHolder(item: UserHouse, holder: UserHouseViewHolder) {
		super.setDataInViewHolder(item, holder)
		// tamanId is turned into a string before it is compared with the current user's tamanId,
		// and both address and taman must match.
		if (item.address == LoginUser.getCurrentUser().address && item.tamanId.toString() == LoginUser.getCurrentUser()
				.tamanId
		) {
			holder.ivItemImage?.setImageResource(R.drawable.v3_home)
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the row.
			holder.ivItemImage?.setVisibility(View.INVISIBLE)
		}
		holder.txtDescription.visibility = View.GONE
		holder.txtTitle.text = item.address
	}

	class UserHouseViewHolder : ViewHolder() {
		var ivItemImage: ImageView? = null
		override fun setupViewHolder(itemView: View): UserHouseViewHolder {
			super.setupViewHolder(itemView)
			ivItemImage = itemView.findViewById<View>(R.id.ivItemImage) as ImageView
			itemView.tag = this
			return this
		}
	}
}
