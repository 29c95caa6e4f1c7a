/*
 * Fetches the taman group from the web service on an AsyncTask and hands the parsed group to the
 * caller's callbacks. The companion's execute finds or creates one factory per caller and starts
 * the generic task. The task runs wsCallable, which stores the response on the task, and
 * postExecutionSuccessBlock later reads that stored response, so it depends on wsCallable having
 * run first. On failure, postExecutionFailureBlock calls resetBusy before the optional failure
 * callback.
 */
package com.alremex.mytaman.util.asyncTask.Taman

import android.os.AsyncTask
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.TamanGroupJSON
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Api.TamanGroupWS
import com.alremex.mytaman.util.webservice.Util
import org.json.JSONException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.WeakHashMap

class GetTamanGroupTaskFactory : GenericAsyncTaskFactory() {

    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable {
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(UnknownHostException::class, ConnectException::class)
            override fun call(): Util.Response {
                // The response is stored on the task as well as returned, because the success
                // block reads it from task.response rather than from this return value.
                task.response = TamanGroupWS.mytaman_group()
                return task.response as Util.Response
            }
        }
    }

    override fun postExecutionSuccessBlock(
        task: BaseAsyncTaskWithoutActivity?,
        taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable,
        taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable,
        vararg arguments: Any?
    ): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Throws(Exception::class)
            override fun call(): Any? {
                try {
                    val response = task?.response as Util.Response
                    // getJSONObject throws JSONException when the key is missing or is not an
                    // object; that case skips the success callback but still runs cleanup.
                    val taman_group_json = response.json.getJSONObject("taman_group")
                    val tamanGroup = TamanGroupJSON.parseTamanGroup(taman_group_json)
                    taskSuccessCallable.call(tamanGroup)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // Cleanup runs after a success, after a caught JSONException, and when any
                    // other exception leaves the try.
                    taskSuccessCleanupCallable.call()
                }
                return super.call()
            }
        }
    }

    override fun postExecutionFailureBlock(taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?): BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
            @Throws(Exception::class)
            override fun call(): Any? {
                // resetBusy always runs first; the caller's failure callback is skipped when it is
                // null.
                resetBusy()
                taskFailureCallable?.call()
                return null
            }
        }
    }

    companion object {

        // One factory instance per caller
        private val callerPool = WeakHashMap<Any, GetTamanGroupTaskFactory>()

        fun execute(
            caller: Any, baseActivity: BaseActivity,
            taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?,
            taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?,
            taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?,
            taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable?,
            networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode
        ): AsyncTask<Void, Void, Util.BaseResponse> {
            // caller is a non-null Any here, so getInstance cannot return null and the !! cannot
            // fail; repeated calls from the same caller reuse one factory.
            return getInstance(caller)!!.executeGenericAsyncTask(
                baseActivity,
                this::class.simpleName,
                taskSuccessCallable, taskSuccessCleanupCallable,
                taskFailureCallable, taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode
            )
        }

        /**
         * WeakHashMap matches keys by equals and hashCode, so equal callers share one instance; an
         * entry disappears once its caller is no longer strongly reachable, and the next call then
         * creates a new factory.
         */
        private fun getInstance(caller: Any?): GetTamanGroupTaskFactory? {
            // A null caller gets no factory and nothing is stored.
            if (caller == null) {
                return null
            } else if (callerPool.containsKey(caller)) {
                return callerPool[caller]
            } else {
                val instance = GetTamanGroupTaskFactory()
                callerPool[caller] = instance
                return instance
            }
        }
    }
}
