package com.alremex.mytaman.fragment

import com.alremex.mytaman.model.SmartCode
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class DoneLoadingTask(val fragment: SmartAccessDashboardFragment, val smartCode: SmartCode) : (AnkoAsyncContext<SmartAccessDashboardFragment>) -> Unit{
    override fun invoke(context: AnkoAsyncContext<SmartAccessDashboardFragment>) {
        fragment.qrImage = fragment.textToImageEncode(smartCode.qr_direct_link)
        context.uiThread(DoneLoadingUiAction(this))
    }
}
