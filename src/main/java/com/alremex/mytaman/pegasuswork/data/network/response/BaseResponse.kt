/*
 * Defines the response shapes the other responses build on: an abstract base with an integer
 * status and optional error messages.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

object BaseResponse {

    abstract class PegasusWork(
        var status: Int = 0,
        var error_message: Array<String>? = null
    )

    /**
     * A generic wrapper whose status is a Boolean and whose payload can be any type.
     */
    class MyTaman <PegasusWorkResponse>(
        var status: Boolean = false,
        var error_message: Array<String>? = null,
        var response: PegasusWorkResponse? = null
    )
}
