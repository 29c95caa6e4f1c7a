/*
 * Suspend task that encodes the smart code's QR link into a bitmap in the calling coroutine, then
 * hands off to DoneLoadingUiAction on the main thread.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.model.SmartCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DoneLoadingTask(val fragment: SmartAccessDashboardFragment, val smartCode: SmartCode) : suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(context: CoroutineScope) {
        fragment.qrImage = fragment.textToImageEncode(smartCode.qr_direct_link)
        // Views may only be touched on the main thread, so the UI step is switched there.
        withContext(Dispatchers.Main) { DoneLoadingUiAction(this@DoneLoadingTask)(fragment) }
    }
}
