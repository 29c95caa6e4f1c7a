/*
 * Resets the tab activity's back handler to its default, then pops to the base screen, returning
 * null.
 */
package com.alremex.mytaman.fragment

internal class PaymentSuccessPopAction(private val callable: PaymentSuccessBackCallable) :
    () -> Unit? {
    @Throws(Exception::class)
    override fun invoke(): Unit? {
        callable.fragment.baseTabActivity!!.setDefaultBackCallable()
        callable.fragment.baseTabActivity!!.popToBase()
        return null
    }
}
