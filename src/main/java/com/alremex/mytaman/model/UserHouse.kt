/*
 * Serializable link between an owner and a house in a taman, with the house address.
 */
package com.alremex.mytaman.model

import java.io.Serializable

class UserHouse : Serializable {
    var tamanId: Long = 0
    var ownerId: Long = 0
    var houseId: Long = 0
    var address: String = ""
    var pegasusVPUnitId: String? = null
}
