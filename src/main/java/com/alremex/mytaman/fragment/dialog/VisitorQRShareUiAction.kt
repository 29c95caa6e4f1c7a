/*
 * Shares the dialog's saved QR image once it gets a visit. With no saved uri it shows a short
 * toast, shows the share button again and stops. Otherwise it opens a chooser for a JPEG send,
 * granting read access to the uri, and then dismisses the dialog.
 */
package com.alremex.mytaman.fragment.dialog

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.alremex.mytaman.model.Visit

internal class VisitorQRShareUiAction(private val outer: VisitorQRShareTask): (Visit) -> Unit {
    override fun invoke(it: Visit) {
        if (outer.listener.dialog.shareUri == null) {
            Toast.makeText(outer.listener.dialog.activity, "The QR code could not be saved to share.", Toast.LENGTH_SHORT).show()
            outer.listener.dialog.btnShare.visibility = View.VISIBLE
            return
        }
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, outer.listener.dialog.shareUri)
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        share.type = "image/jpeg"
        val chooserIntent = Intent.createChooser(share, null)
        outer.listener.dialog.startActivity(chooserIntent)
        outer.listener.dialog.dismiss()
    }
}
