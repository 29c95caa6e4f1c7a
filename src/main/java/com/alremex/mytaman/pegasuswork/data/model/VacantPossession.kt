/*
 * Holds one vacant-possession record as a serializable data object, carrying both server fields
 * and local sync bookkeeping. A fresh record is prepared by calling newVacantPossession on a
 * default instance. Status is stored as a display string, and statusEnum maps it back to Status.
 */
package com.alremex.mytaman.pegasuswork.data.model

import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import java.io.Serializable
import java.util.Date

class VacantPossession : Serializable {

    // internal database id
    var localId: Long = 0

    var id: String = ""
    var unit_number: String? = null
    var organization: Long? = null
    var location_id: Int? = null
    var floor_plan_id: Int? = null
    var unit_owner_id: Long? = null
    var calculate_vp_id: String? = null
    var created_at: Date = Date()
    var updated_at: Date? = null
    var image: ReferenceObjects.Image? = null
    var work_orders_count: Int? = null
    var calculate_dlp: Date? = null
    var status: String? = null
    var last_updated_by: ReferenceObjects.SimpleUser? = null
    var created_by: ReferenceObjects.SimpleUser? = null
    var unique_timestamp_identifier: Long? = null
    var worker_id: String? = null
    var sync_error: String? = null
    /**
     * Defaults to Done, so an instance that skips newVacantPossession counts as already synced.
     */
    var sync_status: Short = SyncStatus.Done.code
    var external_reference_id: String? = null
    var external_reference_name: String? = null
    var local_sign_off_image: String? = null

    enum class Status(val description: String, val color: Int) {
        Open("Open", R.color.colorWorkflowOpen),
        SignedOff("Signed-Off", R.color.colorWorkflowComplete)
    }

    enum class SyncStatus(val code: Short) {
        Pending(0),
        Syncing(1),
        Done(2),
        Fail(9)
    }

    /**
     * Overwrites identity and sync fields in place, marking the record unsent with placeholder id
     * "0" and tagging it with the logged-in user's id and name.
     */
    fun newVacantPossession(unitOwnerId: Long) {
        val date = Date()
        this.localId = 0
        this.id = "0"
        this.status = Status.Open.description
        this.unit_owner_id = unitOwnerId
        this.created_at = date
        this.updated_at = date
        this.sync_status= SyncStatus.Pending.code
        this.unique_timestamp_identifier = date.time
        this.external_reference_id = LoginUser.getCurrentUser().id
        this.external_reference_name = LoginUser.getCurrentUser().name
    }

    /**
     * Looks up by description text; a null or unknown status makes first throw
     * NoSuchElementException.
     */
    val statusEnum get() = Status.values().first { it.description == this.status }
}
