/*
 * Holds a device registered to a taman, with its name, network and Bluetooth identifiers, a guid
 * and value1.
 */
package com.alremex.mytaman.model

class SmartDevice {
    var id : String = ""
    var name : String = ""
    var taman_id : String = ""
    var mac_address : String = ""
    var bluetooth_mac_address : String = ""
    var bluetooth_name : String = ""
    var guid : String = ""
    var value1 : String = ""
}
