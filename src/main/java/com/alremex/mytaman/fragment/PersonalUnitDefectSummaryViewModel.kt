/*
 * Serves a screen that shows one vacant possession and its work orders, both read from the
 * repository as LiveData. The work-order list loads through a switch-map on a refresh trigger, so
 * it emits only after refreshWorkOrders has been called and reloads on each later call. Failed
 * work orders are retried by queuing a one-off background job that carries the order's local id
 * and waits for a network connection.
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
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.viewmodel.BaseViewModel
import com.alremex.mytaman.pegasuswork.workmanager.PegasusWorkManager
import com.alremex.mytaman.pegasuswork.workmanager.worker.CreateWorkOrderWorker
import com.alremex.mytaman.pegasuswork.workmanager.worker.EditWorkOrderWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PersonalUnitDefectSummaryViewModel(context: Application, repository: PegasusRepository): BaseViewModel(context, repository) {

    /**
     * Only the act of setting a value matters, because each new value makes the switch-map in
     * getWorkOrders run the repository query again.
     */
    private val refresh = MutableLiveData<String>()

    fun getVacantPossessionByLocalId(localId: Long): LiveData<VacantPossession> {
        return repository.getVacantPossessionByLocalId(localId)
    }

    fun getWorkOrders(vacantPossession: VacantPossession): LiveData<Resource<List<WorkOrder>>> {
        // Each call builds a new switch-mapped LiveData, and it emits nothing until refresh has
        // been set at least once.
        return Transformations.switchMap(refresh) {
            repository.getWorkOrdersByVP(vacantPossession)
        }
    }

    fun retryFailedWorkOrder(workOrder: WorkOrder) {
        scope.launch(Dispatchers.IO) {
            // An id of "0" means the work order has not been created yet, so it is created again instead of edited
            if(workOrder.id == "0") {
                val localId = workOrder.localId
                val createRequest = OneTimeWorkRequest.Builder(CreateWorkOrderWorker::class.java)
                    .setInputData(Data.Builder().putLong("localId", localId).build())
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build()

                PegasusWorkManager.getInstance()
                    .enqueue(createRequest)
            } else {
                val localId = workOrder.localId
                // The edit path builds the same request as the create path, with only the worker
                // class changed.
                val editRequest = OneTimeWorkRequest.Builder(EditWorkOrderWorker::class.java)
                    .setInputData(Data.Builder().putLong("localId", localId).build())
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build()

                PegasusWorkManager.getInstance()
                    .enqueue(editRequest)
            }
        }
    }

    fun refreshWorkOrders() {
        // setValue must run on the main thread.
        refresh.value = ""
    }

}
