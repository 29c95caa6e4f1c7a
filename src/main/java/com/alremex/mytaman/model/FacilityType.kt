/*
 * Describes a facility type with an optional fee, an optional payable flag and an archive flag.
 */
package com.alremex.mytaman.model

class FacilityType {
    var id : String = ""
    var name : String = ""
    var fee : Double? = null
    var payable : Boolean? = null
    var isArchived : Boolean = false
}
