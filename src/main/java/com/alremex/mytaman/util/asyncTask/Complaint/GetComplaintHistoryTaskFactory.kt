/*
 * Fetches one issue report's history from IssueReportsWS.show_issue_report and gives the parsed
 * history list and report to the caller's success callback. The companion's execute finds or
 * creates a factory for the caller and starts the generic task with the report id as its trailing
 * argument. wsCallable makes the web call and stores the response on the task, and
 * postExecutionSuccessBlock later parses that stored response.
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

class GetComplaintHistoryTaskFactory : GenericAsyncTaskFactory() {
    companion object {

        /**
         * Keys are held weakly, so an entry goes away once its caller is no longer strongly
         * reachable; the map is not synchronized.
         */
        private val callerPool = WeakHashMap<Any, GetComplaintHistoryTaskFactory>()

        // One factory instance is kept per caller.
        private fun getInstance(caller : Any?) : GetComplaintHistoryTaskFactory? {
            // A null caller gets no factory, but execute takes a non-null caller, so its !! is
            // never applied to this branch.
            return if(caller == null){
                null
            } else {
                if(callerPool.containsKey(caller)) {
                    callerPool.get(caller)
                } else {
                    val factory = GetComplaintHistoryTaskFactory()
                    callerPool.put(caller, factory)
                    factory
                }
            }
        }

        /**
         * reportId is forwarded as the only extra argument, and wsCallable reads it back as
         * arguments[0].
         */
        fun execute(caller : Any, baseActivity : BaseActivity, taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?, taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?, taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?, taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable?, networkConnectionErrorMessageMode : BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode, reportId: String):AsyncTask<Void, Void, Util.BaseResponse>{
            return getInstance(caller)!!.executeGenericAsyncTask(baseActivity, this::class.simpleName, taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode, reportId)
        }
    }

    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable? {
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            override fun call(): Util.Response? {
                // A non-String in the first slot throws ClassCastException, and an empty argument
                // list throws an index exception.
                val id = arguments[0] as String
                // Storing the response on the task is how postExecutionSuccessBlock gets it later.
                task.response = IssueReportsWS.show_issue_report(id)
                return task.response as Util.Response
            }
        }
    }

    override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?, taskSuccessCallable: TaskSuccessCallable?, taskSuccessCleanupCallable: TaskSuccessCleanupCallable?, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable? {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
            override fun call(): Any? {
                try{
                    // A missing or wrongly typed key throws JSONException, which is only printed,
                    // so the success callback never runs.
                    val historyJSON = (task?.response as Util.Response).json.getJSONArray("issue_report_histories")
                    val histories = GPSGuardReportJSON.parseIssueReportHistoryList(historyJSON)
                    val reportJSON = (task?.response as Util.Response).json.getJSONObject("gps_guard_report")
                    val report = GPSGuardReportJSON.parseGPSGuardReport(reportJSON)

                    taskSuccessCallable?.call(histories, report)

                } catch (e : JSONException){
                    e.printStackTrace()
                } finally {
                    // Runs whether parsing succeeded or not, so cleanup still happens when the
                    // success callback is skipped.
                    taskSuccessCleanupCallable?.call()
                }
                return super.call()
            }

        }
    }

}
