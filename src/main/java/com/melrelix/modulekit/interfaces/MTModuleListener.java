/*
 * Callback that is handed data received from a module as raw bytes.
 */
package com.melrelix.modulekit.interfaces;

public interface MTModuleListener {
    void didReceiveData(byte[] bytes);
}
