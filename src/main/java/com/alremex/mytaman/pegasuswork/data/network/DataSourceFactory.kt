/*
 * Subclasses supply the four abstract hooks, and asLiveData wires them into one MediatorLiveData
 * whose Resource moves from LOADING to SUCCESS or ERROR. The first database emission decides
 * between serving and fetching. During a fetch, database changes are re-emitted as LOADING. After
 * the response, only ERROR with the current rows or SUCCESS from a fresh query follows.
 * saveCallResult runs on the IO dispatcher, while sources are added back on Main, because
 * MediatorLiveData.addSource must be called on the main thread.
 */
package com.alremex.mytaman.pegasuswork.data.network

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.alremex.mytaman.pegasuswork.ContextProviders
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves the local database first, then (when [shouldFetch] says so and the device is online)
 * fetches from the server, saves the result and serves the database again.
 */
abstract class DataSourceFactory<RequestType, ResultType>(
    private val context: Context,
    private val contextProviders: ContextProviders
) {
    /**
     * There is one output for the factory's whole life, and each asLiveData call resets it to
     * loading and adds a new database source.
     */
    private val result = MediatorLiveData<Resource<ResultType>>()

    // Started here rather than in init: the subclasses' own properties are set only after this constructor
    fun asLiveData(): LiveData<Resource<ResultType>> {
        result.value = Resource.loading(null)
        val dbSource = loadFromDb()
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            // This is decided once, on the first database value: when offline, the rows are served
            // even if shouldFetch says they are stale.
            if (shouldFetch(data) && Util.isOnline(context)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData -> setValue(Resource.success(newData)) }
            }
        }
        return result
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // While the call runs, observers still see database updates, tagged LOADING.
        result.addSource(dbSource) { newData -> setValue(Resource.loading(newData)) }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            // Both sources were removed just above, so no later database change is reported under
            // the loading observer.
            when (response) {
                is ApiResponse.Success -> GlobalScope.launch(contextProviders.IO) {
                    saveCallResult(response.body)
                    withContext(contextProviders.Main) {
                        // A fresh loadFromDb query is needed to pick up the rows just saved,
                        // because dbSource is no longer attached.
                        result.addSource(loadFromDb()) { newData -> setValue(Resource.success(newData)) }
                    }
                }
                is ApiResponse.Error -> result.addSource(dbSource) { newData ->
                    setValue(Resource.error(response.errorMessage, newData))
                }
            }
        }
    }

    private fun setValue(newValue: Resource<ResultType>) {
        // An equal Resource (data class equality) is skipped, so repeated identical database
        // emissions do not notify observers twice.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    protected abstract fun loadFromDb(): LiveData<ResultType>

    protected abstract fun shouldFetch(data: ResultType?): Boolean

    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    protected abstract fun saveCallResult(item: RequestType)
}
