/*
 * Turns a Retrofit response or a thrown error into one of two outcomes, Success holding the parsed
 * body or Error holding a message. create accepts a response only after it passes every nested
 * check on the MyTaman wrapper and its PegasusWork payload.
 */
package com.alremex.mytaman.pegasuswork.data.network

import com.alremex.mytaman.pegasuswork.data.network.response.BaseResponse

import retrofit2.Response

sealed class ApiResponse<T> {
    companion object {
        /**
         * The unchecked cast of response.body() to T produces the warning suppressed here.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // Empty body
                if (body == null || response.code() == 204) {
                    ApiResponse.Error("Server response empty")
                } else {
                    if (body is BaseResponse.MyTaman<*>) {
                        if (body.status) {
                            // Body success
                            if (body.response is BaseResponse.PegasusWork) {
                                val work = body.response as BaseResponse.PegasusWork
                                // Only a PegasusWork status of 101 counts as success, and the
                                // whole outer body is returned, not just its inner response.
                                if (work.status == 101) {
                                    Success(body = response.body() as T)
                                } else {
                                    // A status of 5 whose error_message starts with "Bad id" gives
                                    // "[5]: Bad id".
                                    Error("[${work.status}]: ${work.error_message!![0]}")
                                }
                            } else {
                                Error("Invalid Pegasus Work response")
                            }
                        } else {
                            // body.status is false on this branch, so the message reads "[false]:
                            // " followed by the first error_message entry.
                            Error("[${body.status}]: ${body.error_message!![0]}")
                        }
                    } else {
                        Error("Invalid MyTaman response")
                    }
                }
            } else {
                // Uses the raw error body text, falling back to the HTTP status message when that
                // text is null or empty.
                val errorMsg =
                    response.errorBody()?.string().let { if (it.isNullOrEmpty()) response.message() else it }
                ApiResponse.Error(errorMsg ?: "unknown error")
            }
        }

        /**
         * Wraps a failure thrown before any response existed, using "unknown error" when the
         * exception has no message.
         */
        fun <T> error(error: Throwable): ApiResponse<T> {
            return ApiResponse.Error(error.message ?: "unknown error")
        }
    }

    /**
     * Success case
     */
    class Success<T>(
        val body: T
    ) : ApiResponse<T>()
    /**
     * Error case
     */
    class Error<T>(val errorMessage: String) : ApiResponse<T>()
}
