/*
 * Groups small nested reference types that the model classes embed for linked records: a file, an
 * image, an organization and a user. All but the file are Parcelable, and each writes its fields
 * in a fixed order that its CREATOR reads back in the same order. The parent models write these
 * types inline and rebuild them by calling their creators directly. The outer class is abstract
 * and holds no members of its own, so it serves only as a namespace.
 */
package com.alremex.mytaman.pegasuswork.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

abstract class ReferenceObjects {
    /**
     * Unlike its siblings, this type implements neither Serializable nor Parcelable.
     */
    class File() {
        var url: String? = null

        constructor(
            url: String? = null
        ) : this() {
            this.url = url
        }
    }
    class Image() : Serializable, Parcelable {
        var url: String? = null


        constructor(
            url: String? = null
        ) : this() {
            this.url = url
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // url may be null; writeString and readString carry null through, so no presence flag
            // is used.
            parcel.writeString(url)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                return Image(parcel.readString())
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }

    }
    class Organization() : Serializable, Parcelable {
        var id: String = ""
        var name: String = ""

        constructor(
            id: String = "",
            name: String = ""
        ) : this() {
            this.id = id
            this.name = name
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<Organization> {
            override fun createFromParcel(parcel: Parcel): Organization {
                // Arguments are evaluated left to right, so id is read before name, matching the
                // write order.
                return Organization(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Organization?> {
                return arrayOfNulls(size)
            }
        }
    }

    class SimpleUser() : Serializable, Parcelable {
        var id: Long = 0
        var name: String = ""
        var integration_user: Boolean? = false
        var integration_application: String? = ""

        constructor(
            id: Long = 0,
            name: String = "",
            integration_user: Boolean? = false,
            integration_application: String? = ""
        ) : this() {
            this.id = id
            this.name = name
            this.integration_user = integration_user
            this.integration_application = integration_application
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(name)
            // Two ints encode the nullable flag: null writes 0; true writes 1, 1; false writes 1,
            // 0.
            if (integration_user != null) {
                parcel.writeInt(1)
                parcel.writeInt(if (integration_user!!) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
            // Written without a flag since writeString accepts null, and read back with readString
            // without !!.
            parcel.writeString(integration_application)
        }

        companion object CREATOR : Parcelable.Creator<SimpleUser> {
            override fun createFromParcel(parcel: Parcel): SimpleUser {
                return SimpleUser(
                    parcel.readLong(),
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) {
                        // The second int is turned back into a Boolean, with any non-zero value
                        // meaning true.
                        parcel.readInt() != 0
                    } else {
                        null
                    },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SimpleUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
