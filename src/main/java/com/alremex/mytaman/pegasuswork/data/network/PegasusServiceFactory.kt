/*
 * Creates Retrofit instances with Gson conversion and one of two call adapters, then builds
 * service proxies from them. Service methods returning LiveData go through the LiveData adapter,
 * which wraps each outcome in ApiResponse. Methods returning Deferred get the raw Response or fail
 * with the transport error, and deferredServiceCall turns either into an ApiResponse. Each getter,
 * including the deferredService property, builds a new Retrofit, so services are not shared
 * between calls.
 */
package com.alremex.mytaman.pegasuswork.data.network

import androidx.lifecycle.LiveData

import com.alremex.mytaman.util.webservice.Base

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Builds the Retrofit services: PegasusService on the app's own server (Base.address()), VPService on the VP host
object PegasusServiceFactory {

    // Read as a property by some callers and called as getDeferredService() by others
    @get:JvmName("deferredService")
    val deferredService: PegasusService
        get() = getDeferredService()

    /**
     * The trailing slash is added because Retrofit requires a base URL whose path ends in '/'.
     */
    fun getLiveDataService(): PegasusService =
        retrofit(Base.address() + "/", LiveDataCallAdapterFactory()).create(PegasusService::class.java)

    fun getDeferredService(): PegasusService =
        retrofit(Base.address() + "/", DeferredCallAdapterFactory()).create(PegasusService::class.java)

    /**
     * baseUrl is used as given, so the caller's value must already end in '/'.
     */
    fun getVPDeferredService(baseUrl: String): VPService =
        retrofit(baseUrl, DeferredCallAdapterFactory()).create(VPService::class.java)

    // Awaits the call and hands its outcome to onResponse, in the caller's coroutine context
    suspend fun <T> deferredServiceCall(deferred: Deferred<Response<T>>, onResponse: (ApiResponse<T>) -> Unit) {
        // Any Throwable from await is caught, including the call's transport failure and a
        // cancellation of the Deferred, and reported as an error response.
        val apiResponse = try {
            ApiResponse.create(deferred.await())
        } catch (error: Throwable) {
            ApiResponse.error<T>(error)
        }
        onResponse(apiResponse)
    }

    private fun retrofit(baseUrl: String, callAdapterFactory: CallAdapter.Factory): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(callAdapterFactory)
            .build()

    // LiveData<ApiResponse<T>>: the call starts when the LiveData is first observed
    private class LiveDataCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit try its other adapter factories for this return type.
            if (getRawType(returnType) != LiveData::class.java) return null
            // For LiveData<ApiResponse<User>>, apiResponseType is ApiResponse<User>, and User is
            // the type Gson decodes. Any other wrapper fails the require with
            // IllegalArgumentException.
            val apiResponseType = getParameterUpperBound(0, returnType as ParameterizedType)
            require(getRawType(apiResponseType) == ApiResponse::class.java) { "type must be ApiResponse" }
            return LiveDataCallAdapter<Any>(getParameterUpperBound(0, apiResponseType as ParameterizedType))
        }
    }

    private class LiveDataCallAdapter<T>(private val responseType: Type) : CallAdapter<T, LiveData<ApiResponse<T>>> {
        override fun responseType() = responseType

        override fun adapt(call: Call<T>): LiveData<ApiResponse<T>> = object : LiveData<ApiResponse<T>>() {
            // The flag is per LiveData instance, so the call is enqueued at most once even when
            // observers come and go.
            private val started = AtomicBoolean(false)

            override fun onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<T> {
                        override fun onResponse(call: Call<T>, response: Response<T>) {
                            // postValue is safe from whichever thread the callback runs on.
                            postValue(ApiResponse.create(response))
                        }

                        override fun onFailure(call: Call<T>, throwable: Throwable) {
                            postValue(ApiResponse.error(throwable))
                        }
                    })
                }
            }
        }
    }

    // Deferred<Response<T>>: completed when the call returns, cancelling it cancels the call
    private class DeferredCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Deferred::class.java) return null
            // For Deferred<Response<User>>, responseType is Response<User>, and User is passed to
            // Gson.
            val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
            require(getRawType(responseType) == Response::class.java) { "type must be Response" }
            return DeferredCallAdapter<Any>(getParameterUpperBound(0, responseType as ParameterizedType))
        }
    }

    private class DeferredCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Deferred<Response<T>>> {
        override fun responseType() = responseType

        override fun adapt(call: Call<T>): Deferred<Response<T>> {
            val deferred = CompletableDeferred<Response<T>>()
            deferred.invokeOnCompletion {
                // A failure ends in completeExceptionally, which leaves isCancelled false. Only an
                // explicit cancel of the Deferred reaches call.cancel().
                if (deferred.isCancelled) call.cancel()
            }
            // The call is enqueued right away, unlike in the LiveData adapter, so the request
            // starts when the service method is invoked.
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Non-2xx responses also complete normally; the caller inspects the Response.
                    deferred.complete(response)
                }

                override fun onFailure(call: Call<T>, throwable: Throwable) {
                    deferred.completeExceptionally(throwable)
                }
            })
            return deferred
        }
    }
}
