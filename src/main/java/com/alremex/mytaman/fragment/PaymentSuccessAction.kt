/*
 * Success action that returns the payment fragment's tab activity to its base screen, returning
 * null.
 */
package com.alremex.mytaman.fragment

internal class PaymentSuccessAction(private val callable: PaymentSuccessDoneCallable) :
    () -> Unit? {
    @Throws(Exception::class)
    override fun invoke(): Unit? {
        callable.fragment.baseTabActivity!!.popToBase()
        return null
    }
}
