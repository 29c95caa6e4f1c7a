/*
 * Fragment that shows the signed-in user's access code as a QR image. The code string is built
 * once at construction from the user's name, zero-padded id and a fixed suffix. onCreateView
 * starts a loading dialog and inflates the layout. loadData encodes the string in a background
 * coroutine, then on the main thread sets the bitmap and ends the dialog. Encoding yields null
 * when ZXing rejects the input or the fragment has no context, and in that case the image is left
 * unset.
 */
package com.alremex.mytaman.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.dialog.LoadingProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SmartAccessQRCodeFragment : BaseFragment() {
    companion object{
        /**
         * Side length in pixels requested for the QR matrix.
         */
        const val QRCodeWidth = 500
    }

    private lateinit var myAccessQRCode: String
    private lateinit var loadingProgress: LoadingProgress

    init{
        setTitle("Smart Access QR")
        // The layout is name, a pipe, the id padded to eight characters, then the fixed suffix;
        // for example, name "Ann" with id "7" gives "Ann|00000007" followed by the suffix.
        myAccessQRCode = LoginUser.getCurrentUser().name + "|" + LoginUser.getCurrentUser().id.padStart(8,'0') +
                "0600005432108AFB409F7CC774DD45D7F7B75093427F94556DAED1525422"
        loadingProgress = LoadingProgress(baseActivity, "", "Generating QR Code")
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        loadingProgress.start()
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smart_access_qr_code, container, false)
    }

    override fun loadData(){
        GlobalScope.launch{
            val qrImage = textToImageEncode(myAccessQRCode)

            withContext(Dispatchers.Main) {
                if(qrImage != null)
                    view!!.findViewById<ImageView>(R.id.imvQRCode).setImageBitmap(qrImage)

                loadingProgress.end()
            }
        }
    }

    /**
     * Renders the text as a QR bitmap with one pixel per matrix cell: black for set bits and white
     * otherwise.
     */
    private fun textToImageEncode(Value: String): Bitmap? {
        val bitMatrix: BitMatrix
        try {
            bitMatrix = MultiFormatWriter().encode(
                Value,
                BarcodeFormat.QR_CODE,
                QRCodeWidth, QRCodeWidth, null
            )
        } catch (Illegalargumentexception: IllegalArgumentException) {
            return null
        }

        // Without an attached context the colours cannot be resolved, so no bitmap is made.
        val res = context?.resources ?: return null
        val colorBlack = res.getColor(R.color.black)
        val colorWhite = res.getColor(R.color.white)

        val bitMatrixWidth = bitMatrix.width
        val bitMatrixHeight = bitMatrix.height
        val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)
        for (y in 0 until bitMatrixHeight) {
            // Pixels are stored row by row, so the pixel at (x, y) goes to index y * width + x.
            val offset = y * bitMatrixWidth
            for (x in 0 until bitMatrixWidth) {
                pixels[offset + x] =
                    if (bitMatrix[x, y])
                        colorBlack
                    else
                        colorWhite
            }
        }

        val bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444)
        bitmap.setPixels(pixels, 0, QRCodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight)

        return bitmap
    }
}
