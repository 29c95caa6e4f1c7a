/*
 * Callback receiving the scanned modules as one LinkedList of MTModule.
 */
package com.melrelix.modulekit.interfaces;

import com.melrelix.modulekit.MTModule;

import java.util.LinkedList;

public interface ScanMTModuleCallback {
    void onScannedMTModule(LinkedList<MTModule> mtModules);
}
