/*
 * Records one transaction on a house account, with amount, item, user, timestamps and an optional
 * invoice.
 */
package com.alremex.mytaman.model

import java.util.Date

class TamanHouseAccountTransaction {
    var id : Long = 0
    var amount : Double = 0.0
    /**
     * Reading created_at or updated_at before they are set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var created_at : Date
    lateinit var updated_at : Date
    var item : String = ""
    var billplz_id : String = ""
    var user : TamanUser = TamanUser()
    var taman_house_account_id : Long = 0
    var invoice : Invoice? = null
}
