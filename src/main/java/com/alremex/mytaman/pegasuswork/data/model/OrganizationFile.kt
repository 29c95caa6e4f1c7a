/*
 * Holds an id, a status string and an optional file URL.
 */
package com.alremex.mytaman.pegasuswork.data.model

class OrganizationFile {
    var id: String = ""
    var file: ReferenceObjects.File? = null
    var status: String = ""
}
