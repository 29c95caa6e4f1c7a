/*
 * Callable whose call runs a PaymentSuccessAction, which pops the payment fragment's tab activity
 * to its base.
 */
package com.alremex.mytaman.fragment

import java.util.concurrent.Callable

internal class PaymentSuccessDoneCallable(val fragment: TransactionPaymentWebFragment) :
    Callable<Unit> {
    override fun call() {
        runSuccess()
    }

    fun runSuccess() {
        PaymentSuccessAction(this).invoke()
    }
}
