/*
 * Stand-in for a device: the door kit's manager (com.melrelix.modulekit, the door module maker's SDK, which the
 * Maven registry does not serve, for Bluetooth door modules that can't be had here). Reports the phone's Bluetooth
 * adapter's state; a scan "finds" (after SCAN_MILLIS) the modules in NEARBY, which a test fills, or a run with
 * -Dmodulekit.nearby=MAC/name/guid/value1[;...]; connect reaches a module in NEARBY, and connect/disconnect
 * report to the ModuleChangeConnection. Callbacks come on the main thread, after the call returns, as the SDK's
 * do. Only the members MyTaman calls.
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

    /** how long a scan listens before it reports the modules in reach */
    static final long SCAN_MILLIS = 500;

    private static MTModuleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ModuleChangeConnection moduleChangeConnection;
    private ScanMTModuleCallback scanCallback;

    public static synchronized MTModuleManager getInstance(Context context) {
        if (instance == null) {
            instance = new MTModuleManager();
            for (String module : System.getProperty("modulekit.nearby", "").split(";")) {
                String[] parts = module.split("/");
                if (parts.length == 4) {
                    NEARBY.add(new MTModule(parts[0], parts[1], parts[2], parts[3]));
                }
            }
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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == callback && !NEARBY.isEmpty()) {
                    callback.onScannedMTModule(new LinkedList<>(NEARBY));
                }
            }
        }, SCAN_MILLIS);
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
