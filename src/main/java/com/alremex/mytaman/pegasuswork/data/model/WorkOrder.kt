/*
 * Models a work request, work order or defect case as a serializable record shared between server
 * data and local storage. The numeric workflow field decides which kind a record is and its stage,
 * while status keeps the matching description text. workFlowEnum, priorityEnum and caseNumber
 * derive display values from the stored fields. The second constructor opens a new defect under a
 * vacant-possession record.
 */
package com.alremex.mytaman.pegasuswork.data.model

import com.alremex.mytaman.R
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo
import java.io.Serializable
import java.util.Date
import java.util.Locale

 open class WorkOrder : Serializable {

    /**
     * Codes differ from VacantPossession.SyncStatus: here SignedOff takes 1 and Done is 3, with
     * Fail 9 in both.
     */
    enum class SyncStatus(val code: Short) {
        Pending(0),
        SignedOff(1),
        Syncing(2),
        Done(3),
        Fail(9)
    }

     // Enum for local workflow
     // Actual workflow stored is only the number value
    enum class WorkFlow(val value: Int, val description: String, val color: Int) {
        /**
         * Values fall in bands of 1000s for requests, 2000s for orders and 3000s for defects,
         * which caseNumber relies on. Some descriptions such as "Open" repeat across bands, so
         * status text alone cannot identify a stage.
         */
        RequestCreated(1000, "Pending Approve", R.color.colorWorkflowConfirmed),
        RequestRejected(1097, "Rejected", R.color.materialGrey600),
        OrderCreated(2000, "Open", R.color.colorWorkflowOpen),
        OrderInProgress(2050, "In Progress", R.color.colorWorkflowInProgress),
        OrderOnHold(2098, "On Hold", R.color.colorWorkflowOnHold),
        OrderCompleted(2099, "Complete", R.color.colorWorkflowComplete),
        OrderClosed(2100, "Closed", R.color.materialGrey800),
        DefectCreated( 3000, "Open", R.color.colorWorkflowOpen),
        DefectConfirmed( 3010, "Pending Assign", R.color.colorWorkflowConfirmed),
        DefectInProgress( 3050, "In Progress", R.color.colorWorkflowInProgress),
        DefectOnHold( 3098, "On Hold", R.color.colorWorkflowOnHold),
        DefectCompleted( 3099, "Complete", R.color.colorWorkflowComplete),
        DefectClosed( 3100, "Closed", R.color.materialGrey800)
    }

     /**
      * display is a prefix of one to three exclamation marks plus a space by level, empty for
      * None.
      */
     enum class Priority(val color: Int, val display: String) {
            Low (R.color.priorityLow, "! "),
            Medium (R.color.priorityMedium, "!! "),
            High (R.color.priorityHigh, "!!! "),
            None (R.color.priorityNone, "")
     }

      var id: String = ""
      var title: String = ""
      var description: String? = ""
      var feedback: String? = ""
      /**
       * Holds a Priority name, matched case-insensitively by priorityEnum.
       */
      var priority: String? = ""
      var category: String? = ""
      var assigned_to_id: Long? = null
      var due_date: Date? = null
      var signature_image: ReferenceObjects.Image? = null
     var status: String? = null
      var organization_id: String? = null
      var category_one_id: String? = null
      var category_two_id: String? = null
      var category_three_id: String? = null
      var category_four_id: String? = null
      var vacant_possession_id: String? = null
      var location_id: String? = null
      var asset_id: String? = null
      var coordinate_x: String? = null
      var coordinate_y: String? = null
      var coordinate_z: String? = null
      var currency: String? = null
      var cost: String? = null
      var work_order_history_unique_timestamp_identifier_array: Array<Long?>? = null
      var unique_timestamp_identifier: Long? = null
      var last_updated_by_id: Long? = null
      var external_reference_id: String? = null
      var external_reference_name: String? = null
      var temp: Boolean? = null
      var category_one: CategoryOne? = null
      var category_two: CategoryTwo? = null
      var category_three: CategoryThree? = null
      var category_four: CategoryFour? = null
      var assigned_to: ReferenceObjects.SimpleUser? = null
      var assigned_by: ReferenceObjects.SimpleUser? = null
      var location: Location? = null
      var last_updated_by: ReferenceObjects.SimpleUser? = null
      var created_by: ReferenceObjects.SimpleUser? = null

     var vacant_possession_local_id: Long? = null
     var workflow: Int = 0
     var case_running_number: Int? = null

     // internal variables
     var created_at: Date = Date()
     var updated_at: Date? = null
     /**
      * Defaults to Done (3), so any instance not given another code, including one from the defect
      * constructor, counts as synced.
      */
     var sync_status: Short = SyncStatus.Done.code
     var sync_error: String? = null
    var localId: Long = 0

    constructor() {}

    /**
     * Starts a defect linked to vp by both local and server id, numbering it one past caseNo:
     * caseNo 4 gives 5, null gives 1.
     */
    constructor(vp: VacantPossession, caseNo: Int?) {
        this.localId = 0
        this.id = "0"
        this.vacant_possession_local_id = vp.localId
        this.vacant_possession_id = vp.id
        this.case_running_number = caseNo?.plus(1) ?: 1
        this.priority = Priority.None.name
        this.workflow = WorkFlow.DefectCreated.value
        this.status = WorkFlow.DefectCreated.description
    }

    /**
     * Throws NoSuchElementException when workflow matches no entry, such as the default 0.
     */
    val workFlowEnum: WorkFlow get() {
        return WorkFlow.values().first { it.value == this.workflow }
    }

    val priorityEnum: Priority get() {
        if (this.priority.isNullOrEmpty()) return Priority.None
        // Compares lowercased names, so "HIGH" or "high" give High; a non-empty unknown string
        // makes first throw.
        return Priority.values().first { it.name.lowercase(Locale.getDefault()) == this.priority?.lowercase(Locale.getDefault()) }
    }

    /**
     * Picks the prefix from the workflow band: below 2000 is WR, 2000 to 2999 is WO, and anything
     * else is DFC. So workflow 3050 with number 7 gives "#DFC-7", and the default 0 falls in the
     * WR branch; a null number shows "Pending Upload".
     */
    val caseNumber: String get() {
        return when {
            workflow < 2000 -> { // Checking Request
                if (this.case_running_number != null) "#WR-${case_running_number}" else "Pending Upload"
            }
            workflow in 2000..2999 -> { // Checking Order
                if (this.case_running_number != null) "#WO-${case_running_number}" else "Pending Upload"
            }
            else -> { // Checking Defect
                if (this.case_running_number != null) "#DFC-${case_running_number}" else "Pending Upload"
            }
        }
    }
}
