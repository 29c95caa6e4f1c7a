/*
 * Fetches the full issue report list from IssueReportsWS.issue_report_lists and gives the parsed
 * reports to the caller's success callback. The companion's execute finds or creates a factory for
 * the caller in a weak map and starts the generic task with no extra arguments. wsCallable makes
 * the web call and stores the response on the task, and postExecutionSuccessBlock reads that
 * stored response to parse the gps_guard_reports array.
 */
package com.alremex.mytaman.util.asyncTask.Complaint

import android.os.AsyncTask

import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.GPSGuardReportJSON
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Api.IssueReportsWS
import com.alremex.mytaman.util.webservice.Util

import org.json.JSONException
import java.util.WeakHashMap

class GetComplaintsTaskFactory : GenericAsyncTaskFactory() {

    companion object {

        /**
         * Keys are held weakly, so a caller that is no longer strongly reachable loses its entry;
         * the map is not synchronized.
         */
        private val callerPool = WeakHashMap<Any, GetComplaintsTaskFactory>()

        // One factory instance is kept per caller.
        private fun getInstance(caller : Any?) : GetComplaintsTaskFactory? {
            // A null caller yields null, but execute only passes a non-null caller, so its !!
            // never meets this case.
            return if(caller == null){
                null
            } else {
                if(callerPool.containsKey(caller)) {
                    callerPool.get(caller)
                } else {
                    val factory = GetComplaintsTaskFactory()
                    callerPool.put(caller, factory)
                    factory
                }
            }
        }

        fun execute(caller : Any, baseActivity : BaseActivity, taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?, taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?, taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?, taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable?, networkConnectionErrorMessageMode : BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode):AsyncTask<Void, Void, Util.BaseResponse>{
            // No trailing arguments are passed because wsCallable does not read any.
            return getInstance(caller)!!.executeGenericAsyncTask(baseActivity, this::class.simpleName, taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode)
        }
    }

    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable? {
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            override fun call(): Util.Response? {
                // Saving the response on the task lets postExecutionSuccessBlock read it after the
                // call.
                task.response = IssueReportsWS.issue_report_lists()
                return task.response as Util.Response
            }
        }
    }

    /**
     * The callables here have non-null types, so they are called directly without safe calls.
     */
    override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?, taskSuccessCallable: TaskSuccessCallable, taskSuccessCleanupCallable: TaskSuccessCleanupCallable, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable? {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
            override fun call(): Any? {
                try{
                    // A missing or wrongly typed key throws JSONException, which is only printed,
                    // and the reports never reach the callback.
                    val reportJSON = (task?.response as Util.Response).json.getJSONArray("gps_guard_reports")
                    val reports = GPSGuardReportJSON.parseGPSGuardReportList(reportJSON)

                    taskSuccessCallable.call(reports)

                } catch (e : JSONException){
                    e.printStackTrace()
                } finally {
                    // Always runs, even when parsing failed, so callers can rely on cleanup after
                    // every successful response.
                    taskSuccessCleanupCallable.call()
                }
                return super.call()
            }

        }
    }

}
