/*
 * Holds the WorkManager handle for the app and builds one-time requests. Each request passes a
 * single Long id under a caller-chosen key, waits for a connected network and retries with a
 * linear 10 second backoff. One helper enqueues right away and returns the Operation; the other
 * only builds the request, so callers can chain or enqueue it themselves. Both are inline with a
 * reified worker type, so the class comes from the type argument, as in
 * oneTimeWithNetworkUsingKey<CreateWorkOrderWorker>("localId", id).
 */
package com.alremex.mytaman.pegasuswork.workmanager

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import com.alremex.mytaman.MyApplication
import java.util.concurrent.TimeUnit

class PegasusWorkManager {

    companion object {
        @Volatile private var INSTANCE: WorkManager? = null


        inline fun <reified W : ListenableWorker> oneTimeWithNetworkUsingKey(key: String, id: Long): Operation {
            return getInstance().enqueue(
                    OneTimeWorkRequest.Builder(W::class.java)
                            .setInputData(Data.Builder().putLong(key, id).build())
                            .setConstraints(
                                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                            )
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                            .build()
            )
        }

        inline fun <reified W : ListenableWorker> buildWorkRequestForOneTimeWithNetworkUsingKey(key: String, id: Long): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(W::class.java)
                    .setInputData(Data.Builder().putLong(key, id).build())
                    .setConstraints(
                            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                    .build()
        }

         /**
          * Returns INSTANCE when it is set. Otherwise it takes the companion's lock and asks
          * WorkManager for the instance bound to the application context.
          */
         fun getInstance(): WorkManager {
             return INSTANCE ?: kotlin.synchronized(this) {
                WorkManager.getInstance(MyApplication.getContext())
            }
        }


    }
}
