/*
 * Holds one category-four record (its own id, organization and category-three ids, name and two
 * timestamps) and can carry it inside a Parcel or through Java serialization.
 */
package com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

// A row of table `category_fours`
data class CategoryFour(
    var id: String = "",
    var organization_id: String = "",
    var name: String = "",
    var category_three_id: String = "",
    var created_at: String = "",
    var updated_at: String = ""
) : Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CategoryFour> {
            override fun createFromParcel(parcel: Parcel): CategoryFour {
                return CategoryFour(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<CategoryFour?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        // Returning 0 means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The six strings are written in constructor order, and createFromParcel reads them back
        // in that same order, so a field added or moved must change in both places.
        parcel.writeString(id)
        parcel.writeString(organization_id)
        parcel.writeString(name)
        parcel.writeString(category_three_id)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
    }
}
