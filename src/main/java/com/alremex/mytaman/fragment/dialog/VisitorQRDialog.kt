/*
 * Shows a dialog with a visit's details and a QR code made from the visit's prebook link.
 * onCreateDialog inflates the layout and fills the text fields from the Visit that newInstance put
 * in the arguments. It then starts a background coroutine that builds the QR bitmap with
 * textToImageEncode. Back on the main thread, that coroutine shows the image, hides the progress
 * bar and enables Share. saveImage writes a bitmap as a PNG into the public Downloads folder and
 * returns a FileProvider content URI for it.
 */
package com.alremex.mytaman.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.model.Visit
import com.alremex.mytaman.util.Log

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VisitorQRDialog : DialogFragment() {

    lateinit var imvQR:ImageView
    lateinit var pbrLoading:ProgressBar
    lateinit var txvLblName:TextView
    lateinit var txvName:TextView
    lateinit var txvAddress:TextView
    lateinit var txvVenue:TextView
    lateinit var txvDescription:TextView
    lateinit var txvExpectedTimeArrival:TextView

    lateinit var btnShare:Button

    lateinit var visit:Visit
    lateinit var tamanType:String
    /**
     * Set by the IO coroutine and then read on the main thread. It stays null when encoding fails,
     * and then the spinner keeps showing and Share stays disabled.
     */
    var qrImage: Bitmap? = null
    lateinit var layoutVenue:LinearLayout
    lateinit var layoutAddress:LinearLayout

    var shareUri: Uri? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val v = inflater.inflate(R.layout.fragment_dialog_visitor_qr, null)
        val builder = AlertDialog.Builder(activity, R.style.DialogStyle)

        imvQR = v.findViewById(R.id.imvQR)
        pbrLoading = v.findViewById(R.id.pbrLoading)
        pbrLoading.visibility = View.VISIBLE
        txvLblName = v.findViewById(R.id.txvLblName)
        txvName = v.findViewById(R.id.txvName)
        layoutAddress = v.findViewById(R.id.layoutAddress)
        txvAddress = v.findViewById(R.id.txvAddress)
        layoutVenue = v.findViewById(R.id.layoutVenue)
        txvVenue = v.findViewById(R.id.txvVenue)
        txvDescription = v.findViewById(my.tm.tmone.R.id.txvDescription)
        txvExpectedTimeArrival = v.findViewById(R.id.txvExpectedTimeArrival)
        btnShare = v.findViewById(R.id.btnShare)
        // Share stays disabled until a QR bitmap is on screen, so the share listener never runs
        // before the image exists.
        btnShare.isEnabled = false

        // The cast throws if the dialog was created without newInstance, because the argument is
        // then missing and the cast target is non-null.
        visit = arguments?.getSerializable(ARG_PARAM) as Visit
        tamanType = Taman.getCurrentTaman().tamanType
        // The taman type "office" shows a venue with a PIC label. Every other type shows the house
        // address with an owner label.
        if(tamanType == "office") {
            layoutAddress.visibility = View.GONE
            layoutVenue.visibility = View.VISIBLE
            txvLblName.text = "PIC Name" }
        else{
            layoutAddress.visibility = View.VISIBLE
            layoutVenue.visibility = View.GONE
            txvLblName.text = "Owner Name"
        }

        // The bitmap is built on the IO dispatcher. Views are only touched after switching back to
        // Main.
        GlobalScope.launch(Dispatchers.IO) {

            qrImage = textToImageEncode(visit.prebookQRDirectLink)


            withContext(Dispatchers.Main) {
                if (qrImage != null) {
                    imvQR.setImageBitmap(qrImage)
                    pbrLoading.visibility = View.GONE
                    btnShare.isEnabled = true
                }
            }
        }

        txvName.text = LoginUser.getCurrentUser().name
        txvAddress.text = visit.houseAddress
        txvVenue.text = visit.venue
        txvDescription.text = visit.description

        // The pattern gives the abbreviated month, the two-digit day and the year, then 12-hour
        // time with an AM/PM marker.
        val myFormat = "MMM dd, yyyy - hh:mm a"
        val sdf = SimpleDateFormat(myFormat)

        txvExpectedTimeArrival.text = visit.arrivalTimeExpected.let { sdf.format(it) }

        // The listener is given the visit, this dialog and the inflated view.
        btnShare.setOnClickListener(VisitorQRShareClickListener(visit, this, v))

        builder.setView(v)
        return builder.create() as Dialog

    }

    /**
     * Returns null when ZXing rejects the value with IllegalArgumentException, or when the
     * fragment is no longer attached to a context.
     */
    @Throws(WriterException::class)
    internal fun textToImageEncode(value: String): Bitmap? {
        val bitMatrix: BitMatrix
        try {
            bitMatrix = MultiFormatWriter().encode(
                value,
                BarcodeFormat.QR_CODE,
                500, 500, null
            )

        } catch (Illegwe: IllegalArgumentException) {
            return null
        }

        val res = context?.resources ?: return null
        val colorBlack = res.getColor(R.color.black)
        val colorWhite = res.getColor(R.color.white)

        val bitMatrixWidth = bitMatrix.width

        val bitMatrixHeight = bitMatrix.height

        // The buffer is row-major: pixel (x, y) sits at y * width + x. A 500 by 500 matrix needs
        // 250000 entries, and (3, 2) lands at index 1003.
        val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)

        for (y in 0 until bitMatrixHeight) {
            val offset = y * bitMatrixWidth

            for (x in 0 until bitMatrixWidth) {

                // Set modules become black and unset ones white, both read from the app's colour
                // resources.
                pixels[offset + x] = if (bitMatrix.get(x, y))
                    colorBlack
                else
                    colorWhite
            }
        }
        val bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444)

        // The stride is the length of one row in the pixel array.
        bitmap.setPixels(pixels, 0, 500, 0, 0, bitMatrixWidth, bitMatrixHeight)
        return bitmap
    }

    /**
     * Every call overwrites the same fixed file name. Any exception is logged and turns into a
     * null result.
     */
    internal fun saveImage(image: Bitmap): Uri? {
        try {
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "qr_share.png"
            )
            val fOutputStream = FileOutputStream(file)
            image.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream)
            fOutputStream.flush()
            fOutputStream.close()

            // The authority is the package name plus ".provider", and it has to match a provider
            // declared for this app.
            return FileProvider.getUriForFile(
                activity!!,
                "${activity!!.packageName}.provider",
                file
            )
        } catch (e: Exception) {
            Log.d("saveBitmap", e.message)
            return null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            52 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {

                }
            }
        }
    }

    /**
     * newInstance stores the Visit under ARG_PARAM, the same key that onCreateDialog reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(visit: Visit) =
            VisitorQRDialog().apply {
                val args = Bundle()
                args.putSerializable(ARG_PARAM, visit)
                arguments = args
            }

        const val ARG_PARAM: String = "visit"
    }
}
