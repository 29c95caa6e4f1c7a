/*
 * Uploads one work order and its images in the background. It reads a WorkOrder and its image list
 * from the intent, turns each image file into a multipart part and each order field into a text
 * part, and sends them together in one create call through PegasusServiceFactory. Before the call
 * it broadcasts a progress notification to FileProgressReceiver. On success it broadcasts an
 * uploaded notification; otherwise it broadcasts a clear-notification. All three broadcasts use
 * one notification id: the order id, or 999 when that id is empty. Callers go through enqueueWork
 * with both PARAM extras set, and the workOrder and workOrderImages fields hold the data of the
 * intent being handled.
 */
package com.alremex.mytaman.pegasuswork

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.PegasusService.Companion.generateHashMapKey
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class WorkOrderService : JobIntentService() {
    val requestCode: Int = System.currentTimeMillis().toInt()
    var workOrderImages: ArrayList<WorkOrderImage>? = null
    var workOrder: WorkOrder? = null
    var file: String? = null
    private var mNotificationHelper: NotificationHelper? = null

    companion object {
        const val ACTION_START = "work_order_service_start"
        const val ACTION_END = "work_order_service_end"
        const val PARAM_WORK_ORDER = "workOrder"
        const val PARAM_WORK_ORDER_IMAGES = "workOrderImages"
        private var TAG = WorkOrderService::class.java.simpleName
        /**
         * Computed once per process from the clock, truncated to Int, so every enqueueWork call in
         * that process uses the same job id.
         */
        private val JOB_ID = System.currentTimeMillis().toInt()

        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, WorkOrderService::class.java, JOB_ID, intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mNotificationHelper = NotificationHelper(this)
    }

    /**
     * If the intent has no PARAM_WORK_ORDER extra, workOrder is null and nothing is uploaded or
     * broadcast.
     */
    override fun onHandleWork(intent: Intent) {
        Log.d(TAG, "onHandleWork: ")
        workOrderImages = intent.getParcelableArrayListExtra(PARAM_WORK_ORDER_IMAGES)
        workOrder = (intent.getSerializableExtra(PARAM_WORK_ORDER) as WorkOrder?)
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        // nextInt(999999) gives 0 to 999998, padded to at least five digits, so 42 becomes "00042"
        // and 123456 stays "123456".
        val randomInt = "${String.format("%05d", Random().nextInt(999999))}"
        // Has the form yyyyMMddHHmmss-random-count, where count is the image count. When the image
        // extra is missing, count is the text "null".
        val batchIdentification = "${simpleDateFormat.format(Date())}-${randomInt}-${workOrderImages?.size}"
        workOrder?.let { workOrder ->
            var fileParts: MutableList<MultipartBody.Part>? = null
            // fileParts stays null when there is no image list, and the create call then gets null
            // instead of an empty list.
            workOrderImages?.let {
                fileParts = mutableListOf()
                // Images with a null image_url are skipped, but indices still follow list
                // positions, so parts can be numbered 0 and 2 with no 1.
                it.forEachIndexed { index, workOrderImage ->
                    workOrderImage.image_url?.let { image_url ->
                        val file = File(image_url)
                        // Each file is sent under a form field named
                        // hash[work_order_images[index]] and keeps its own file name.
                        fileParts?.add(
                            MultipartBody.Part.createFormData(
                                "hash[work_order_images[${index}]]", file.name, file.asRequestBody(
                                    "multipart/form-data".toMediaTypeOrNull()
                                )
                            )
                        )
                    }

                }
            }
            // Blocks this worker thread until the block finishes, so the request is made before
            // onHandleWork returns.
            runBlocking(Dispatchers.IO) {
                // Keys come from generateHashMapKey. A null description, status or location_id is
                // replaced by an entry with key "" and an empty body. Since map keys are unique,
                // several such replacements end up as a single entry.
                val hashMap = hashMapOf(
                    generateHashMapKey("title") to workOrder.title.toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    ),
                    workOrder.description?.let { description ->
                        generateHashMapKey("description") to description.toRequestBody(
                            "text/plain".toMediaTypeOrNull()
                        )
                    } ?: "" to "".toRequestBody("text/plain".toMediaTypeOrNull()),
                    workOrder.status?.let { status ->
                        generateHashMapKey("status") to status.toRequestBody(
                            "text/plain".toMediaTypeOrNull()
                        )
                    } ?: "" to "".toRequestBody("text/plain".toMediaTypeOrNull()),
                    workOrder.location_id?.let { location_id ->
                        generateHashMapKey("location_id") to location_id.toRequestBody(
                            "text/plain".toMediaTypeOrNull()
                        )
                    } ?: "" to "".toRequestBody("text/plain".toMediaTypeOrNull()),
                    generateHashMapKey("workflow") to workOrder.workflow.toString().toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    ),
                    generateHashMapKey("external_reference_id") to workOrder.external_reference_id!!.toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    ),
                    generateHashMapKey("external_reference_name") to workOrder.external_reference_name!!.toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    ),
                    generateHashMapKey("batch_identification") to batchIdentification.toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    )
                )
                // Orders without an id use 999 as their notification id
                workOrder.id.apply {
                    // For example, an order id of "57" gives notification 57, and an empty id
                    // gives 999.
                    if (workOrder.id.isEmpty()) {
                        onProgress(999)
                    } else {
                        onProgress(workOrder.id.toInt())
                    }

                }
                // The result reaches the lambda as an ApiResponse. Only ApiResponse.Success counts
                // as a successful upload.
                PegasusServiceFactory.deferredServiceCall(
                    PegasusServiceFactory.deferredService.createWorkOrderWithImagesAsync(hashMap, fileParts)
                ) {
                    if (it is ApiResponse.Success<*>) {
                        workOrder.id.apply {
                            if (workOrder.id.isEmpty()) {
                                onSuccess(999)
                            } else {
                                onSuccess(workOrder.id.toInt())
                            }
                        }
                    } else {
                        // Any non-success result clears the notification with the same id that
                        // onProgress used, so the progress entry does not stay on screen.
                        sendBroadcast(Intent(this@WorkOrderService, FileProgressReceiver::class.java).setAction(FileProgressReceiver.ACTION_CLEAR_NOTIFICATION)
                            .putExtra("notificationId", if (workOrder.id.isEmpty()) 999 else workOrder.id.toInt()))
                    }
                }

            }
        }
    }

    enum class ServiceType {
        CreateWorkOrder, UpdateWorkOrder
    }

    /**
     * The title is read from the workOrder field, so it must be set before this method is called,
     * as onHandleWork does.
     */
    private fun onProgress(notificationID: Int) {
        val progressIntent = Intent(this, FileProgressReceiver::class.java).apply {
            action = "com.alremex.mytaman.ACTION_PROGRESS_NOTIFICATION"
            putExtra("notificationId", notificationID)
            putExtra("title", workOrder?.title)
        }
        sendBroadcast(progressIntent)
    }

    private fun onSuccess(notificationID: Int) {
        val progressIntent = Intent(this, FileProgressReceiver::class.java).apply {
            action = "com.alremex.mytaman.ACTION_UPLOADED"
            putExtra("notificationId", notificationID)
            putExtra("title", workOrder?.title)
            // Reports the upload as fully done (100) together with the same id and title that
            // onProgress sent.
            putExtra("progress", 100)


        }
        sendBroadcast(progressIntent)
    }

}
