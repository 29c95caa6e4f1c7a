/*
 * Fetches the list of houses for one taman id and hands the parsed list to the caller's callbacks,
 * using a per-caller factory pool. execute passes tamanId as the single extra argument, and
 * wsCallable reads it back to call the web service and stores the response on the task. The
 * success block then parses the houses array from that stored response, and cleanup runs whether
 * or not parsing succeeds.
 */
package com.alremex.mytaman.util.asyncTask.Taman

import android.os.AsyncTask
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.HouseJSON
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Api.HouseWS
import com.alremex.mytaman.util.webservice.Util
import org.json.JSONException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.WeakHashMap

class GetTamanHousesTaskFactory : GenericAsyncTaskFactory() {

    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable {
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(UnknownHostException::class, ConnectException::class)
            override fun call(): Util.Response {
                // arguments[0] must be the String tamanId from execute; an empty arguments array
                // or a non-String value throws here.
                task.response = HouseWS.taman_houses_list(arguments[0] as String)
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
                    // getJSONArray throws JSONException if houses is absent or is not an array;
                    // the exception is printed and the success callback is skipped.
                    val houses_json = response.json.getJSONArray("houses")
                    val houses = HouseJSON.parseHouseList(houses_json)
                    taskSuccessCallable.call(houses)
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

    companion object {

        // One factory instance per caller
        private val callerPool = WeakHashMap<Any, GetTamanHousesTaskFactory>()

        fun execute(
            caller: Any, baseActivity: BaseActivity,
            taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?,
            taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?,
            taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?,
            taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable?,
            networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
            tamanId: String
        ): AsyncTask<Void, Void, Util.BaseResponse> {

            // tamanId goes after the error mode as the one extra argument, which wsCallable reads
            // as arguments[0].
            return getInstance(caller)!!.executeGenericAsyncTask(
                baseActivity,
                this::class.simpleName,
                taskSuccessCallable, taskSuccessCleanupCallable,
                taskFailureCallable, taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode,tamanId
            )
        }

        /**
         * Returns the cached factory for this caller, or creates and stores one. Keys are held
         * weakly, so an entry goes once its caller is unreachable, and equal callers share one
         * instance.
         */
        private fun getInstance(caller: Any?): GetTamanHousesTaskFactory? {
            if (caller == null) {
                return null
            } else if (callerPool.containsKey(caller)) {
                return callerPool[caller]
            } else {
                val instance = GetTamanHousesTaskFactory()
                callerPool[caller] = instance
                return instance
            }
        }
    }
}
