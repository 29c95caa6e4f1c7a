/*
 * Saves an edited vacant possession through the repository, then schedules a one-time background
 * sign-off job for it. The job gets the record's id as input and waits until the device has a
 * network connection before it runs.
 */
package com.alremex.mytaman.fragment.personalUnitDefectSignOff

import android.app.Application

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest

import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.viewmodel.BaseViewModel
import com.alremex.mytaman.pegasuswork.workmanager.PegasusWorkManager
import com.alremex.mytaman.pegasuswork.workmanager.worker.SignOffVacantPossessionWorker

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PersonalUnitDefectSignOffViewModel(context: Application,
                                         repository: PegasusRepository) : BaseViewModel(context, repository) {
    fun editVacantPossession(vacantPossession: VacantPossession) {
        // Runs on the IO dispatcher so the repository write and the enqueue stay off the main
        // thread. The job is enqueued only after the update call returns.
        scope.launch(Dispatchers.IO) {
            repository.updateVacantPossession(vacantPossession)

            // The worker gets the id as a Long under the input key "id".
            val signOffWorkId = vacantPossession.id.toLong()
            // If the work asks to retry, linear backoff waits 10 s times the attempt count (10 s,
            // 20 s, 30 s and so on) between runs.
            val signOffWork = OneTimeWorkRequest.Builder(SignOffVacantPossessionWorker::class.java)
                .setInputData(Data.Builder()
                    .putLong("id", signOffWorkId)
                    .build())
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build()

            PegasusWorkManager.getInstance().enqueue(signOffWork)
        }
    }
}
