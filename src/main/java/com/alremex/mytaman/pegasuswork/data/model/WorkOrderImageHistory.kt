/*
 * Holds the same image fields as WorkOrderImage, but the image is a plain nullable String instead
 * of a nested object, and it can cross component boundaries as a Parcel or a Serializable. The
 * parcel layout is fixed by the order of writes in writeToParcel, which createFromParcel replays
 * read for read. Presence ints precede only work_order_local_id and uploaded_by.
 */
package com.alremex.mytaman.pegasuswork.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

class WorkOrderImageHistory(
    var localId: Long = 0,
    var id: String = "",
    var image: String? = null,
    var image_url: String? = null,
    var uploaded_by_id: Long = 0,
    var created_at: Date = Date(),
    var updated_at: Date? = null,
    var work_order_id: String? = null,
    var work_order_local_id: Long? = null,
    var batch_identification: String? = null,
    var uploaded_by: ReferenceObjects.SimpleUser? = null,
    var work_order_history_id: String? = null,
    var sync_status: Short = 0
) :
    Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WorkOrderImageHistory> {
            // Reads in writeToParcel's order; the non-null id is read with !!, so a parcel written
            // with a null in that position would throw here.
            override fun createFromParcel(parcel: Parcel): WorkOrderImageHistory {
                return WorkOrderImageHistory(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) ReferenceObjects.SimpleUser.CREATOR.createFromParcel(
                        parcel
                    ) else null,
                    parcel.readString(),
                    parcel.readInt().toShort()
                )
            }

            override fun newArray(size: Int): Array<WorkOrderImageHistory?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(localId)
        parcel.writeString(id)
        // Unlike WorkOrderImage, image needs no presence flag because writeString already records
        // a null string.
        parcel.writeString(image)
        parcel.writeString(image_url)
        parcel.writeLong(uploaded_by_id)
        parcel.writeSerializable(created_at)
        parcel.writeSerializable(updated_at)
        parcel.writeString(work_order_id)
        // A primitive long cannot carry null, so the 1/0 marker comes first and the reader reads
        // the long only after a 1.
        if (work_order_local_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(work_order_local_id!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(batch_identification)
        // Flag 1 is followed by the user's own parcel data, which
        // ReferenceObjects.SimpleUser.CREATOR reads back.
        if (uploaded_by != null) {
            parcel.writeInt(1)
            uploaded_by!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(work_order_history_id)
        // Written as an Int and narrowed with toShort() on read.
        parcel.writeInt(sync_status.toInt())
    }

    /**
     * Pending (0) matches the default sync_status, followed by Syncing (1) and Done (2).
     */
    enum class SyncStatus(val code: Short) {
        Pending(0),
        Syncing(1),
        Done(2)
    }
}
