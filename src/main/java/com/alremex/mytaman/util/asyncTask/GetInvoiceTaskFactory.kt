/*
 * Fetches one invoice through the generic async task machinery. execute gets or creates a factory
 * for the caller and starts a task with the invoice id as its only extra argument. wsCallable
 * reads that id back as args[0], calls the invoice web service and stores the response on the
 * task. On success, postExecutionSuccessBlock parses the response's invoice object, hands the
 * result to the success callable and then runs the cleanup callable.
 */
package com.alremex.mytaman.util.asyncTask

import android.os.AsyncTask

import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.jsonparser.InvoiceJSON
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.util.webservice.Api.InvoiceWS
import com.alremex.mytaman.util.webservice.Util

import java.net.ConnectException
import java.net.UnknownHostException

import org.json.JSONException
import java.util.WeakHashMap

class GetInvoiceTaskFactory : GenericAsyncTaskFactory() {
    override fun wsCallable(
        task: BaseAsyncTaskWithoutActivity,
        vararg args: Any?
    ): BaseAsyncTaskWithoutActivity.WSCallable {
        // args[0] is the invoiceId that execute passes last to executeGenericAsyncTask.
        val invoiceID = args[0] as String
        return object : BaseAsyncTaskWithoutActivity.WSCallable() {
            @Throws(ConnectException::class, UnknownHostException::class)
            override fun call(): Util.Response {
                // The response is saved on the task so that the success block can read it later.
                task.response = InvoiceWS.show_invoice(
                    LoginUser.getCurrentUser(),
                    invoiceID,
                    installationId
                )
                return task.response as Util.Response
            }
        }
    }

    override fun postExecutionSuccessBlock(
        task: BaseAsyncTaskWithoutActivity?,
        taskSuccessCallable: TaskSuccessCallable?,
        taskSuccessCleanupCallable: TaskSuccessCleanupCallable?,
        vararg args: Any?
    ): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
        return object : BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Throws(Exception::class)
            override fun call(): Any {
                try {
                    val response = task?.response as Util.Response
                    // Reads the JSON stored by wsCallable; if the invoice key is missing, this
                    // throws JSONException.
                    val invoiceJSON_json =
                        response.json.getJSONObject("invoice")
                    val invoice = InvoiceJSON.parseInvoice(invoiceJSON_json)
                    taskSuccessCallable?.call(invoice)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // Runs on every path out of the try, whether parsing succeeded or threw.
                    taskSuccessCleanupCallable?.call()
                }
                return super.call()
            }
        }
    }

    companion object {
        /**
         * Weak keys let a caller's factory be dropped once the caller is no longer strongly
         * referenced, while repeated calls from the same caller reuse one factory.
         */
        private val callerPool =
            WeakHashMap<Any?, GetInvoiceTaskFactory>()

        /**
         * Get an invoice by its id
         * @param caller : used to identify the instance of this factory class.
         * @param invoiceId : id of the invoice to get
         */
        fun execute(
            caller: Any,
            baseActivity: BaseActivity,
            taskSuccessCallable: TaskSuccessCallable,
            taskSuccessCleanupCallable: TaskSuccessCleanupCallable,
            taskFailureCallable: TaskFailureCallable,
            taskPreTaskFailureCallable: GenericAsyncTaskFactory.TaskPreTaskFailureCallable,
            networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode,
            invoiceId: String
        ): AsyncTask<Void, Void, Util.BaseResponse> {
            val inst = getInstance(
                caller
            )
            // getInstance returns null only for a null caller, which the non-null caller parameter
            // rules out, so the !! always holds here.
            return inst!!.executeGenericAsyncTask(
                baseActivity,
                this::class.simpleName,
                taskSuccessCallable,
                taskSuccessCleanupCallable,
                taskFailureCallable,
                taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode,
                invoiceId
            )
        }

        /**
         * Looks up the caller by equals and hashCode; a caller seen for the first time gets a new
         * factory, which is stored for later calls.
         */
        private fun getInstance(caller: Any?): GetInvoiceTaskFactory? {
            if (caller != null) {
                return if (callerPool.containsKey(caller)) {
                    callerPool[caller]
                } else {
                    val inst =
                        GetInvoiceTaskFactory()
                    callerPool[caller] = inst
                    inst
                }
            }
            return null
        }
    }
}
