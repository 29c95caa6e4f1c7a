/*
 * Creates or edits a single complaint, optionally with an image file, by running a web-service
 * call through the generic async task machinery. execute in the companion gets a factory for the
 * caller and passes the complaint and image on as positional varargs. wsCallable reads them back
 * by index and stores the service reply on the task. postExecutionSuccessBlock later reads that
 * stored reply and parses it into a complaint for the success callback. The varargs order,
 * complaint first and image second, must match between execute and wsCallable.
 */
package com.alremex.mytaman.util.asyncTask.Complaint

import android.os.AsyncTask

import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.GPSGuardReportJSON
import com.alremex.mytaman.model.Complaint
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Api.IssueReportsWS
import com.alremex.mytaman.util.webservice.Util

import java.io.File
import java.util.WeakHashMap
import java.net.ConnectException
import java.net.UnknownHostException

import org.json.JSONException

class CreateOrUpdateComplaintTaskFactory : GenericAsyncTaskFactory() {
    /**
     * Arguments are read only when the callable runs, so the varargs passed in by execute must
     * hold the complaint at index 0 and a nullable File at index 1.
     */
    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable {
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {


            @Throws(ConnectException::class, UnknownHostException::class)
            override fun call(): Util.Response {
                val gps_guard_report = arguments[0] as Complaint
                val image = arguments[1] as File?

                // An empty id means the complaint has not been created yet
                if (gps_guard_report.id == "")
                    task.response = IssueReportsWS.create_issue_report(gps_guard_report, image) as Util.BaseResponse
                else {
                    task.response = IssueReportsWS.edit_issue_report(gps_guard_report, image) as Util.BaseResponse
                }
                // The reply is both stored on the task and returned, so the runner and the later
                // success block see the same object.
                return task.response as Util.Response
            }


        }
    }

    override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?, taskSuccessCallable: TaskSuccessCallable?, taskSuccessCleanupCallable: TaskSuccessCleanupCallable?, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {


            @Throws(Exception::class)
            override fun call(): Any {
                try {
                    try {
                        // Reads the nested gps_guard_report object from the reply that wsCallable
                        // stored; if the key is missing a JSONException is thrown and the success
                        // callback is skipped.
                        val jsonVisitor = (task?.response as Util.Response).json.getJSONObject("gps_guard_report")

                        val complaint = GPSGuardReportJSON.parseGPSGuardReport(jsonVisitor)
                        taskSuccessCallable?.call(complaint)
                    } catch (je: JSONException) {
                        // A parse failure is only printed and does not propagate, so the task
                        // still completes through the success path but delivers no complaint.
                        je.printStackTrace()
                    }

                } finally {
                    // Runs after a successful parse, after a swallowed JSONException and also if
                    // the success callable throws, so cleanup happens once on every pass through
                    // this block.
                    taskSuccessCleanupCallable?.call()
                }
                return super.call()
            }
        }
    }

    companion object {


        // One factory instance per caller
        private val callerPool = WeakHashMap<Any, CreateOrUpdateComplaintTaskFactory>()

        fun execute(caller: Any,
                    baseActivity: BaseActivity,
                    taskSuccessCallable: TaskSuccessCallable?,
                    taskSuccessCleanupCallable: TaskSuccessCleanupCallable?,
                    taskFailureCallable: TaskFailureCallable?,
                    taskPreTaskFailureCallable: TaskPreTaskFailureCallable?,
                    networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
                    complaint: Complaint, image: File?): AsyncTask<Void, Void, Util.BaseResponse> {
            // caller is non-null here, so getInstance always returns a factory and the !! cannot
            // fail.
            val instance = getInstance(caller)
            return instance!!.executeGenericAsyncTask(baseActivity, this::class.simpleName, taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode, complaint, image)
        }

        /**
         * Returns the cached factory for this caller, creating and storing one on first use;
         * callers that are equal by equals and hashCode share one factory, and a null caller
         * returns null without touching the pool.
         */
        private fun getInstance(caller: Any?): CreateOrUpdateComplaintTaskFactory? {
            if (caller == null)
                return null
            else {
                return if (CreateOrUpdateComplaintTaskFactory.callerPool.containsKey(caller)) {
                    CreateOrUpdateComplaintTaskFactory.callerPool[caller]
                } else {
                    val Callable_factory = CreateOrUpdateComplaintTaskFactory()
                    CreateOrUpdateComplaintTaskFactory.callerPool[caller] = Callable_factory
                    Callable_factory
                }
            }
        }
    }
}
