/*
 * Callback told which MTModule changed and its new ConnectionState.
 */
package com.melrelix.modulekit.interfaces;

import com.melrelix.modulekit.MTModule;
import com.melrelix.modulekit.enums.ConnectionState;

public interface ModuleChangeConnection {
    void onDeviceChangeStatus(MTModule module, ConnectionState state);
}
