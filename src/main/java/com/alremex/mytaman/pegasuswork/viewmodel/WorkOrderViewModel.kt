/*
 * Lets a screen list, create, retry and delete work orders through the repository, with uploads
 * handed to background work. Creating an order stores it locally first. Any images are then linked
 * to the returned local id and batch identifier, and a CreateWorkOrderWorker is enqueued with that
 * id so it runs only once the network is connected. The list loads lazily: nothing is fetched
 * until refreshList sets the trigger, and each later call swaps in a fresh repository query.
 */
package com.alremex.mytaman.pegasuswork.viewmodel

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
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.workmanager.PegasusWorkManager
import com.alremex.mytaman.pegasuswork.workmanager.worker.CreateWorkOrderWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WorkOrderViewModel(context: Application, repository: PegasusRepository) :
    BaseViewModel(context, repository) {

    // Setting a value reloads the work order list
    private val refreshTrigger = MutableLiveData<String>()

    /**
     * switchMap stops observing the previous repository LiveData and observes a new getWorkOrders
     * result each time the trigger is set; the trigger's string value itself is ignored.
     */
    val workOrders: LiveData<Resource<List<WorkOrder>>> = Transformations.switchMap(refreshTrigger) {
        repository.getWorkOrders()
    }


    fun createWorkOrder(workOrder: WorkOrder, images: ArrayList<WorkOrderImage>? = null) {
        scope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher. Both the images and the worker input need the returned
            // local id, so the order must be saved before either.
            val localId = repository.createWorkOrder(workOrder)
            images?.let {
                // A null or empty image list skips the image insert entirely, but the worker is
                // still enqueued below.
                if(it.isNotEmpty()) {
                    for (image in it) {
                        image.work_order_local_id = localId
                        // fill out the unique timestamp identifier into the image
                        image.batch_identification = workOrder.unique_timestamp_identifier.toString()
                    }
                    repository.createWorkOrderImages(it)
                }
            }

            // After a failed run, WorkManager retries with a linear backoff of 10000 ms steps, so
            // the delays grow 10 s, 20 s, 30 s and so on.
            PegasusWorkManager.getInstance().enqueue(
                OneTimeWorkRequest.Builder(CreateWorkOrderWorker::class.java)
                    .setInputData(Data.Builder().putLong("localId", localId).build())
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build()
            )
        }

    }
    /**
     * Re-enqueues the upload using the order's stored local id, without writing anything to the
     * repository first.
     */
    fun retryFailedWorkOrder(workOrder: WorkOrder) {
        scope.launch(Dispatchers.IO) {
            PegasusWorkManager.getInstance().enqueue(
                    OneTimeWorkRequest.Builder(CreateWorkOrderWorker::class.java)
                            .setInputData(Data.Builder().putLong("localId", workOrder.localId).build())
                            .setConstraints(
                                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                            )
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                            .build()
            )
        }
    }

    fun deleteWorkOrder(workOrder: WorkOrder) {
        scope.launch(Dispatchers.IO) {
            repository.deleteWorkOrder(workOrder)
        }
    }



    fun refreshList() {
        // setValue must run on the main thread. LiveData does not skip a repeated empty string, so
        // every call reloads the list.
        refreshTrigger.value = ""
    }


}
