/*
 * Holds one status change on a complaint, with who made it, when, the new status, remarks and
 * images.
 */
package com.alremex.mytaman.model

import java.util.Date

class ComplaintHistory {
    var id : String = ""
    var created_at: Date? = null
    var updated_by: TamanUser? = null
    var case_status : String = ""
    var remarks : String = ""
    var imageSmall: String = ""
    var imageLarge: String = ""
}
