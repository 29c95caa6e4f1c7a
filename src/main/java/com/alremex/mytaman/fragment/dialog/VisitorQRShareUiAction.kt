/*
 * Shares the dialog's saved image URI as a JPEG through the system chooser, granting receivers
 * read access to it, then dismisses the dialog.
 */
package com.alremex.mytaman.fragment.dialog

import android.content.Intent

import com.alremex.mytaman.model.Visit

internal class VisitorQRShareUiAction(private val outer: VisitorQRShareTask): (Visit) -> Unit {
    override fun invoke(it: Visit) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, outer.listener.dialog.shareUri)
        // Assigning flags replaces any flags already set rather than adding to them.
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        share.type = "image/jpeg"
        val chooserIntent = Intent.createChooser(share, null)
        outer.listener.dialog.startActivity(chooserIntent)
        outer.listener.dialog.dismiss()
    }
}
