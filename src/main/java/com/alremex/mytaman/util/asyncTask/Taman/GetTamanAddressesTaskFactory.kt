/*
 * Loads the address list for one taman id from the web service and passes it to the caller's
 * success callback with an extra entry placed at the front. execute reuses one factory per caller
 * and starts the generic task with the taman id as its last argument. wsCallable performs the
 * request and leaves the reply on the task, and the success block later parses it from there. The
 * success block then inserts the extra entry and calls the success callback. The cleanup callback
 * runs after the success block on every path.
 */
package com.alremex.mytaman.util.asyncTask.Taman

import android.os.AsyncTask
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.TamanAddressJSON
import com.alremex.mytaman.model.TamanAddress
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Api.TamanAddressWS
import com.alremex.mytaman.util.webservice.Util.BaseResponse
import com.alremex.mytaman.util.webservice.Util.Response
import org.json.JSONException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.WeakHashMap

class GetTamanAddressesTaskFactory : GenericAsyncTaskFactory() {

    override fun wsCallable(
        task: BaseAsyncTaskWithoutActivity,
        vararg arguments: Any?
    ): BaseAsyncTaskWithoutActivity.WSCallable {
        // The taman id arrives as the first extra argument from execute; if a value of another
        // type is passed, this cast throws ClassCastException before the request is made.
        val taman_id = arguments[0] as String
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(UnknownHostException::class, ConnectException::class)
            override fun call(): Response {
                // The reply is kept on the task because postExecutionSuccessBlock reads it from
                // task.response later, not from this return value.
                task.response = TamanAddressWS.taman_addresses(taman_id, installationId)
                return task.response as Response
            }
        }
    }

    override fun postExecutionSuccessBlock(
        task: BaseAsyncTaskWithoutActivity,
        taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable,
        taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?,
        vararg arguments: Any?
    ): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Throws(Exception::class)
            override fun call(): Any? {
                try {
                    try {
                        // This assumes wsCallable has already run and left a Response on the task.
                        val json = (task.response as Response).json
                        // If the "taman_address_list" key is absent or is not an array, org.json
                        // throws JSONException here, and the list is never built or delivered.
                        val taman_address_list_array_list = json.getJSONArray("taman_address_list")
                        val taman_address_list: ArrayList<TamanAddress>
                        if (taman_address_list_array_list == null) {
                            taman_address_list = ArrayList()
                        } else {
                            taman_address_list =
                                TamanAddressJSON.parseTamanAdressList(taman_address_list_array_list)
                        }
                        // Placeholder entry at the top of the list
                        val tamanAddress = TamanAddress()
                        // The entry has id "-1" and an empty address, so it differs from the
                        // parsed entries only by these fixed values.
                        tamanAddress.id = "-1"
                        tamanAddress.address = ""
                        // Inserting at index 0 shifts every parsed address up by one; for example,
                        // 3 parsed addresses give a list of 4, with the first real address at
                        // index 1.
                        taman_address_list.add(0, tamanAddress)
                        // Even an empty parsed list reaches the callback with size 1, holding only
                        // the inserted entry.
                        taskSuccessCallable.call(taman_address_list)
                    } catch (e: JSONException) {
                        // On a parse error, the failure is only printed, and no list is delivered
                        // to the caller.
                        e.printStackTrace()
                    }
                } finally {
                    // Cleanup runs whether parsing succeeded, hit JSONException, or threw anything
                    // else.
                    taskSuccessCleanupCallable?.call()
                }
                return super.call()
            }
        }
    }

    companion object {
        /**
         * Weak keys let a caller's cached factory be dropped once that caller is no longer
         * strongly reachable; matching uses the caller's equals and hashCode.
         */
        private val callerPool =
            WeakHashMap<Any, GetTamanAddressesTaskFactory>()

        // One factory per caller, created on first use
        private fun getInstance(caller: Any?): GetTamanAddressesTaskFactory? {
            return if (caller == null) {
                null
            } else if (callerPool.containsKey(caller)) {
                callerPool[caller]
            } else {
                val instance =
                    GetTamanAddressesTaskFactory()
                callerPool[caller] = instance
                instance
            }
        }

        fun execute(
            caller: Any,
            baseActivity: BaseActivity,
            taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?,
            taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?,
            taskFailureCallable: GenericAsyncTaskFactory.TaskFailureCallable?,
            taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable?,
            networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
            tamanId: String
        ): AsyncTask<Void, Void, BaseResponse?> {
            // Because caller cannot be null, getInstance always yields a factory here. tamanId is
            // forwarded as the vararg that wsCallable reads as arguments[0].
            return getInstance(caller)!!.executeGenericAsyncTask(
                baseActivity,
                javaClass.kotlin.simpleName,
                taskSuccessCallable,
                taskSuccessCleanupCallable,
                taskFailureCallable,
                taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode,
                tamanId
            )
        }
    }
}
