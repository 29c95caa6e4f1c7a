/*
 * Service kinds, each paired with a fixed integer code read through getValue, for example
 * UnSopport -1 and Other 999.
 */
package com.melrelix.modulekit.enums;

public enum ServiceEnum {
    /**
     * UnSopport没有服务
     * Once只有蓝牙服务
     * Dis蓝牙和网络都有
     * Other其他服务类型
     */
    UnSopport(-1), Once(0), Dis(1), Other(999);
    private final int value;

    ServiceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
