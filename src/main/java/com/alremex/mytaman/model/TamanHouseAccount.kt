/*
 * Links a house in a taman to a user by numeric id and an account code.
 */
package com.alremex.mytaman.model

class TamanHouseAccount {
    var id : String = ""
    var taman_id : String = ""
    var house_id : String = ""
    var user_id = 0
    var account_code : String = ""
}
