/*
 * Uploads one locally stored vacant possession record to the server as a background job and writes
 * the server's reply back into the local database. The worker reads a local id from its input
 * data, loads the record, marks it as syncing, then blocks on an IO-context coroutine while the
 * deferred service call runs. A successful reply copies the server fields onto the local row,
 * marks it done and relinks work orders to the new server id. A failed or empty reply records the
 * error and asks WorkManager to retry.
 */
package com.alremex.mytaman.pegasuswork.workmanager.worker

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.alremex.mytaman.pegasuswork.ContextProviders
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.db.PegasusDatabase
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.ApiResponse
import com.alremex.mytaman.pegasuswork.data.network.PegasusService
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory
import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse
import com.alremex.mytaman.pegasuswork.data.network.response.VacantPossessionResponse

import kotlinx.coroutines.runBlocking

class CreateVacantPossessionWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {
    private val TAG by lazy { javaClass.simpleName }

    override fun doWork(): Result {
        try {
            val repository = PegasusRepository.getInstance(PegasusDatabase.getInstance(), PegasusServiceFactory.getLiveDataService())
            // If the key is absent, 0 is used and passed to the lookup unchanged.
            val vpLocalId = inputData.getLong(KEY_VP_LOCAL_ID, 0)
            val vp = repository.vpDao.getByLocalId(vpLocalId)
            val service = PegasusServiceFactory.getDeferredService()
            val contextProvider = ContextProviders.getInstance()
            // This stays success when the record is skipped or the upload succeeds; only the
            // failure branches below replace it with retry.
            var result: Result = Result.success()
            // Only an existing, open record that is not already marked done is sent. Anything else
            // ends with success and makes no network call.
            if (vp != null
                && vp.sync_status != VacantPossession.SyncStatus.Done.code
                && vp.status == VacantPossession.Status.Open.description) {
                // The Syncing status is saved before the request, so the row shows an upload in
                // progress while the call runs.
                vp.sync_status = VacantPossession.SyncStatus.Syncing.code
                repository.vpDao.update(vp)
                // runBlocking holds doWork on its thread until the callback has run, so the result
                // returned below already reflects the call's outcome.
                runBlocking(contextProvider.IO) {
                    // Each !! throws if that field is null, and the catch below turns the
                    // exception into a retry.
                    val params = hashMapOf<String, Any>(
                        PegasusService.generateHashMapKey("unique_timestamp_identifier") to vp.unique_timestamp_identifier!!.toString(),
                        PegasusService.generateHashMapKey("unit_owner_id") to vp.unit_owner_id.toString(),
                        PegasusService.generateHashMapKey("status") to vp.status!!,
                        PegasusService.generateHashMapKey("external_reference_id") to vp.external_reference_id!!,
                        PegasusService.generateHashMapKey("external_reference_name") to vp.external_reference_name!!
                    )
                    val deferredVP = service.createVacantPossessionAsync(params)

                    PegasusServiceFactory.deferredServiceCall<BaseResponse.MyTaman<VacantPossessionResponse>>(deferredVP) {
                        when (it) {
                            is ApiResponse.Success -> {
                                // A success response that carries no record is treated as a
                                // failure.
                                if (it.body.response?.vacantPossession == null) {
                                    vp.sync_error = "Vacant Possession response null value"
                                    vp.sync_status = VacantPossession.SyncStatus.Fail.code
                                    repository.vpDao.update(vp)
                                    result = Result.retry()
                                }
                                val serverVP = it.body.response?.vacantPossession
                                if (serverVP != null) {
                                    vp.id = serverVP.id
                                    vp.organization = serverVP.organization
                                    vp.created_by = serverVP.created_by
                                    vp.created_at = serverVP.created_at
                                    vp.updated_at = serverVP.updated_at
                                    vp.calculate_vp_id = serverVP.calculate_vp_id
                                    vp.status = serverVP.status
                                    vp.sync_status = VacantPossession.SyncStatus.Done.code
                                    repository.vpDao.update(vp)
                                    // Work orders linked to this local record by its local id
                                    // receive the server id.
                                    repository.woDao.updateAllServerIdByLocalVPId(vp.localId, vp.id)
                                }
                            }
                            is ApiResponse.Error -> {
                                vp.sync_error = it.errorMessage
                                vp.sync_status = VacantPossession.SyncStatus.Fail.code
                                repository.vpDao.update(vp)
                                result = Result.retry()
                            }
                        }
                    }
                }
            }
            return result
        } catch (error: Throwable) {
            // Any exception thrown above, including a failed null assertion, ends here. The record
            // keeps whatever sync status was last saved.
            Log.e(TAG, "Error creating vacant possession", error)
            return Result.retry()
        }
    }

    companion object {
        /**
         * Whoever enqueues this worker must put the record's local id under this key in the input
         * data.
         */
        const val KEY_VP_LOCAL_ID = "localId"
    }
}
