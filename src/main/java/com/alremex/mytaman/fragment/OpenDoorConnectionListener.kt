/*
 * Reacts to BLE link changes for the door module. On connect it writes an unlock frame built from
 * the current user's id, and on a failed connection or a disconnect it ends scanning as
 * unsuccessful. The outcome of the write goes to OpenDoorWriteCallback, which also disconnects the
 * module.
 */
package com.alremex.mytaman.fragment

import com.melrelix.modulekit.MTModule
import com.melrelix.modulekit.enums.ConnectionState
import com.melrelix.modulekit.interfaces.ModuleChangeConnection
import com.alremex.mytaman.model.LoginUser

internal class OpenDoorConnectionListener(val fragment: SmartAccessDashboardFragment) : ModuleChangeConnection {
    override fun onDeviceChangeStatus(module: MTModule, state: ConnectionState?) {

        // A null state is ignored.
        state?.let {
            when (it) {
                ConnectionState.DeviceLinkStatus_Connected -> {
                    val id: String = LoginUser.getCurrentUser().id
                    // The id is left-padded with zeros to eight characters, so "42" becomes
                    // "00000042", and placed between fixed hex text.
                    val unlockData: String = "020010FFFFFFFFFFFF815005FF01" + id.padStart(8, '0') + "FF03"
                    module.writeData(
                        fragment.hexStringToByteArray(unlockData),
                        OpenDoorWriteCallback(this, module)
                    );
                }
                ConnectionState.DeviceLinkStatus_ConnectFailed, ConnectionState.DeviceLinkStatus_Disconnect -> {
                    fragment.stopScanning(false)
                }

                else -> {

                }
            }
        }

    }

}
