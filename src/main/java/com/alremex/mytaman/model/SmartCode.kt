/*
 * Holds a code for a user in a taman, with a validity window that starts when the object is
 * created.
 */
package com.alremex.mytaman.model

import java.util.Date

class SmartCode {
    var id : String = ""
    var taman_id : String = ""
    var user_id : String = ""
    var qr_direct_link : String = ""
    var effective_start_datetime = Date()
    var effective_end_datetime = Date()

    init {
        // Codes are valid for one year by default
        val endDate = Date()
        // Date normalises overflow, so a 29 February start ends on 1 March the next year.
        endDate.year = endDate.year + 1
        effective_end_datetime = endDate
    }
}
