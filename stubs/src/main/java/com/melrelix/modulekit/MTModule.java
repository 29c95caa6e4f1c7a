/*
 * Stand-in for the door kit SDK com.melrelix.modulekit (a vendor BLE door-module library, not served by
 * the Maven registry). A door module seen by a scan: its MAC address and name. It takes the open-door
 * command and answers publish() with 0 once it has opened the door. Only the members MyTaman calls.
 */
package com.melrelix.modulekit;

import com.melrelix.modulekit.interfaces.WriteCallback;

public class MTModule {

    private final String macAddress;
    private final String name;
    private boolean openDoorPending;

    public MTModule(String macAddress, String name) {
        this.macAddress = macAddress;
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public void writeData(byte[] data, WriteCallback callback) {
        callback.write(data != null && data.length > 0, null);
    }

    public void doOpenDoor_KVersion_V3(String guid, long userId, String value1) {
        openDoorPending = guid != null && value1 != null;
    }

    /** 0 when the door opened on the last command, -1 while there is nothing to answer. */
    public int publish() {
        if (!openDoorPending) {
            return -1;
        }
        openDoorPending = false;
        return 0;
    }
}
