/*
 * Shows the signed-in user's smart access QR code with a 60-second countdown and, where the
 * current Taman allows it, tries to open a door over Bluetooth LE through the module kit. loadData
 * fetches smart devices and codes from the server unless a countdown is already running.
 * doneLoadingData picks the code that matches the current user and Taman, draws it as a bitmap off
 * the main thread, starts the timer and then calls openDoorBLE. openDoorBLE checks the Bluetooth
 * state and scans for a device whose MAC and name match a server device, connecting only while the
 * chosen code's validity window covers the current time. The connection listener sends the open
 * command and polls publish until it returns 0, and stopScanning resets the scan flags and shows
 * the outcome.
 */
package com.alremex.mytaman.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.melrelix.modulekit.MTModule
import com.melrelix.modulekit.MTModuleManager
import com.melrelix.modulekit.enums.BluetoothState
import com.melrelix.modulekit.enums.ConnectionState
import com.melrelix.modulekit.interfaces.ModuleChangeConnection
import com.alremex.mytaman.R
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.SmartCode
import com.alremex.mytaman.model.SmartDevice
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.GetMySmartAccessesTaskFactory
import com.alremex.mytaman.util.customViews.MySnackbar
import com.alremex.mytaman.util.dialog.LoadingProgress

import java.lang.ref.WeakReference
import java.util.Date

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SmartAccessDashboardFragment : BaseFragment() {

    /**
     * Guards against a second countdown and against refetching mid-countdown; loadData and
     * doneLoadingData both read it.
     */
    internal enum class TimerState { Running, Stopped }

    var qrImage: Bitmap? = null
    /**
     * Multiplied by 1000 when the CountDownTimer is built, so 60 gives a 60,000 ms countdown.
     */
    internal val timerLength: Long = 60 // In SECONDS
    /**
     * Assigned only in doneLoadingData after a QR has been drawn; updateCountdownUI cancels it,
     * and is only reached from this timer's own callbacks.
     */
    internal lateinit var timer: CountDownTimer
    /**
     * Request code passed to requestPermissions in onViewCreated.
     */
    val PERMISSION_COARSE_LOCATION: Int = 1111
    var smartDevices = ArrayList<SmartDevice>()
    /**
     * Entries may be null; doneLoadingData skips null entries when matching.
     */
    var smartCodes = ArrayList<SmartCode?>()
    /**
     * The code matched to the current user: the scan callback reads its validity window and the
     * connection listener reads its user_id.
     */
    var smartCode: SmartCode? = null
    internal var timerState = TimerState.Stopped

    // BLE Stuff
    var smartDevice: SmartDevice? = null
    /**
     * Set when a matching device is found inside the code's window; the 5-second timeout reads it
     * and stopScanning clears it.
     */
    var isDeviceFound: Boolean = false
    /**
     * Set when a matching device is found but the code is missing or outside its window; it
     * selects the expired message in stopScanningRunnable.
     */
    var isExpired: Boolean = false
    /**
     * True while a scan is in progress, so openDoorBLE does not start a second one; stopScanning
     * clears it.
     */
    var isRunning: Boolean = false
    var loadingProgress: LoadingProgress? = null

    init {
        setTitle("My Smart Access")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smart_access_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // openDoorBLE starts this dialog and stopScanning ends it.
        loadingProgress = LoadingProgress(baseActivity, "BLE Open Door", "Scanning for Device")
        // The timeout overlay stays hidden until the countdown finishes.
        requireView().findViewById<ConstraintLayout>(R.id.layoutTimeout).visibility =
            View.GONE

        // Only enable the BLE option if this Taman supports it
        if (Taman.currentTaman.enableSmartDoorBLEAccess) {
            requireView().findViewById<TextView>(R.id.txvHintQRCode).text =
                getString(R.string.hint_smart_access)
            // BLE scanning needs the coarse location permission
            if (ContextCompat.checkSelfPermission(
                    baseActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    baseActivity,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    PERMISSION_COARSE_LOCATION
                )
            }

            // Open door button to activate BLE
            requireView().findViewById<Button>(R.id.btnOpenDoor).isEnabled = false
            // The button starts disabled and is re-enabled only when openDoorBLE finds Bluetooth
            // unsupported or off, or when stopScanningRunnable runs after a scan ends, so a manual
            // retry is possible only after an automatic attempt finishes.
            requireView().findViewById<Button>(R.id.btnOpenDoor)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Disabled before the call so repeated taps cannot queue overlapping
                        // attempts while a scan is pending.
                        requireView().findViewById<Button>(R.id.btnOpenDoor).isEnabled =
                            false
                        openDoorBLE()
                    }
                })
        } else {
            requireView().findViewById<TextView>(R.id.txvHintQRCode).text =
                getString(R.string.hint_smart_access_no_ble)
            requireView().findViewById<Button>(R.id.btnOpenDoor).visibility =
                View.GONE
        }
    }

    /**
     * Skipping the fetch while the timer runs keeps the displayed QR and its countdown from being
     * replaced partway through.
     */
    override fun loadData() {
        if (timerState != TimerState.Running) {
            getListFromServer()
        }
    }

    /**
     * Used as the Snackbar action when Bluetooth is off; it opens the system Bluetooth settings
     * screen.
     */
    private object OpenDoorBleTurnOnListener : View.OnClickListener {
        override fun onClick(v: View?) {
            v?.context?.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }

    }

    /**
     * Holds a strong reference to the fragment; openDoorBLE registers a new instance on every
     * call.
     */
    private class ModuleChangeConnectionListener(val fragment: SmartAccessDashboardFragment) :
        ModuleChangeConnection {
        override fun onDeviceChangeStatus(mtModule: MTModule?, status: ConnectionState?) {
            when (status) {
                // Sends the door command with the device guid, the user_id parsed to Long and the
                // device's value1. smartDevice is non-null here because the scan callback sets it
                // before calling connect.
                ConnectionState.DeviceLinkStatus_Connected -> {
                    mtModule?.doOpenDoor_KVersion_V3(
                        fragment.smartDevice?.guid,
                        fragment.smartCode?.user_id.toString().toLong(),
                        fragment.smartDevice?.value1!!
                    );
                    // Publish using handler
                    val handler = Handler();
                    // publish is retried every 500 ms on the same handler until it returns 0.
                    val rate = 500L;
                    val runnable = object : Runnable {
                        override fun run() {
                            val resultCode = mtModule?.publish()
                            if (resultCode == 0) {
                                // The dialog is shown on the UI thread, and stopScanning then
                                // posts its own result runnable.
                                fragment.baseActivity.runOnUiThread(
                                    Runnable {
                                        SmartDoorOpenedDialog(fragment).show(fragment)
                                    }
                                )
                                // Passing true selects the "Door Opened!" message.
                                fragment.stopScanning(true)
                            } else {
                                handler.postDelayed(this, rate)
                            }
                        }
                    };

                    handler.post(runnable);
                }
                ConnectionState.DeviceLinkStatus_ConnectFailed -> {
                    // A failed connection takes the failure path, and the message then depends on
                    // isExpired.
                    fragment.stopScanning(false)
                }
                ConnectionState.DeviceLinkStatus_Disconnect -> {
                }
                else -> {
                }
            }
        }
    }

    fun doneLoadingData() {
        requireView().findViewById<ConstraintLayout>(R.id.layoutTimeout).visibility =
            View.GONE
        if (smartCodes.size > 0) {
            for (smartCode in smartCodes) {
                // Both the Taman and the user must match. If several codes match, each starts its
                // own coroutine and the last assignment to this.smartCode wins; the first
                // coroutine to reach the main thread sets Running, so later ones skip creating a
                // timer.
                if (smartCode != null && smartCode.taman_id == LoginUser.getCurrentUser().tamanId && smartCode.user_id == LoginUser.getCurrentUser().id) {
                    this.smartCode = smartCode
                    // Encoding runs on the IO dispatcher; exceptions, including WriterException,
                    // are printed by the handler instead of crashing.
                    GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                        qrImage = textToImageEncode(smartCode.qr_direct_link)
                        withContext(Dispatchers.Main) {
                            requireView().findViewById<ImageView>(R.id.imvQRCode)
                                .setImageBitmap(qrImage)
                            // With timerLength 60 this counts down 60,000 ms, ticking every 1000
                            // ms.
                            if (timerState != TimerState.Running) {
                                timer = object : CountDownTimer(timerLength * 1000, 1000) {

                                    // When the countdown ends, the overlay appears; tapping it
                                    // clears the QR and refetches. Because timerState is now
                                    // Stopped, the next doneLoadingData starts a fresh timer.
                                    override fun onFinish() {
                                        timerState = TimerState.Stopped
                                        requireView().findViewById<ConstraintLayout>(R.id.layoutTimeout).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<ConstraintLayout>(R.id.layoutTimeout)
                                            .setOnClickListener {
                                                // Get new QR and show it
                                                requireView().findViewById<ImageView>(R.id.imvQRCode)
                                                    .setImageBitmap(null)
                                                requireView().findViewById<TextView>(R.id.txvCountdown).text =
                                                    "Generating your QR"
                                                getListFromServer()
                                            }
                                        // Shows 0:00 once the countdown has ended.
                                        updateCountdownUI(0)
                                    }

                                    override fun onTick(millisUntilFinished: Long) {
                                        // For example, 59,400 ms left gives 59 by integer
                                        // division, shown as 0:59.
                                        updateCountdownUI(millisUntilFinished / 1000)
                                    }
                                }
                                timer.start()
                                timerState = TimerState.Running
                            }
                        }
                    }
                }
            }
        }
        // The BLE attempt runs automatically after every successful load, whether or not a code
        // matched.
        if (Taman.currentTaman.enableSmartDoorBLEAccess) {
            openDoorBLE()
        }
    }

    fun getListFromServer() {
        GetMySmartAccessesTaskFactory.execute(
            this,
            baseActivity,
            object : GenericAsyncTaskFactory.TaskSuccessCallable() {
                override fun call(vararg results: Any?): Any? {
                    // Results arrive in a fixed order, devices at index 0 and codes at index 1,
                    // and each replaces the previous list whole.
                    smartDevices = results[0] as ArrayList<SmartDevice>
                    smartCodes = results[1] as ArrayList<SmartCode?>
                    doneLoadingData()
                    return super.call()
                }
            },
            GenericAsyncTaskFactory.TaskSuccessCleanupCallable(),
            GenericAsyncTaskFactory.TaskFailureCallable(),
            GenericAsyncTaskFactory.TaskPreTaskFailureCallable(),
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        )
    }

    /**
     * For example, 75 seconds gives minutes 1 and seconds 15, shown as 1:15; 9 seconds shows as
     * 0:09 because of the padding.
     */
    fun updateCountdownUI(secondsRemaining: Long) {
        // Convert from seconds to minutes and seconds
        var minutes = secondsRemaining / 60
        var seconds = secondsRemaining - (minutes * 60)
        var secondString = seconds.toString().padStart(2, '0')
        // Once the view is gone, the timer is cancelled so later ticks stop touching a destroyed
        // view.
        if (view?.findViewById<TextView>(R.id.txvCountdown) == null) {
            timerState = TimerState.Stopped
            timer.cancel()
        } else {
            requireView().findViewById<TextView>(R.id.txvCountdown).text =
                "This QR will expire in: ${minutes}:${secondString}"
        }
    }

    // BLE Stuff
    internal fun openDoorBLE() {
        //doOpenDoor_KVersion_V3 Door Opening Command
        getMTModuleManager().setModuleChangeConnection(
            ModuleChangeConnectionListener(
                this
            )
        )
        // The listener registered above replaces any earlier one. When Bluetooth is unsupported or
        // off, the button is re-enabled with a Snackbar; when it is on, a scan starts.
        when (getMTModuleManager().checkBluetoothState()) {
            BluetoothState.BluetoothStateNotSupported -> {
                requireView().findViewById<Button>(R.id.btnOpenDoor).isEnabled = true

                MySnackbar.get(
                    baseActivity,
                    Snackbar.make(view!!, "Bluetooth not supported.", Snackbar.LENGTH_LONG)
                ).show()
            }
            BluetoothState.BluetoothStatePowerOff -> {
                // The Snackbar action sends the user to the system Bluetooth settings.
                requireView().findViewById<Button>(R.id.btnOpenDoor).isEnabled = true
                MySnackbar.get(
                    baseActivity,
                    Snackbar.make(view!!, "Bluetooth not on.", Snackbar.LENGTH_LONG)
                )
                    .setAction(
                        "Turn On",
                        OpenDoorBleTurnOnListener
                    ).show()
            }
            BluetoothState.BluetoothStatePowerOn -> {
                // Keeps the dialog from being added twice when a scan is already showing it.
                if (loadingProgress!!.dialogFragmentAdded.not()) {
                    loadingProgress?.start()
                }
                // Cleared so the connection listener never acts on a device left over from an
                // earlier scan.
                smartDevice = null;

                // Five-second timeout: if a scan is still running with no valid match, it ends as
                // a failure. Each call posts its own timeout, even when a scan is already in
                // progress.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        if (isRunning && !isDeviceFound) {
                            stopScanning(false)
                        }
                    }
                }, 5000)
                // A scan already in progress is not restarted; only the listener and timeout above
                // are renewed.
                if (!isRunning) {
                    isExpired = false;
                    getMTModuleManager().startScan { modules ->
                        for (module in modules!!) {
                            // Colons are removed to match the stored bluetooth_mac_address format,
                            // so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
                            val mac = module.macAddress.replace(":", "")
                            val name = module.name
                            for (tempDevice in smartDevices) {
                                if (tempDevice != null && tempDevice.bluetooth_mac_address.equals(
                                        mac
                                    ) && tempDevice.bluetooth_name.equals(name)
                                ) {
                                    val currentTime = Date();
                                    smartDevice = tempDevice;
                                    // The window is strict: the code counts as valid only when now
                                    // is after the start and before the end. A null code, or a
                                    // time exactly at either bound, marks it expired.
                                    if (smartCode == null ||
                                        !currentTime.after(smartCode?.effective_start_datetime) ||
                                        !currentTime.before(smartCode?.effective_end_datetime)
                                    ) {
                                        isExpired = true;
                                    } else if (smartCode != null && currentTime.after(smartCode?.effective_start_datetime) && currentTime.before(
                                            smartCode?.effective_end_datetime
                                        )
                                    ) {
                                        isDeviceFound = true;
                                        // From here the connection listener takes over: on connect
                                        // it sends the command, and on failure it calls
                                        // stopScanning(false).
                                        getMTModuleManager().connect(module);
                                    }
                                }
                            }
                        }
                    }
                    // Set right after startScan returns, so the flag is already true before the
                    // scan callback delivers any modules.
                    isRunning = true;
                }
            }
        }
    }

    private fun getMTModuleManager(): MTModuleManager {
        return MTModuleManager.getInstance(activity);
    }

    /**
     * Called from the timeout and from the connection listener. Clearing the flags lets the next
     * openDoorBLE start a new scan, and the UI work is posted to the UI thread.
     */
    internal fun stopScanning(success: Boolean) {
        getMTModuleManager().stopScan()
        if (loadingProgress != null) {
            loadingProgress?.end()
        }
        requireActivity().runOnUiThread(stopScanningRunnable(this, success))
        isRunning = false;
        isDeviceFound = false;
    }

    /**
     * Holds the fragment weakly so a queued runnable does not keep it alive.
     */
    private class stopScanningRunnable(fragment: SmartAccessDashboardFragment, success: Boolean) :
        Runnable {
        var weakRef = WeakReference<SmartAccessDashboardFragment>(fragment)
        var success = success;

        override fun run() {
            // Re-enables the button and calls onBackPressed on the host activity before choosing a
            // result message.
            weakRef.get()?.view?.findViewById<Button>(R.id.btnOpenDoor)?.isEnabled = true
            weakRef.get()
                ?.baseActivity?.onBackPressed()
            if (success) {
                MySnackbar.get(
                    weakRef.get()!!
                        .baseActivity,
                    Snackbar.make(
                        weakRef.get()!!.requireView(),
                        "Door Opened!",
                        Snackbar.LENGTH_LONG
                    )
                ).show()
            } else {
                // isExpired, left over from the last scan, decides between the expired-code
                // message and the device-not-found message.
                if (weakRef.get()!!.isExpired) {
                    MySnackbar.get(
                        weakRef.get()!!
                            .baseActivity,
                        Snackbar.make(
                            weakRef.get()!!.requireView(),
                            "This QR code has already expired, please use a new one",
                            Snackbar.LENGTH_LONG
                        )
                    ).show()
                } else {
                    MySnackbar.get(
                        weakRef.get()!!
                            .baseActivity,
                        Snackbar.make(
                            weakRef.get()!!.requireView(),
                            "Cannot find selected device.",
                            Snackbar.LENGTH_LONG
                        )
                    ).show()
                }
            }
        }

    }

    /**
     * Converts each pair of hex characters into one byte, so "0A1F" becomes the bytes 0x0A and
     * 0x1F.
     */
    internal fun hexStringToByteArray(s: String): ByteArray {
        val len = s.length
        val data =
            ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // The first digit becomes the high nibble; for example, "7F" gives (7 shl 4) + 15 =
            // 127.
            data[i / 2] = ((Character.digit(s[i], 16) shl 4)
                    + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    //Generate QR Code
    @Throws(WriterException::class)
    internal fun textToImageEncode(value: String): Bitmap? {
        val bitMatrix: BitMatrix
        try {
            // Asks for a QRCodeWidth-square QR matrix. An IllegalArgumentException returns null,
            // which then clears the ImageView; a WriterException propagates to the caller.
            bitMatrix = MultiFormatWriter().encode(
                value,
                BarcodeFormat.QR_CODE,
                QRCodeWidth, QRCodeWidth, null
            )
        } catch (e: IllegalArgumentException) {
            return null
        }
        val bitMatrixWidth = bitMatrix.width
        val bitMatrixHeight = bitMatrix.height
        // Pixels are stored row by row, so the index is y * width + x.
        val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)
        for (y in 0 until bitMatrixHeight) {
            val offset = y * bitMatrixWidth
            for (x in 0 until bitMatrixWidth) {
                // Set modules become black and unset ones white, taken from the app's color
                // resources.
                pixels[offset + x] =
                    if (bitMatrix[x, y]) resources.getColor(R.color.black) else resources.getColor(
                        R.color.white
                    )
            }
        }
        val bitmap =
            Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444)
        bitmap.setPixels(
            pixels,
            0,
            QRCodeWidth,
            0,
            0,
            bitMatrixWidth,
            bitMatrixHeight
        )
        return bitmap
    }

    companion object {
        /**
         * Requested width and height of the QR matrix, in pixels.
         */
        const val QRCodeWidth = 500
    }
}
