package com.alremex.mytaman.fragment

internal class PaymentSuccessAction(private val callable: PaymentSuccessCallable1) :
    () -> Unit? {
    @Throws(Exception::class)
    override fun invoke(): Unit? {
        callable.fragment.baseTabActivity!!.popToBase()
        return null
    }
}
