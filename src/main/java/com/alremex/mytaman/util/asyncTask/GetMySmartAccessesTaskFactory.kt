/*
 * Fetches smart-device accesses and temporary user smart codes from MySmartAccessWS on a generic
 * async task, then parses both JSON arrays and hands the two lists to the caller's success
 * callback. The web-service callable stores its Util.Response on the task, and the success block
 * later reads that same task.response, so it depends on the callable having run first. The
 * companion keeps one factory per caller and forwards execute to the inherited
 * executeGenericAsyncTask.
 */
package com.alremex.mytaman.util.asyncTask

import android.os.AsyncTask

import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.MySmartAccessJSON
import com.alremex.mytaman.util.webservice.Api.MySmartAccessWS
import com.alremex.mytaman.util.webservice.Util

import org.json.JSONException

import java.net.ConnectException
import java.net.UnknownHostException
import java.util.WeakHashMap

class GetMySmartAccessesTaskFactory : GenericAsyncTaskFactory() {

    override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any): BaseAsyncTaskWithoutActivity.WSCallable {
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(ConnectException::class, UnknownHostException::class)
            public override fun call(): Util.Response {
                // The response is kept on the task as well as returned, because the success block
                // reads it from task.response rather than being handed it.
                task.response = MySmartAccessWS.my_smart_accesses()
                return task.response as Util.Response
            }
        }
    }

    override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?, taskSuccessCallable: TaskSuccessCallable, taskSuccessCleanupCallable: TaskSuccessCleanupCallable, vararg arguments: Any): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            override fun call(): Any? {
                try {
                    try {

                        // Both arrays are read before either is parsed; if either key is absent,
                        // getJSONArray throws JSONException and the success callable is never
                        // reached.
                        val smartDevicePortionJSON = (task?.response as Util.Response).json.getJSONArray("smart_devices")
                        val temUserSmartCodePortionJSON = (task.response as Util.Response).json.getJSONArray("temp_user_smart_codes")
                        val smartDeviceList = MySmartAccessJSON.parseMySmartDeviceList(smartDevicePortionJSON)
                        val smartCodeList = MySmartAccessJSON.parseMySmartCodeList(temUserSmartCodePortionJSON)
                        // The success callable gets two arguments in fixed order: the device list
                        // first, then the code list.
                        taskSuccessCallable.call(*arrayOf(smartDeviceList,smartCodeList))

                    } catch (e: JSONException) {
                        // Parse errors are only logged and swallowed, so the caller receives no
                        // data from this block.
                        e.printStackTrace()
                    }

                } finally {
                    // Runs on every exit from the try, including swallowed JSON errors and
                    // exceptions that propagate.
                    taskSuccessCleanupCallable.call()
                }

                // Reached only when no exception escaped; the return value comes from the base
                // PostExecutionSuccessCallable.
                return super.call()
            }

        }
    }

    companion object {

        // One factory instance per caller
        private val callerPool = WeakHashMap<Any, GetMySmartAccessesTaskFactory>()

        fun execute(
            caller: Any,
            baseActivity: BaseActivity,
            taskSuccessCallable: TaskSuccessCallable?,
            taskSuccessCleanupCallable: TaskSuccessCleanupCallable?,
            taskFailureCallable: TaskFailureCallable?,
            taskPreTaskFailureCallable: TaskPreTaskFailureCallable?,
            networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode
        ): AsyncTask<Void, Void, Util.BaseResponse> {

            // caller has a non-null type here, so getInstance never takes its null branch from
            // this call.
            return getInstance(caller)!!.executeGenericAsyncTask(
                baseActivity,
                this::class.simpleName,
                taskSuccessCallable,
                taskSuccessCleanupCallable,
                taskFailureCallable,
                taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode
            )

        }

        /**
         * Returns the factory cached for this caller, creating and storing one on first use, so
         * repeated calls with the same caller reuse one instance. The WeakHashMap drops an entry
         * once its caller is no longer strongly referenced elsewhere.
         */
        private fun getInstance(caller: Any?): GetMySmartAccessesTaskFactory? {
            if (caller == null) {
                return null
            }
            val getMySmartAccessesTaskFactory: GetMySmartAccessesTaskFactory?
            if (callerPool.containsKey(caller)) {
                getMySmartAccessesTaskFactory = callerPool[caller]
            } else {
                getMySmartAccessesTaskFactory = GetMySmartAccessesTaskFactory()
                callerPool.put(caller, getMySmartAccessesTaskFactory)
            }
            return getMySmartAccessesTaskFactory
        }

    }
}
