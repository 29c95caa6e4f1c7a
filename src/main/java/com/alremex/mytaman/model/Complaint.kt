/*
 * Models a serializable complaint whose type and status are kept as plain strings, with helpers
 * that turn that text into enums and colour resources. Status text is lowercased and mapped to a
 * CaseStatus, and getCaseStatusColor then maps that CaseStatus to a colour resource id, so any
 * status text it does not recognise is shown with the closed colour.
 */
package com.alremex.mytaman.model

import com.alremex.mytaman.R
import java.io.Serializable
import java.util.Date

class Complaint : Serializable {
    enum class ComplaintType(var friendlyName: String) {
        WATER_LEAKAGE("Water Leakage"),
        BROKEN_LAMPS("Broken Lamps"),
        ILLEGAL_PARKING("Illegal Parking"),
        RUBBISH_LITTER("Rubbish Litter");

        /**
         * Because display text is the friendly name, a shown value such as "Water Leakage" can be
         * passed back to the lookup below.
         */
        override fun toString(): String {
            return friendlyName
        }

        companion object {
            // Looks up a type by its friendly name rather than its constant name
            fun valueOf(name: String): ComplaintType {
                for (type in values()) {
                    if (type.friendlyName == name) {
                        return type
                    }
                }
                // Matching is exact and case-sensitive, so a constant name like WATER_LEAKAGE or
                // an empty string finds no match and throws.
                throw IllegalArgumentException(name)
            }
        }
    }

    enum class CaseStatus {
        OPEN,
        IN_PROGRESS,
        COMPLETE,
        CLOSED
    }

    var id: String = ""
    var created_at: Date? = null
    var user: TamanUser? = null
    var user_id: String = ""
    var report_type: String = ""
    var location: String = ""
    var remarks: String = ""
    var imageSmall: String = ""
    var imageLarge: String = ""
    var case_status: String = ""
    var case_running_number: Long = 0

    companion object {
        fun getCaseStatusFromString(caseStatus: String): CaseStatus {
            // Lowercasing lets "Open" and "OPEN" both map to OPEN, and unknown or empty text falls
            // through to CLOSED.
            return when (caseStatus.toLowerCase()) {
                "open" -> CaseStatus.OPEN
                "work in progress" -> CaseStatus.IN_PROGRESS
                "complete" -> CaseStatus.COMPLETE
                "closed" -> CaseStatus.CLOSED
                else -> CaseStatus.CLOSED
            }
        }

        fun getCaseStatusColor(caseStatus: String): Int {
            return when (getCaseStatusFromString(caseStatus)) {
                CaseStatus.OPEN -> R.color.materialRed
                CaseStatus.IN_PROGRESS -> R.color.materialBlue
                CaseStatus.COMPLETE -> R.color.materialOrange
                CaseStatus.CLOSED -> R.color.materialGreen
            }
        }
    }
}
