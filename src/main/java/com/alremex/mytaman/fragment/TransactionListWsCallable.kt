/*
 * Runs the transaction-list web-service call with the first argument as its String parameter and
 * stores the response on the task, where TransactionListSuccessBlock reads it.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.webservice.Api.TamanHouseAccountTransactionWS
import com.alremex.mytaman.util.webservice.Util

class TransactionListWsCallable(private val task: BaseAsyncTaskWithoutActivity, private val arguments: Array<out Any?>) : BaseAsyncTaskWithoutActivity.WSCallable() {

    override fun call(): Util.Response {
        task.response = TamanHouseAccountTransactionWS.taman_house_account_transaction_list(arguments[0] as String)
        return task.response as Util.Response
    }
}
