/*
 * Lists four device link states: connecting, connected, connection failed and disconnected.
 */
package com.melrelix.modulekit.enums;

public enum ConnectionState {

    /**
     * 连接中状态
     */
    DeviceLinkStatus_Connecting,
    /**
     * 连接成功
     */
    DeviceLinkStatus_Connected,
    /**
     * 连接失败
     */
    DeviceLinkStatus_ConnectFailed,
    /**
     * 连接断开
     */
    DeviceLinkStatus_Disconnect;

}
