/*
 * Callable, used as a Done or back action, that returns the payment fragment's tab activity to its
 * base.
 */
package com.alremex.mytaman.fragment

import java.util.concurrent.Callable

internal class PaymentSuccessPopToBase(private val fragment: TransactionPaymentWebFragment) : Callable<Void> {

    @Throws(Exception::class)
    override fun call(): Void? {
        fragment.getBaseTabActivity()!!.popToBase()
        return null
    }
}
