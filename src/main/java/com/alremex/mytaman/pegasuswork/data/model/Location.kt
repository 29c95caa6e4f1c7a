/*
 * Models a location with its optional owning organization and creator, and passes it through a
 * Parcel. writeToParcel writes the two strings first, then each nullable value behind an int flag
 * of 1 or 0. createFromParcel reads the same sequence in the same order, so both must change
 * together. Nested objects are written inline with their own writeToParcel and rebuilt with their
 * own CREATOR.
 */
package com.alremex.mytaman.pegasuswork.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Location() : Serializable, Parcelable {
    var id: String = ""
    var name: String = ""
    /**
     * Defaults to 24 in both constructors; null is allowed and survives parceling through its
     * flag.
     */
    var defects_liability_period: Int? = 24
    var organization: ReferenceObjects.Organization? = null
    var created_by: ReferenceObjects.SimpleUser? = null

    constructor(
        id: String = "",
        name: String = "",
        defects_liability_period: Int? = 24,
        organization: ReferenceObjects.Organization? = null,
        created_by: ReferenceObjects.SimpleUser? = null
    ) : this() {
        this.id = id
        this.name = name
        this.defects_liability_period = defects_liability_period
        this.organization = organization
        this.created_by = created_by
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Example: a period of 24 writes the ints 1, 24; null writes just 0.
        if (defects_liability_period != null) {
            parcel.writeInt(1)
            parcel.writeInt(defects_liability_period!!)
        } else {
            parcel.writeInt(0)
        }
        if (this.organization != null) {
            parcel.writeInt(1)
            organization?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.created_by != null) {
            parcel.writeInt(1)
            created_by?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            // readString()!! throws if id or name was written as null; both are non-null
            // properties, so writeToParcel never writes null there.
            return Location(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0)
                    ReferenceObjects.Organization.createFromParcel(parcel)
                else
                    null,
                if (parcel.readInt() != 0)
                    ReferenceObjects.SimpleUser.createFromParcel(parcel)
                else
                    null
            )
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
