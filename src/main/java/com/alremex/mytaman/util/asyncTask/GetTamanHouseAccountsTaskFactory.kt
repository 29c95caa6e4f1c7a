/*
 * Loads the accounts of one house from TamanHouseAccountWS on a generic async task and passes the
 * parsed list to the caller's success callback. The house id given to execute is passed on as an
 * extra argument to executeGenericAsyncTask, and the web-service callable reads it back as the
 * first vararg. The callable stores its Util.Response on the task so the success block can read
 * task.response afterwards. A WeakHashMap in the companion gives each caller its own reused
 * factory.
 */
package com.alremex.mytaman.util.asyncTask

import android.os.AsyncTask

import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.TamanHouseAccountJSON
import com.alremex.mytaman.util.webservice.Api.TamanHouseAccountWS
import com.alremex.mytaman.util.webservice.Util

import org.json.JSONException

import java.net.ConnectException
import java.net.UnknownHostException
import java.util.WeakHashMap

class GetTamanHouseAccountsTaskFactory : GenericAsyncTaskFactory() {

    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any): BaseAsyncTaskWithoutActivity.WSCallable {
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(ConnectException::class, UnknownHostException::class)
            public override fun call(): Util.Response {
                // arguments[0] must be the String house id; an empty vararg throws
                // ArrayIndexOutOfBoundsException and a non-String value throws ClassCastException.
                task.response = TamanHouseAccountWS.taman_house_accounts_list_from_house(arguments[0] as String)
                // Returning the stored value keeps task.response and the callable's result the
                // same object.
                return task.response as Util.Response
            }
        }
    }

    /**
     * Unlike the smart-access factory, both callables are nullable here, so delivery and cleanup
     * are simply skipped when null is passed.
     */
    override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?, taskSuccessCallable: TaskSuccessCallable?, taskSuccessCleanupCallable: TaskSuccessCleanupCallable?, vararg arguments: Any): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            override fun call(): Any {
                try {
                    try {

                        // A missing taman_house_accounts key makes getJSONArray throw
                        // JSONException, which skips parsing and the success callable.
                        val portionJSON = (task?.response as Util.Response).json.getJSONArray("taman_house_accounts")
                        val tamanHouseAccountList = TamanHouseAccountJSON.parseTamanHouseAccountList(portionJSON)
                        // Delivers a single argument, the parsed account list.
                        taskSuccessCallable?.call(*arrayOf(tamanHouseAccountList))

                    } catch (e: JSONException) {
                        // Parse errors are logged and swallowed; the cleanup below still runs.
                        e.printStackTrace()
                    }

                } finally {
                    // Runs on every exit from the try, including exceptions that propagate past
                    // the JSONException catch.
                    taskSuccessCleanupCallable?.call()
                }

                // Reached only when nothing escaped the try.
                return super.call()
            }

        }
    }

    companion object {

        // One factory instance per caller
        private val callerPool = WeakHashMap<Any, GetTamanHouseAccountsTaskFactory>()

        fun execute(
            caller: Any,
            baseActivity: BaseActivity,
            taskSuccessCallable: TaskSuccessCallable?,
            taskSuccessCleanupCallable: TaskSuccessCleanupCallable?,
            taskFailureCallable: TaskFailureCallable?,
            taskPreTaskFailureCallable: TaskPreTaskFailureCallable?,
            networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
            houseId: String
        ): AsyncTask<Void, Void, Util.BaseResponse> {

                // houseId is passed after the fixed arguments, and wsCallable expects to find it
                // as arguments[0].
                return getInstance(caller)!!.executeGenericAsyncTask(
                    baseActivity,
                    this::class.simpleName,
                    taskSuccessCallable,
                    taskSuccessCleanupCallable,
                    taskFailureCallable,
                    taskPreTaskFailureCallable,
                    networkConnectionErrorMessageMode,
                    houseId
                )

        }

        /**
         * Returns the factory cached for this caller, creating and storing one on first use. An
         * entry lasts only while its caller is strongly referenced elsewhere, after which the
         * WeakHashMap may drop it and a later call creates a new factory.
         */
        private fun getInstance(caller: Any?): GetTamanHouseAccountsTaskFactory? {
            if (caller == null) {
                return null
            }
            val getTamanHouseAccountsAsyncTaskFactory: GetTamanHouseAccountsTaskFactory?
            if (callerPool.containsKey(caller)) {
                getTamanHouseAccountsAsyncTaskFactory = callerPool.get(caller)
            } else {
                getTamanHouseAccountsAsyncTaskFactory = GetTamanHouseAccountsTaskFactory()
                callerPool.put(caller, getTamanHouseAccountsAsyncTaskFactory)
            }
            return getTamanHouseAccountsAsyncTaskFactory
        }

    }
}
