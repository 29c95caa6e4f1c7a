/*
 * Stand-in for a device's SDK: the door kit's exception (com.melrelix.modulekit, the Bluetooth door module maker's
 * SDK, not served by the Maven registry; the modules can't be had here). Only the members MyTaman calls.
 */
package com.melrelix.modulekit;

public class ModuleException extends Exception {

    public ModuleException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
