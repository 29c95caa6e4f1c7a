/*
 * Lists three Bluetooth availability states: powered on, powered off, unsupported.
 */
package com.melrelix.modulekit.enums;

public enum BluetoothState {
    /**
     * 蓝牙已开启
     */
    BluetoothStatePowerOn,
    /**
     * 蓝牙已关闭
     */
    BluetoothStatePowerOff,
    /**
     * 不支持蓝牙
     */
    BluetoothStateNotSupported;

}
