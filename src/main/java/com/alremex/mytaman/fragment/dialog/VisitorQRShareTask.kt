package com.alremex.mytaman.fragment.dialog

import android.graphics.Bitmap

import com.alremex.mytaman.model.Visit

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class VisitorQRShareTask(private val listener: VisitorQRDialogOnCreateDialogInlinedWithLambda2, private val viewBitmap: Bitmap?) : (AnkoAsyncContext<Visit>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<Visit>) {
        if (viewBitmap != null) {
            listener.dialog.shareUri = listener.dialog.saveImage(viewBitmap)
        }

        asyncContext.uiThread(VisitorQRDialogOnCreateDialogInlinedWithLambda2x1x1(this))
    }
}
