/*
 * Stand-in for the door kit SDK com.melrelix.modulekit (a vendor BLE door-module library, not served by
 * the Maven registry). Only the members MyTaman calls.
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
