/*
 * Mutable chat channel holder; every property has a default, so a no-argument constructor exists
 * and all fields start empty or null.
 */
package com.alremex.mytaman.firebase.model

import java.util.Date
import java.util.HashMap

class Channel {
    var date: String = ""
    var dateVal: Date? = null
    var latest_msg: String = ""
    var name: String = ""
    var channel: String = ""
    var chat_type: String = ""
    var profile_image: String = ""
    var user_id_list: HashMap<String, String> = HashMap()
}
