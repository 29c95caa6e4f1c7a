/*
 * Shows a three-option dialog for adding a defect image. Take Photo checks the CAMERA permission,
 * creates a timestamped file in the external storage root and keeps its Uri in
 * fragment.outputFileUri. It then starts the camera with request code 1001. Choose From Gallery
 * checks WRITE_EXTERNAL_STORAGE and starts the image picker with request code 1000. When a
 * permission is missing, either branch requests it under code 52 instead of opening anything.
 * Cancel only closes the dialog.
 */
package com.alremex.mytaman.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore

import androidx.core.content.ContextCompat

import java.io.File

import com.alremex.mytaman.pegasuswork.adapter.ImageListAdapter

class AddDefectImageClickListener internal constructor(private val fragment: PersonalUnitDefectCaseEditorFragment) : ImageListAdapter.AddImageClickListener {

    override fun addImageClicked() {
        // Branches compare the chosen entry against these array slots, so the order of the labels
        // decides which action runs.
        val optionsList = arrayOf<CharSequence>("Take Photo", "Choose From Gallery", "Cancel")

        val builder = AlertDialog.Builder(fragment.baseTabActivity)
        builder.setTitle("Select Option")
        builder.setItems(optionsList) { dialog, item ->
            fragment.selectTitle = optionsList[item].toString()
            if (optionsList[item] == (optionsList[0])) {
                // Camera
                dialog.dismiss()
                if (ContextCompat.checkSelfPermission(
                        fragment.mainTabActivity,
                        android.Manifest.permission.CAMERA
                    )
                    == android.content.pm.PackageManager.PERMISSION_GRANTED
                ) {
                    val policy = StrictMode
                        .VmPolicy
                        .Builder()
                        .build()
                    StrictMode.setVmPolicy(policy)

                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // With currentTimeMillis 1700000000000, the file is named
                    // "1700000000000WorkRequest.jpg" in the external storage root.
                    val photo = File(
                        Environment.getExternalStorageDirectory(),
                        java.lang.Long.toString(System.currentTimeMillis())
                                + "WorkRequest.jpg"
                    )
                    // Stored on the fragment because the camera writes the full image to this
                    // location rather than returning it in the result.
                    fragment.outputFileUri = Uri.fromFile(photo)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.outputFileUri)
                    // Request code 1001 marks a camera result.
                    fragment.startActivityForResult(intent, 1001)
                } else
                // No permission, request
                    fragment.requestPermissions(
                        arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                        ),
                        52
                    )
            } else if (optionsList[item] == (optionsList[1])) {
                // Choose from gallery
                dialog.dismiss()
                // The gallery branch checks the storage permission only; on refusal it requests
                // that permission under the same code 52 as the camera branch.
                if (ContextCompat.checkSelfPermission(
                        fragment.mainTabActivity,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    == android.content.pm.PackageManager.PERMISSION_GRANTED
                ) {
                    val pickPhoto = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    // Request code 1000 marks a gallery result.
                    fragment.startActivityForResult(pickPhoto, 1000)
                } else
                // No permission, request
                    fragment.requestPermissions(
                        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        52
                    )

            } else if (optionsList[item] == (optionsList[2])) {
                // Cancel
                dialog.dismiss()
            }
        }
        // Items are handled by the listener above only after the user taps one.
        builder.show()
    }

}
