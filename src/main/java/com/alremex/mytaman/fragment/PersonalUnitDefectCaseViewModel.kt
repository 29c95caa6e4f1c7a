/*
 * Backs a defect case screen. It reads a vacant possession and the defect categories from the
 * repository as LiveData, and saves work orders with their images on an IO coroutine before
 * queueing a background job. Categories emit nothing until refreshDefectCaseCategories first sets
 * the refresh flag. Both save paths write the order before its images so the order's local id can
 * be stamped on each image and passed to the worker. Jobs wait for a network connection and retry
 * with linear backoff of 10, 20, 30 seconds and so on.
 */
package com.alremex.mytaman.fragment

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.DefectCaseCategory
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.viewmodel.BaseViewModel
import com.alremex.mytaman.pegasuswork.workmanager.PegasusWorkManager
import com.alremex.mytaman.pegasuswork.workmanager.worker.CreateWorkOrderWorker
import com.alremex.mytaman.pegasuswork.workmanager.worker.EditWorkOrderWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class PersonalUnitDefectCaseViewModel(
    context: Application,
    repository: PegasusRepository
) : BaseViewModel(context, repository) {
    /**
     * Holds the last requested getFromServer flag; getDefectCaseCategories reacts to every new
     * value.
     */
    private val refresh = MutableLiveData<Boolean>()

    /**
     * A vpId of "0" selects lookup by localId; any other vpId is looked up directly.
     */
    fun getVacantPossession(vpId: String, localId: Long): LiveData<VacantPossession> {
        return if (vpId != "0") repository.getVacantPossessionById(vpId) else repository.getVacantPossessionByLocalId(
            localId
        )
    }

    fun getDefectCaseCategories(): LiveData<Resource<DefectCaseCategory>> {
        // Each new refresh value starts a new repository query with that flag, and observers only
        // see the newest query's results.
        return Transformations.switchMap(refresh) {
            repository.getDefectCaseCategories(it)
        }
    }

    fun refreshDefectCaseCategories(getFromServer: Boolean = false) {
        // setValue must run on the main thread.
        refresh.value = getFromServer
    }

    fun getWorkOrderImages(workOrder: WorkOrder): LiveData<Resource<List<WorkOrderImage>>> {
        return repository.getWorkOrderImages(workOrder)
    }

    fun createWorkOrder(workOrder: WorkOrder, images: ArrayList<WorkOrderImage>? = null) {
        scope.launch(Dispatchers.IO) {
            // The id returned here becomes each image's work_order_local_id and the worker's
            // "localId" input.
            var id = repository.createWorkOrder(workOrder)
            if (!images.isNullOrEmpty()) {
                images.forEach { image ->
                    image.work_order_local_id = id
                    // Every image saved in one call gets the same batch value from the order's
                    // unique_timestamp_identifier.
                    image.batch_identification = workOrder.unique_timestamp_identifier.toString()
                }
                repository.createWorkOrderImages(images)
            }

            PegasusWorkManager.getInstance().enqueue(
                OneTimeWorkRequest.Builder(CreateWorkOrderWorker::class.java)
                    .setInputData(
                        Data.Builder().putLong("localId", id).build()
                    )
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000,
                        TimeUnit.MILLISECONDS
                    ).build()
            )
        }
    }

    fun updateWorkOrder(workOrder: WorkOrder, images: ArrayList<WorkOrderImage>? = null) {
        scope.launch(Dispatchers.IO) {
            repository.updateWorkOrder(workOrder)
            // Old images are always deleted first, so a null or empty list leaves the order with
            // no images.
            repository.deleteWorkOrderImagesByWorkOrder(workOrder)
            if (!images.isNullOrEmpty()) {
                images.forEach { image ->
                    image.work_order_local_id = workOrder.localId
                    // Updated images carry both the order's local id and its server id.
                    image.work_order_id = workOrder.id
                    image.batch_identification = workOrder.unique_timestamp_identifier.toString()
                }
                repository.createWorkOrderImages(images)
            }
            // Unlike createWorkOrder, the worker is keyed by the localId already on the order, not
            // by an insert result.
            val localId = workOrder.localId;

            PegasusWorkManager.getInstance().enqueue(
                OneTimeWorkRequest.Builder(EditWorkOrderWorker::class.java)
                    .setInputData(
                        Data.Builder().putLong("localId", localId).build()
                    )
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000,
                        TimeUnit.MILLISECONDS
                    ).build()
            )
        }
    }
}
