/*
 * Callable whose call runs a PaymentSuccessPopAction built on itself, giving it access to the
 * payment fragment.
 */
package com.alremex.mytaman.fragment

import java.util.concurrent.Callable

internal class PaymentSuccessBackCallable(val fragment: TransactionPaymentWebFragment) :
    Callable<Unit> {
    override fun call() {
        runSuccess()
    }

    fun runSuccess() {
        PaymentSuccessPopAction(this).invoke()
    }
}
