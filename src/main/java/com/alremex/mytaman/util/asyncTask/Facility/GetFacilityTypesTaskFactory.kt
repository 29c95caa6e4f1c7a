/*
 * Fetches the facility types for one facility id from the web service and hands the parsed list to
 * the caller's success callback. execute picks a factory for the caller and starts the generic
 * task, passing the facility id as its last argument. wsCallable makes the request and stores the
 * reply on the task, and the success block then reads that reply back from the task and parses it.
 * The cleanup callback runs after the success block whether or not parsing succeeded.
 */
package com.alremex.mytaman.util.asyncTask.Facility

import android.os.AsyncTask
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.FacilityTypeJSON
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Api.FacilityWS
import com.alremex.mytaman.util.webservice.Util.BaseResponse
import com.alremex.mytaman.util.webservice.Util.Response
import org.json.JSONException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.WeakHashMap

class GetFacilityTypesTaskFactory : GenericAsyncTaskFactory() {

    override fun wsCallable(
        task: BaseAsyncTaskWithoutActivity,
        vararg arguments: Any?
    ): BaseAsyncTaskWithoutActivity.WSCallable {
        // The first extra argument is the facility id that execute passes last; if it is any other
        // type, this cast throws ClassCastException before any request is made.
        val facility_id = arguments[0] as String
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(ConnectException::class, UnknownHostException::class)
            override fun call(): BaseResponse {
                // The reply is stored on the task as well as returned, because the success block
                // reads it back from task.response rather than receiving it as a parameter.
                task.response = FacilityWS.facility_types_list(LoginUser.getCurrentUser(), installationId, facility_id)
                return task.response as Response
            }
        }
    }

    override fun postExecutionSuccessBlock(
        task: BaseAsyncTaskWithoutActivity?,
        taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?,
        taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?,
        vararg arguments: Any?
    ): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Throws(Exception::class)
            override fun call(): Any {
                try {
                    try {
                        // This depends on wsCallable having already filled task.response with a
                        // Response; a null task or a reply of another type makes this line throw.
                        val json = (task?.response as Response).json
                        // If "facility_types" is missing or is not an array, org.json throws
                        // JSONException, so the success callable is never reached.
                        val facility_types_array_list = json.getJSONArray("facility_types")
                        val facility_type_list =
                            FacilityTypeJSON.parseFacilityTypes(facility_types_array_list)

                        taskSuccessCallable?.call(facility_type_list)
                    } catch (e: JSONException) {
                        // A parse failure is only logged here, so the caller gets neither a
                        // success call nor a failure call from this block.
                        e.printStackTrace()
                    }
                } finally {
                    // Cleanup runs on every way out of the try, including exceptions other than
                    // JSONException that still propagate after it.
                    taskSuccessCleanupCallable?.call()
                }
                return super.call()
            }
        }
    }

    companion object {
        /**
         * Keys are held weakly, so a caller's factory is dropped once the caller is no longer
         * strongly reachable; lookups use the caller's equals and hashCode.
         */
        private val callerPool =
            WeakHashMap<Any, GetFacilityTypesTaskFactory>()

        // One factory per caller, created on first use
        private fun getInstance(caller: Any?): GetFacilityTypesTaskFactory? {
            return if (caller == null) {
                null
            } else if (callerPool.containsKey(caller)) {
                callerPool[caller]
            } else {
                val instance =
                    GetFacilityTypesTaskFactory()
                callerPool[caller] = instance
                instance
            }
        }

        fun execute(
            caller: Any,
            baseActivity: BaseActivity,
            taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable,
            taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?,
            taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?,
            taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable?,
            networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
            facilityId: String
        ): AsyncTask<Void, Void, BaseResponse?> {
            // caller is non-null here, so getInstance returns either the cached factory or a new
            // one. facilityId travels as the vararg that wsCallable reads as arguments[0].
            return getInstance(caller)!!.executeGenericAsyncTask(
                baseActivity,
                javaClass.kotlin.simpleName,
                taskSuccessCallable,
                taskSuccessCleanupCallable,
                taskFailureCallable,
                taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode,
                facilityId
            )
        }
    }
}
