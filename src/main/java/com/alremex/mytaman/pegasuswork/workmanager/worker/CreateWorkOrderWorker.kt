/*
 * Uploads one locally stored work order to the server as a background job, finding it by the local
 * id in the worker's input data. The worker loads the row and skips it if it is missing or already
 * Done, then marks it Syncing. It builds a multipart request from the row's fields and image
 * files, then asks the server whether a matching work order already exists. If the first result
 * matches by unique timestamp identifier, directly or through its history identifiers, the worker
 * adopts that server record instead of posting again. Every outcome is written back to the row's
 * sync_status and sync_error; failures in the network stage still end in success, while earlier
 * exceptions ask WorkManager to retry.
 */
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
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrderResponse
import com.alremex.mytaman.pegasuswork.data.network.response.WorkOrdersResponse
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class CreateWorkOrderWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    private val TAG by lazy { javaClass.simpleName }

    override suspend fun doWork() = coroutineScope {
        // Declared outside the try as nullable so the outer catch can still record a failure on
        // whatever was loaded before the exception.
        var repo: PegasusRepository? = null

        var workOrder: WorkOrder? = null
        try {
            repo = PegasusRepository.getInstance(PegasusDatabase.getInstance(), PegasusServiceFactory.getLiveDataService())
            // The key matches KEY_WO_LOCAL_ID; if the input has no id, 0L is looked up.
            workOrder = repo.woDao.getByLocalId(inputData.getLong("localId", 0L))
            val service = PegasusServiceFactory.getDeferredService()
            // A row that no longer exists counts as success, so WorkManager does not keep
            // rescheduling a job with nothing to send.
            if(workOrder == null) {
                return@coroutineScope Result.success()
            }
            // A row already marked Done is not posted again, which keeps the server from receiving
            // a duplicate.
            if(workOrder.sync_status == WorkOrder.SyncStatus.Done.code) {
                return@coroutineScope Result.success()
            }
            // Syncing is stored before any network call, so the stored row shows an upload in
            // progress while the job runs.
            workOrder.sync_status = WorkOrder.SyncStatus.Syncing.code
            repo.woDao.update(workOrder)
            val woImages = repo.woiDao.getAllByWorkOrderLocalIdNonLiveData(workOrder.localId)
            val photoFileList = mutableListOf<MultipartBody.Part>()
            // Part names use the list index, so the second image becomes
            // hash[work_order_images[1]]; an image with a null image_url is skipped, but the index
            // still advances, which can leave gaps such as 0 and 2.
            woImages?.forEachIndexed { index, it ->
                it.image_url?.let { path ->
                    with(File(path)) {
                        photoFileList.add(
                            MultipartBody.Part.createFormData(
                                "hash[work_order_images[$index]]",
                                name,
                                this.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            )
                        )

                    }

                }

            }
            val textType = "text/plain".toMediaTypeOrNull()
            // Each absent optional field becomes an entry with an empty key and an empty body; map
            // keys are unique, so if description and status are both null they collapse into a
            // single "" entry. The !! on the external reference fields throws when either is null,
            // and the outer catch then returns retry.
            val workOrderData = hashMapOf(
                PegasusService.generateHashMapKey("title") to workOrder.title.toRequestBody(textType),
                workOrder.description?.let { PegasusService.generateHashMapKey("description") to it.toRequestBody(textType) }
                        ?: ("" to "".toRequestBody(textType)),
                workOrder.status?.let { PegasusService.generateHashMapKey("status") to it.toRequestBody(textType) }
                    ?: ("" to "".toRequestBody(textType)),
                workOrder.location_id?.let { PegasusService.generateHashMapKey("location_id") to it.toRequestBody(textType) }
                    ?: ("" to "".toRequestBody(textType)),
                workOrder.vacant_possession_id?.let { PegasusService.generateHashMapKey("vacant_possession_id") to it.toRequestBody(textType) }
                        ?: ("" to "".toRequestBody(textType)),
                workOrder.case_running_number?.let {
                    // case_running_number is sent only when it is positive, so a 0 is treated the
                    // same as a missing value.
                    if(it > 0) PegasusService.generateHashMapKey("case_running_number") to workOrder.case_running_number.toString().toRequestBody(textType) else "" to "".toRequestBody(textType)
                } ?: ("" to "".toRequestBody(textType)),
                PegasusService.generateHashMapKey("category_one_id") to workOrder.category_one_id.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("category_two_id") to workOrder.category_two_id.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("category_three_id") to workOrder.category_three_id.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("category_four_id") to workOrder.category_four_id.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("coordinate_x") to workOrder.coordinate_x.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("coordinate_y") to workOrder.coordinate_y.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("workflow") to workOrder.workflow.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("external_reference_id") to workOrder.external_reference_id!!.toRequestBody(textType),
                PegasusService.generateHashMapKey("external_reference_name") to workOrder.external_reference_name!!.toRequestBody(textType),
                PegasusService.generateHashMapKey("batch_identification") to workOrder.unique_timestamp_identifier.toString().toRequestBody(textType),
                PegasusService.generateHashMapKey("unique_timestamp_identifier") to workOrder.unique_timestamp_identifier.toString().toRequestBody(textType)
            )

            // Set only when the lookup proves the server already holds this record, and checked
            // before posting.
            var alreadySynced = false

            // Catches Throwable, so network errors, parse errors and null failures in this stage
            // all end with the row set to Fail.
            try {

                // Look up whether the server already holds this work order before creating it again
                val woResponse = service.getWorkOrdersAsync(
                    hashMapOf(
                        PegasusService.generateHashMapKey("workflow_gteq_any", true) to WorkOrder.WorkFlow.DefectCreated.value,
                        PegasusService.generateHashMapKey("workflow_lteq_any", true) to WorkOrder.WorkFlow.DefectCompleted.value,
                        PegasusService.generateHashMapKey("vacant_possession_id_eq", true) to workOrder.vacant_possession_id.toString(),
                        PegasusService.generateHashMapKey("case_running_number_eq", true) to workOrder.case_running_number.toString()
                    )
                ).await()

                // The raw response is wrapped as Success or Error before the branches below
                // inspect it.
                val responseBody = ApiResponse.create<BaseResponse.MyTaman<WorkOrdersResponse>>(woResponse)

                when(responseBody) {


                    is ApiResponse.Success -> {
                        // Only the first returned work order is compared, even when the server
                        // returns several.
                        val response = (responseBody.body as BaseResponse.MyTaman<*>).response as WorkOrdersResponse?
                        if(response?.workOrders!= null && response.workOrders!!.isNotEmpty()) {
                            val wo = response.workOrders!![0]
                            // A matching unique_timestamp_identifier means an earlier attempt
                            // already reached the server, so the server id, case number and user
                            // fields are copied and both the row and its images are marked Done.
                            if (wo.unique_timestamp_identifier == workOrder.unique_timestamp_identifier) {
                                workOrder.id = wo.id
                                workOrder.case_running_number =
                                        wo.case_running_number
                                workOrder.created_by = wo.created_by
                                workOrder.last_updated_by = wo.last_updated_by
                                workOrder.sync_status = WorkOrder.SyncStatus.Done.code
                                repo.woDao.update(workOrder)
                                repo.woiDao.updateAllSyncStatusByWorkOrderLocalId(workOrder.localId)
                                alreadySynced = true
                            } else {

                                // If the identifier changed on the server, each history identifier
                                // is parsed with toLong; a null or non-numeric entry throws into
                                // the inner catch. The loop does not stop at a match, so repeated
                                // matches repeat the same update.
                                if(wo.work_order_history_unique_timestamp_identifier_array != null) {

                                    for (identifier in wo.work_order_history_unique_timestamp_identifier_array!!) {
                                        if (identifier!!.toLong() == workOrder.unique_timestamp_identifier) {
                                            workOrder.id = wo.id
                                            workOrder.case_running_number =
                                                    wo.case_running_number
                                            workOrder.created_by = wo.created_by
                                            workOrder.last_updated_by = wo.last_updated_by
                                            workOrder.sync_status = WorkOrder.SyncStatus.Done.code
                                            repo.woDao.update(workOrder)
                                            repo.woiDao.updateAllSyncStatusByWorkOrderLocalId(workOrder.localId)
                                            alreadySynced = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    is ApiResponse.Error -> {
                        // A failed lookup stores Fail, but alreadySynced stays false, so creation
                        // is still attempted and its outcome overwrites this status.
                        workOrder.sync_status = WorkOrder.SyncStatus.Fail.code
                        workOrder.sync_error = responseBody.errorMessage

                        repo.woDao.update(workOrder)
                    }
                }


                if(!alreadySynced) {
                    // Reached only when no existing server record matched, and sends the fields
                    // and image parts together.
                    val response = service.createWorkOrderWithImagesAsync(workOrderData, photoFileList).await()
                    val apiResponse = ApiResponse.create<BaseResponse.MyTaman<WorkOrderResponse>>(response)
                    when(apiResponse) {
                        is ApiResponse.Success -> {
                            // A success response without a workOrder still marks the row Done,
                            // leaving the local id and case number unchanged.
                            val body = (apiResponse.body as BaseResponse.MyTaman<*>).response as WorkOrderResponse?
                            if(body?.workOrder != null) {
                                val wo = body.workOrder!!
                                // The server id is stored as a string here, while the lookup path
                                // assigns it without conversion.
                                workOrder.id = wo.id.toString()
                                workOrder.case_running_number =
                                        wo.case_running_number
                                workOrder.created_by = wo.created_by
                                workOrder.last_updated_by = wo.last_updated_by
                            }

                            workOrder.sync_status = WorkOrder.SyncStatus.Done.code
                            repo.woDao.update(workOrder)
                            // Image rows are marked synced only together with a Done work order.
                            repo.woiDao.updateAllSyncStatusByWorkOrderLocalId(workOrder.localId)
                        }
                        is ApiResponse.Error-> {
                            workOrder.sync_status = WorkOrder.SyncStatus.Fail.code
                            workOrder.sync_error = apiResponse.errorMessage

                            repo.woDao.update(workOrder)
                        }
                    }


                }

                // Success is returned even after an Error branch stored Fail, so WorkManager does
                // not rerun this job for those outcomes.
                Result.success()
            } catch(t: Throwable) {
                workOrder.sync_status = WorkOrder.SyncStatus.Fail.code
                // A throwable without a message is stored as "Unknown error" so sync_error is
                // never left null on this path.
                workOrder.sync_error = t.message ?: "Unknown error"

                repo.woDao.update(workOrder)
                Result.success()
            }
        } catch(e: Exception) {
            // Only failures outside the inner try reach here, such as a database error, a null
            // external reference, or an image file problem while the request is built. The row is
            // updated only if it was loaded, and retry makes WorkManager reschedule the job.
            workOrder?.let {
                it.sync_status = WorkOrder.SyncStatus.Fail.code
                it.sync_error =  e.message
                repo?.woDao?.update(it)
            }

            Result.retry()
        }
    }

    companion object {
        /**
         * Callers should put the local id under this key, which is the same literal that doWork
         * reads.
         */
        const val KEY_WO_LOCAL_ID = "localId"
    }
}
