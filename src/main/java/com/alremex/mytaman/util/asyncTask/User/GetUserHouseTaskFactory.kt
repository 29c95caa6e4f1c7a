/*
 * Builds a background task that fetches the users of one house and hands the parsed list to the
 * caller's success callback. The companion keeps one factory per caller in a weak map and
 * delegates to the inherited executeGenericAsyncTask. The task then runs wsCallable to call the
 * network and the block built by postExecutionSuccessBlock to parse the "users" array. The house
 * id is the only trailing argument passed in, and wsCallable reads it back as its first vararg.
 */
package com.alremex.mytaman.util.asyncTask.User

import android.os.AsyncTask
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.UserJSON
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Api.HouseWS
import com.alremex.mytaman.util.webservice.Util
import org.json.JSONException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.WeakHashMap

/**
 * Factory to get the list of users of a house from the server
 */
class GetUserHouseTaskFactory: GenericAsyncTaskFactory(){
    companion object {

        /**
         * Keyed weakly on the caller, so an entry can vanish once the caller is no longer strongly
         * referenced elsewhere. Repeated calls from the same caller reuse one factory.
         */
        private val callerPool = WeakHashMap<Any, GetUserHouseTaskFactory>()
        fun execute(caller: Any,
                    baseActivity: BaseActivity,
                    taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?,
                    taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?,
                    taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?,
                    taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable?,
                    networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
                    houseId: String): AsyncTask<Void, Void, Util.BaseResponse> {
            // caller is declared non-null here, so getInstance always returns a factory and the !!
            // cannot fail.
            return getInstance(caller)!!.executeGenericAsyncTask(baseActivity,
                    this.javaClass.kotlin.simpleName,
                    taskSuccessCallable,
                    taskSuccessCleanupCallable,
                    taskFailureCallable,
                    taskPreTaskFailureCallable,
                    networkConnectionErrorMessageMode,
                    houseId)
        }

        /**
         * Returns null only for a null caller. Otherwise it looks up the stored factory, or
         * creates and stores one. For example, two execute calls with the same caller object share
         * one instance.
         */
        private fun getInstance(caller: Any?): GetUserHouseTaskFactory? {
            var instance: GetUserHouseTaskFactory? = null
            if (caller == null) {
                instance = null
            } else if (callerPool.containsKey(caller)) {
                instance = callerPool[caller]
            } else {
                instance = GetUserHouseTaskFactory()
                callerPool[caller] = instance
            }
            return instance
        }
    }

    override fun wsCallable(task: BaseAsyncTaskWithoutActivity,
                            vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable {
        return object: BaseAsyncTaskWithoutActivity.WSCallable(){
            @Throws(UnknownHostException::class, ConnectException::class)
            override fun call(): Util.Response? {
                // The first argument is cast to String, so a non-string house id fails with
                // ClassCastException. The response is also stored on the task so the success block
                // can read it later.
                task.response = HouseWS.house_users_list(arguments[0] as String)
                return task.response as Util.Response
            }
        }
    }

    override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?,
                                           taskSuccessCallable: TaskSuccessCallable,
                                           taskSuccessCleanupCallable: TaskSuccessCleanupCallable,
                                           vararg arguments: Any?): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable? {
        return object: BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
            override fun call(): Any {
                try {
                    // A body without a "users" array throws JSONException here, which skips the
                    // success callback and only prints the trace.
                    val resp = (task?.response as Util.Response).json.getJSONArray("users")
                    val obj = UserJSON.parseTamanUsersList(resp)
                    taskSuccessCallable.call(obj)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // Runs after the parse attempt whether or not it threw a JSONException.
                    taskSuccessCleanupCallable.call()
                }
                return super.call()
            }
        }
    }
}
