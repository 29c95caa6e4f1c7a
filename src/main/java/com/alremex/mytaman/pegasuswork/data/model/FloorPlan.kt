/*
 * Models a floor plan record and passes it between Android components through a Parcel.
 * writeToParcel emits the fields in a fixed order, and the CREATOR companion reads them back in
 * that same order, so any added or reordered field must change both together. The optional image
 * is written inline after an int presence flag, and the date travels through the serializable
 * path.
 */
package com.alremex.mytaman.pegasuswork.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

class FloorPlan() : Serializable, Parcelable {
    var id: Long = 0
    var organization: Long = 0
    var name: String = ""
    var image: ReferenceObjects.Image? = null
    var location_id: Long = 0
    var updated_at: Date? = null

    constructor(
        id: Long = 0,
        organization: Long = 0,
        name: String = "",
        image: ReferenceObjects.Image? = null,
        location_id: Long = 0,
        updated_at: Date? = null
    ) : this() {
        this.id = id
        this.organization = organization
        this.name = name
        this.image = image
        this.location_id = location_id
        this.updated_at = updated_at
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(organization)
        parcel.writeString(name)
        // Writes 1 and then the image's fields, or 0 alone; the reader checks this int before it
        // reads an image.
        if (image != null) {
            parcel.writeInt(1)
            image!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(location_id)
        // writeSerializable accepts null, so a missing date needs no flag.
        parcel.writeSerializable(updated_at)
    }

    companion object CREATOR : Parcelable.Creator<FloorPlan> {
        override fun createFromParcel(parcel: Parcel): FloorPlan {
            return FloorPlan(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() != 0)
                    ReferenceObjects.Image.createFromParcel(parcel)
                else
                    null,
                parcel.readLong(),
                parcel.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<FloorPlan?> {
            return arrayOfNulls(size)
        }
    }
}
