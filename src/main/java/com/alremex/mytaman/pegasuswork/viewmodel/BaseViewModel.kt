/*
 * Gives view models a shared repository and a main-thread coroutine scope whose job is cancelled
 * when the view model is cleared.
 */
package com.alremex.mytaman.pegasuswork.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel(context : Application,val repository: PegasusRepository) : AndroidViewModel(context) {
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * Coroutines launched here become children of parentJob, so cancelling it in onCleared stops
     * them all.
     */
    protected val scope = CoroutineScope(coroutineContext)

    override fun onCleared() {
        parentJob.cancel()
        super.onCleared()
    }

}
