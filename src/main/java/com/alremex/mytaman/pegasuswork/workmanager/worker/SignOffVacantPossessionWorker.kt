/*
 * Uploads a signed-off vacant possession record from a WorkManager background job. It loads the
 * record by the id in the input data and marks it Syncing. It then sends the record's id, status
 * and timestamp identifier as multipart text parts, together with the sign-off image file, through
 * the deferred service, and stores Done or Fail with the error message. A record that is missing,
 * already Done or not SignedOff ends in success, while a missing image path or any exception asks
 * WorkManager to retry.
 */
package com.alremex.mytaman.pegasuswork.workmanager.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.db.PegasusDatabase
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory
import java.io.File
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SignOffVacantPossessionWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    private val TAG by lazy { javaClass.simpleName }

    companion object {
        /**
         * Input data key for the record id, which is read as a Long.
         */
        const val KEY_VP_ID = "id"
    }

    var context: Context = context

    override suspend fun doWork(): Result = coroutineScope {
        // Both are declared outside the try so that the catch block can still mark the record as
        // Fail.
        var entity: VacantPossession? = null
        var pegasusRepository: PegasusRepository? = null
        try {
            val pegasusDatabase = PegasusDatabase.getInstance()
            val liveDataService = PegasusServiceFactory.getLiveDataService()
            pegasusRepository = PegasusRepository.getInstance(pegasusDatabase, liveDataService)

            // When the key is absent the id defaults to 0 and is looked up as "0".
            val vpId = inputData.getLong(KEY_VP_ID, 0).toString()
            entity = pegasusRepository.vpDao.getById(vpId)
            val deferredService = PegasusServiceFactory.getDeferredService()
            entity?.let {
                // only do work when status is not done
                if (it.sync_status != VacantPossession.SyncStatus.Done.code) {
                    if (it.status == VacantPossession.Status.SignedOff.description) {
                        // Syncing is saved before the upload starts, and the catch block
                        // overwrites it with Fail if anything later throws.
                        it.sync_status = VacantPossession.SyncStatus.Syncing.code
                        pegasusRepository.vpDao.update(it)

                        val imgPath = it.local_sign_off_image  //original image path
                        val multipartBody = if (imgPath != null) {
                            // The file's name is used as the filename of the "hash[image]" part.
                            val dir = File(it.local_sign_off_image)

                            MultipartBody.Part.createFormData(
                                "hash[image]",
                                dir.name,
                                dir.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            )

                        } else {
                            // Retrying here leaves sync_status as Syncing, because nothing writes
                            // Fail on this path.
                            return@coroutineScope Result.retry()
                        }


                        // Each value is sent as a text/plain part, and each key is passed through
                        // generateHashMapKey first.
                        val differedMap =
                            HashMap<String, RequestBody>().apply {
                                put(
                                    PegasusService.generateHashMapKey("vacant_possession_id"),
                                    it.id.toRequestBody("text/plain".toMediaTypeOrNull())
                                )
                                put(
                                    PegasusService.generateHashMapKey("status"),
                                    it.status.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                                )
                                put(
                                    PegasusService.generateHashMapKey("unique_timestamp_identifier"),
                                    it.unique_timestamp_identifier.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                                )
                            }

                        // An Error response stores Fail and the server's message. The worker still
                        // returns success right after this call, so WorkManager does not run it
                        // again.
                        PegasusServiceFactory.deferredServiceCall(
                            deferredService.editVacantPossessionAsync(differedMap, multipartBody)
                        ) { apiResponse ->
                            when (apiResponse) {
                                is ApiResponse.Success -> {
                                    // setting sync status to done to prevent retry
                                    it.sync_status = VacantPossession.SyncStatus.Done.code
                                    pegasusRepository.vpDao.update(it)
                                }

                                is ApiResponse.Error -> {
                                    it.sync_status = VacantPossession.SyncStatus.Fail.code
                                    it.sync_error = apiResponse.errorMessage
                                    pegasusRepository.vpDao.update(it)
                                }
                            }
                        }
                        return@coroutineScope Result.success()

                    } else {
                        // A record whose status is not SignedOff has nothing to upload, so the job
                        // ends without touching it.
                        return@coroutineScope Result.success()
                    }

                } else {
                    // A record already marked Done is not sent a second time.
                    return@coroutineScope Result.success()
                }

            } ?: return@coroutineScope Result.success()

        } catch (e: Exception) {
            // entity is still null if the failure came before or during the lookup, and then
            // nothing is saved. The repository may also be null if getInstance threw, which is why
            // safe calls are used.
            entity?.let {
                it.sync_status = VacantPossession.SyncStatus.Fail.code
                it.sync_error = e.message
                pegasusRepository?.vpDao?.update(it)
            }

            // Every caught exception leads to a retry, even after the record has been marked Fail.
            return@coroutineScope Result.retry()
        }
    }

}
