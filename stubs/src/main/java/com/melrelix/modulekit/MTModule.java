/*
 * Stand-in for a device: a Bluetooth door module of the door kit (com.melrelix.modulekit, the module maker's SDK,
 * which the Maven registry does not serve, for hardware that can't be had here). A module in reach of a scan: its
 * MAC address and name, and the GUID and key (value1) it was set up with. After doOpenDoor_KVersion_V3 it answers
 * publish() as the module does: 0 once it has opened the door (the command's GUID and key are its own), 1 when it
 * refused the command; -1 while it has nothing to answer. Only the members MyTaman calls, and the constructor a
 * run or test makes the module with (MTModuleManager.NEARBY).
 */
package com.melrelix.modulekit;

import com.melrelix.modulekit.interfaces.WriteCallback;

public class MTModule {

    private final String macAddress;
    private final String name;
    private final String guid;
    private final String value1;
    /** the answer to the next publish(): -1 none, 0 opened, 1 refused */
    private int answer = -1;

    public MTModule(String macAddress, String name, String guid, String value1) {
        this.macAddress = macAddress;
        this.name = name;
        this.guid = guid;
        this.value1 = value1;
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
        answer = this.guid.equals(guid) && this.value1.equals(value1) ? 0 : 1;
    }

    /** 0 when the door opened on the last command, 1 when the module refused it, -1 while there is nothing to answer. */
    public int publish() {
        int result = answer;
        answer = -1;
        return result;
    }
}
