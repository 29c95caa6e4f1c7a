/*
 * Holds shared request codes for storage, gallery and camera, and the database file name.
 */
package com.alremex.mytaman.pegasuswork

object Constants {

    const val READ_WRITE_STORAGE = 52
    const val REQUEST_IMAGE_GALLERY = 1000
    const val CAMERA_CAPTURE = 1001

    // Database Constants
    const val DATABASE_NAME = "Pegasus.db"
}
