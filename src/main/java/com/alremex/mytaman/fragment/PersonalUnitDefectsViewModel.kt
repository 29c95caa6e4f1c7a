/*
 * A view model that exposes repository lookups for unit owners, floor plans and vacant possessions
 * as LiveData. It also creates vacant possession records off the main thread and queues background
 * sign-off work for a given record. Vacant possession data is driven by a shared refresh trigger,
 * so observers get nothing until refreshVacantPossessions is called.
 */
package com.alremex.mytaman.fragment

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.network.Resource
import com.alremex.mytaman.pegasuswork.viewmodel.BaseViewModel
import com.alremex.mytaman.pegasuswork.workmanager.PegasusWorkManager
import com.alremex.mytaman.pegasuswork.workmanager.worker.SignOffVacantPossessionWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class PersonalUnitDefectsViewModel(context: Application, repository: PegasusRepository) : BaseViewModel(context, repository) {

    /**
     * Shared trigger for every LiveData returned by getVacantPossessions; only its emissions
     * matter, not its value.
     */
    private val refresh = MutableLiveData<String>()

    fun getUnitOwners(unitNumber: String): LiveData<Resource<List<UnitOwner>>> {
        return repository.getUnitOwners(unitNumber)
    }

    fun getFloorPlan(floorPlanId: String): LiveData<Resource<List<FloorPlan>>> {
        return repository.getFloorPlans(floorPlanId)
    }

    fun getVacantPossessions(unitOwnerId: String): LiveData<Resource<List<VacantPossession>>> {
        // Each refresh emission swaps in a new repository query and drops the previous one, so
        // observers always see the latest reload.
        return Transformations.switchMap(refresh) {
            repository.getVacantPossessions(unitOwnerId)
        }
    }

    fun refreshVacantPossessions() {
        // setValue dispatches even when the value is unchanged, so an empty string triggers a
        // reload every time; it must run on the main thread.
        refresh.value = ""
    }

    fun createVacantPossession(vacantPossession: VacantPossession, newId: (newId: Long) -> Unit) {
        scope.launch(Dispatchers.IO) {
            val id = repository.createVacantPossession(vacantPossession)
            // The callback runs on the main thread, so it can touch UI state directly.
            launch(Dispatchers.Main) {
                newId(id)
            }
        }
    }

    fun retryFailedVacantPossession(vacantPossession: VacantPossession) {
        scope.launch(Dispatchers.IO) {

            val id = vacantPossession.id.toLong()

            // Runs only while a network is connected; retries back off linearly from 10000 ms,
            // roughly 10 s, then 20 s, then 30 s.
            PegasusWorkManager.getInstance().enqueue(
                OneTimeWorkRequest.Builder(SignOffVacantPossessionWorker::class.java)
                    .setInputData(Data.Builder().putLong("id", id).build())
                    .setConstraints(
                        Constraints
                            .Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000L,
                        TimeUnit.MILLISECONDS
                    )
                    .build()
            )
        }
    }
}
