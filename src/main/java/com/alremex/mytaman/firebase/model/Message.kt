/*
 * Mutable chat message holder; date defaults to the instance's creation time.
 */
package com.alremex.mytaman.firebase.model

import java.util.Date

class Message {
    var user: String = ""
    var userId: String = ""
    var message: String = ""
    var date: Date = Date()
}
