package com.melrelix.modulekit.interfaces;

/**
 * Reports only whether the handshake succeeded, with no error detail.
 */
public interface HandshakeCallback {
    /**
     * 是否连接握手成功
     *
     * @param isSuccess true 握手成功,false 握手失败
     */
    void handshake(boolean isSuccess);
}
