/*
 * Finishes a door-open attempt once the unlock write completes: logs success or failure and any
 * exception message, then ends scanning and disconnects the module.
 */
package com.alremex.mytaman.fragment

import android.util.Log
import com.melrelix.modulekit.MTModule
import com.melrelix.modulekit.MTModuleManager
import com.melrelix.modulekit.ModuleException
import com.melrelix.modulekit.interfaces.WriteCallback

internal class OpenDoorWriteCallback(private val task: OpenDoorConnectionListener, private val device: MTModule): WriteCallback {

    override fun write(succsess: Boolean, e: ModuleException?) {

        if (succsess) {
            Log.d("SmartAccessDashboard", "write data success")
        } else {
            Log.d("SmartAccessDashboard", "write data fail")
        }

        if (null != e) {
            Log.d("SmartAccessDashboard", e.getMsg())
        }
        // Runs after every write, whether or not it succeeded, and releases the module connection
        // afterwards.
        task.fragment.stopScanning(true)
        MTModuleManager.getInstance(task.fragment.baseTabActivity).disconnect(device)
    }
}
