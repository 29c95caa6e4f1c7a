/*
 * Plain mutable holder for a group's numeric id and name.
 */
package com.alremex.mytaman.model

class TamanGroup {
    var id: Long = 0
    var name: String = ""
}
