package com.alremex.mytaman.pegasuswork.workmanager.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.db.PegasusDatabase
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory
import java.io.File
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Simple job for editing a [WorkOrder]
 */
class EditWorkOrderWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    private val TAG by lazy { javaClass.simpleName }

    /**
     * The actual job that run off thread.
     *
     * [Result.success] means job done.
     * [Result.retry] means try again later.
     * [Result.failure] means don't retry again.
     */
    override suspend fun doWork(): Result = coroutineScope {
        // Declared outside the try so the outer catch can mark the order as failed once it has
        // been loaded.
        var workOrder: WorkOrder? = null
        // Stays null if getInstance throws, so the outer catch must not assume a repository
        // exists.
        var repo: PegasusRepository? = null
        // Exceptions from this outer block end in Result.retry. That covers the repository setup,
        // the lookup, the status update and building the image parts and field map.
        try {
            // prepare repository instance
            repo = PegasusRepository.getInstance(
                PegasusDatabase.getInstance(),
                PegasusServiceFactory.getLiveDataService()
            )
            // get local id from input data
            val workOrderLocalId: Long = inputData.getLong(KEY_WO_LOCAL_ID, 0)
            // get object from database
            workOrder = repo.woDao.getByLocalId(workOrderLocalId)
            // get retrofit service
            val service = PegasusServiceFactory.getDeferredService()
            // prepare variables
            val wo = workOrder ?: return@coroutineScope Result.success()

            // to avoid duplicate data
            if (wo.sync_status == WorkOrder.SyncStatus.Done.code) return@coroutineScope Result.success()
            // set object's sync status
            wo.sync_status = WorkOrder.SyncStatus.Syncing.code
            // update object in database
            repo.woDao.update(wo)
            // get all images of the work order
            val images =
                repo.woiDao.getAllByWorkOrderLocalIdNonLiveData(workOrderLocalId = wo.localId)
            // array list for storing multipart images
            val imageArrayNonHash = arrayListOf<MultipartBody.Part>()
            // loop if images is not null
            if (images != null) {
                // taking only local paths
                val localImages =
                    images.filter { (it.image_url?.startsWith("http")?.not()) ?: false }
                // loop
                for ((imageArrayIndex, imageUrl) in localImages.withIndex()) {
                    // if image url is not null (again)
                    if (imageUrl.image_url != null) {
                        // create file
                        val file = File(imageUrl.image_url)
                        // create multipart
                        imageArrayNonHash.add(
                            // multi part
                            MultipartBody.Part.createFormData(
                                // with array index
                                "hash[work_order_images[$imageArrayIndex]]",
                                // set file name
                                file.name,
                                // with file
                                file.asRequestBody(
                                    "multipart/form-data".toMediaTypeOrNull()
                                )
                            )
                        )
                    }
                }
            }
            //get all the hash map values, using an empty entry for missing ones
            val descriptionHash = wo.description?.let {
                // Every missing optional field maps to the same empty key "". In the hashMapOf
                // below later pairs overwrite earlier ones, so the map holds at most one
                // placeholder entry however many fields are missing.
                PegasusService.generateHashMapKey(paramName = "description") to it.toRequestBody(
                    "text/plain".toMediaTypeOrNull()
                )
            } ?: ("" to "".toRequestBody("text/plain".toMediaTypeOrNull()))
            val statusHash = wo.status?.let {
                PegasusService.generateHashMapKey(paramName = "status") to it.toRequestBody(
                    "text/plain".toMediaTypeOrNull()
                )
            } ?: ("" to "".toRequestBody("text/plain".toMediaTypeOrNull()))
            val locationHash = wo.location_id?.let {
                PegasusService.generateHashMapKey(paramName = "location_id") to it.toRequestBody(
                    "text/plain".toMediaTypeOrNull()
                )
            } ?: ("" to "".toRequestBody("text/plain".toMediaTypeOrNull()))
            // Only a positive case running number is sent. Null or 0 falls through to the shared
            // empty placeholder key.
            val caseRunningHash = if ((wo.case_running_number != null) && (wo.case_running_number!!.toInt() > 0)) {
                PegasusService.generateHashMapKey(paramName = "case_running_number") to wo.case_running_number.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            } else {
                // empty placeholder entry
                "" to "".toRequestBody("text/plain".toMediaTypeOrNull())
            }
            // create hash map for data transfer
            val workOrderHashMap = hashMapOf(
                PegasusService.generateHashMapKey(paramName = "work_order_id") to wo.id.toRequestBody(
                    "text/plain".toMediaTypeOrNull()
                ),
                PegasusService.generateHashMapKey(paramName = "title") to wo.title.toRequestBody(
                    "text/plain".toMediaTypeOrNull()
                ),
                descriptionHash, statusHash,
                locationHash, caseRunningHash,
                PegasusService.generateHashMapKey(paramName = "category_one_id") to wo.category_one_id.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                PegasusService.generateHashMapKey(paramName = "category_two_id") to wo.category_two_id.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                PegasusService.generateHashMapKey(paramName = "category_three_id") to wo.category_three_id.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                PegasusService.generateHashMapKey(paramName = "category_four_id") to wo.category_four_id.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                PegasusService.generateHashMapKey(paramName = "coordinate_x") to wo.coordinate_x.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                PegasusService.generateHashMapKey(paramName = "coordinate_y") to wo.coordinate_y.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                PegasusService.generateHashMapKey(paramName = "workflow") to wo.workflow.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                // Sending referenceID
                wo.external_reference_id?.let { PegasusService.generateHashMapKey(paramName = "external_reference_id") to it
                    .toRequestBody("text/plain".toMediaTypeOrNull()) } ?: ("" to "".toRequestBody("text/plain".toMediaTypeOrNull())),
                wo.external_reference_name?.let { PegasusService.generateHashMapKey(paramName = "external_reference_name") to it
                    .toRequestBody("text/plain".toMediaTypeOrNull()) } ?: ("" to "".toRequestBody("text/plain".toMediaTypeOrNull())),
                // Extras
                PegasusService.generateHashMapKey(paramName = "batch_identification") to wo.unique_timestamp_identifier.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                PegasusService.generateHashMapKey(paramName = "unique_timestamp_identifier") to wo.unique_timestamp_identifier.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            // Any Throwable from the call, the await or the writes below is caught here and
            // recorded as Fail, and the job still returns success. Network and server failures
            // therefore never make WorkManager retry, and the stored sync_status is the only
            // record of them.
            try {
                // call the API
                val apiCall = service.editWorkOrderWithImagesAsync(
                    partMap = workOrderHashMap,
                    work_order_images = imageArrayNonHash
                )
                // get the data
                val apiResponse = ApiResponse.create(apiCall.await())
                // return if the data is ready and save in repository
                if (apiResponse is ApiResponse.Success) {
                    // responded work order data
                    val bareResponse = apiResponse.body.response
                    // update local object with the responded work order
                    bareResponse?.workOrder?.let { obj ->
                        wo.id = obj.id.toString()
                        // These fields are overwritten with the server's values before the order
                        // is saved as Done. The server's id is stored as a string.
                        wo.case_running_number = obj.case_running_number
                        wo.created_by = obj.created_by
                        wo.last_updated_by = obj.last_updated_by
                    }
                    // mark status as done
                    wo.sync_status = WorkOrder.SyncStatus.Done.code
                    // update object in database
                    repo.woDao.update(wo)
                    // mark work order images as done
                    repo.woiDao.updateAllSyncStatusByWorkOrderLocalId(wo.localId)
                } else {
                    // value is null or server error
                    if (apiResponse is ApiResponse.Error) {
                        // message from server
                        val mess = apiResponse.errorMessage
                        // mark status as failed
                        wo.sync_status = WorkOrder.SyncStatus.Fail.code
                        // save message in local
                        wo.sync_error = mess
                        // update object in database
                        repo.woDao.update(wo)
                    }
                }
            } catch (e: Throwable) {
                // set object's sync status
                wo.sync_status = WorkOrder.SyncStatus.Fail.code
                // save error message and update object in database
                wo.sync_error = e.message ?: "Unknown error"
                // This write runs inside the catch, so if it throws, the outer catch handles it
                // and the job returns retry.
                repo.woDao.update(wo)
            }
            // return result
            return@coroutineScope Result.success()
        } catch (ex: Exception) {
            // sync status to failed
            if (workOrder != null) {
                // workOrder is non-null only if the lookup succeeded. Its in-memory status may
                // already be Syncing, and it is replaced with Fail here.
                workOrder.sync_status = (WorkOrder.SyncStatus.Fail.code)
                workOrder.sync_error = ex.message
                // Skipped when the repository could not be created. If this update throws, the
                // exception leaves doWork and the retry below is never returned.
                repo?.woDao?.update(workOrder)
            }
            // return retry status
            return@coroutineScope Result.retry()
        }
    }

    /**
     * A missing KEY_WO_LOCAL_ID reads as 0 in doWork. The order is then looked up with local id 0,
     * and if nothing is found the job succeeds without sending anything.
     */
    companion object {
        /**
         * Local id of the [WorkOrder]
         */
        const val KEY_WO_LOCAL_ID = "localId"
    }
}
