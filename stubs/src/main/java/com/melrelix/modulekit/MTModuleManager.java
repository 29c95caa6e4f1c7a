/*
 * Stand-in for the door kit SDK com.melrelix.modulekit (a vendor BLE door-module library, not served by
 * the Maven registry). Reports the Bluetooth adapter's state; a scan "finds" the modules in NEARBY (which a
 * run or a test fills); connect/disconnect report to the ModuleChangeConnection. Callbacks come on the main
 * thread, after the call returns, as the SDK's do. Only the members MyTaman calls.
 */
package com.melrelix.modulekit;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrelix.modulekit.enums.BluetoothState;
import com.melrelix.modulekit.enums.ConnectionState;
import com.melrelix.modulekit.interfaces.ModuleChangeConnection;
import com.melrelix.modulekit.interfaces.ScanMTModuleCallback;

import java.util.LinkedList;

public class MTModuleManager {

    /** The door modules in reach of a scan. */
    public static final LinkedList<MTModule> NEARBY = new LinkedList<>();

    private static MTModuleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ModuleChangeConnection moduleChangeConnection;
    private ScanMTModuleCallback scanCallback;

    public static synchronized MTModuleManager getInstance(Context context) {
        if (instance == null) {
            instance = new MTModuleManager();
        }
        return instance;
    }

    public void setModuleChangeConnection(ModuleChangeConnection moduleChangeConnection) {
        this.moduleChangeConnection = moduleChangeConnection;
    }

    public BluetoothState checkBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return BluetoothState.BluetoothStateNotSupported;
        }
        return adapter.isEnabled() ? BluetoothState.BluetoothStatePowerOn : BluetoothState.BluetoothStatePowerOff;
    }

    public void startScan(final ScanMTModuleCallback callback) {
        scanCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == callback && !NEARBY.isEmpty()) {
                    callback.onScannedMTModule(new LinkedList<>(NEARBY));
                }
            }
        });
    }

    public void stopScan() {
        scanCallback = null;
    }

    public void connect(MTModule module) {
        report(module, ConnectionState.DeviceLinkStatus_Connecting);
        report(module, NEARBY.contains(module)
                ? ConnectionState.DeviceLinkStatus_Connected : ConnectionState.DeviceLinkStatus_ConnectFailed);
    }

    public void disconnect(MTModule module) {
        report(module, ConnectionState.DeviceLinkStatus_Disconnect);
    }

    private void report(final MTModule module, final ConnectionState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (moduleChangeConnection != null) {
                    moduleChangeConnection.onDeviceChangeStatus(module, state);
                }
            }
        });
    }
}
