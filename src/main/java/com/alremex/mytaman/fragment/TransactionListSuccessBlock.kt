/*
 * Turns a finished transaction-list request into parsed transactions: it reads the response stored
 * on the task, parses its transactions array and passes the list to the success callable, then
 * runs the cleanup callable whether or not that worked.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.jsonparser.TamanHouseAccountTransactionJSON
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.webservice.Util
import org.json.JSONException

class TransactionListSuccessBlock(private val task: BaseAsyncTaskWithoutActivity?, private val taskSuccessCallable: GenericAsyncTaskFactory.TaskSuccessCallable?, private val taskSuccessCleanupCallable: GenericAsyncTaskFactory.TaskSuccessCleanupCallable?) : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
    override fun call(): Any? {
        try {
            try {
                // A null task or a response that is not a Util.Response throws here; only JSON
                // errors are caught below, but cleanup still runs.
                val jsonArray = (task?.response as Util.Response).json.getJSONArray("transactions")
                Log.d("transactions", jsonArray.toString())
                val list = TamanHouseAccountTransactionJSON.parseTamanHouseAccountTransactionList(jsonArray)
                if (taskSuccessCallable != null) {
                    taskSuccessCallable.call(list)
                }
            } catch (e: JSONException) {
                // A missing or malformed array is only printed, and the success callable is then
                // skipped.
                e.printStackTrace()
            }
        } finally {
            if (taskSuccessCleanupCallable != null) {
                taskSuccessCleanupCallable.call()
            }
        }
        return super.call()
    }
}
