/*
 * Holds one unit's ownership record, with owner contact details, location and floor plan links and
 * a defects liability period, and is Serializable so it can be passed or stored whole.
 */
package com.alremex.mytaman.pegasuswork.data.model

import com.alremex.mytaman.pegasuswork.DateUtil
import java.io.Serializable
import java.util.Date

class UnitOwner(
    var id: String = "",
    var location_name: String? = null,
    var floor_plan_name: String? = null,
    var unit_number: String = "",
    var owner_identification: String? = null,
    var owner_name: String? = null,
    var owner_address: String? = null,
    var owner_contact: String? = null,
    var owner_email: String? = null,
    var location_id: Long = 0,
    var floor_plan_id: Long? = null,
    var defects_liability_start_date: Date? = null,
    var defects_liability_end_date: Date? = null,
    var created_by_id: Long = 0,
    var last_updated_by_id: Long? = null,
    var updated_at: Date? = null,
    var created_at: Date = Date()
) : Serializable {

    // Falls back to 24 months after the start date, or 24 months from now when no start date is set
    val dLPEndDate: Date get() {
        // A stored end date takes precedence; the start-date fallback is computed only when it is
        // null.
        var date: Date? = defects_liability_end_date
        // Copied to a local so the null check smart-casts, since a var property cannot be
        // smart-cast.
        val startDate = defects_liability_start_date
        if (date == null && startDate != null)
            date =
                    DateUtil.addMonths(24, startDate)

        if (date == null)
            date = DateUtil.addMonths(24)
        return date
    }
}
