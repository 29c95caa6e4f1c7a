/*
 * Saves the captured bitmap through the dialog and records its share URI, then moves to the main
 * dispatcher so the UI share action runs with the dialog's visit.
 */
package com.alremex.mytaman.fragment.dialog

import android.graphics.Bitmap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VisitorQRShareTask(val listener: VisitorQRShareClickListener, private val viewBitmap: Bitmap?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(asyncContext: CoroutineScope) {
        // A null bitmap leaves shareUri as it was, but the UI step at the end still runs.
        if (viewBitmap != null) {
            listener.dialog.shareUri = listener.dialog.saveImage(viewBitmap)
        }

        withContext(Dispatchers.Main) { VisitorQRShareUiAction(this@VisitorQRShareTask)(listener.dialog.visit) }
    }
}
