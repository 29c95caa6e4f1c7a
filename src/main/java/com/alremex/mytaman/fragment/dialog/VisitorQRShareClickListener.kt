/*
 * On a share tap with storage write permission granted, captures the target view as a bitmap and
 * hands it to VisitorQRShareTask on the IO dispatcher; without that permission it asks for storage
 * read and write instead.
 */
package com.alremex.mytaman.fragment.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View

import androidx.core.content.ContextCompat

import com.alremex.mytaman.model.Visit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class VisitorQRShareClickListener(private val visit: Visit, internal val dialog: VisitorQRDialog, private val targetView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ContextCompat.checkSelfPermission(dialog.activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The share button is hidden before capture, so it is not drawn into the image if it
            // lies inside the target view.
            dialog.btnShare.visibility = View.GONE
            targetView.isDrawingCacheEnabled = true
            val viewBitmap = Bitmap.createBitmap(targetView.drawingCache)
            targetView.isDrawingCacheEnabled = false
            GlobalScope.launch(Dispatchers.IO, block = VisitorQRShareTask(this, viewBitmap))
        } else {
            // Nothing is shared on this path; a later tap after the grant takes the branch above.
            dialog.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 52)
        }
    }
}
