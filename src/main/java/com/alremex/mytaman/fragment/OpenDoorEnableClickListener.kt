/*
 * Click handler that asks the default Bluetooth adapter to switch Bluetooth on.
 */
package com.alremex.mytaman.fragment

import android.bluetooth.BluetoothAdapter
import android.view.View

internal object OpenDoorEnableClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        mBluetoothAdapter.enable()
    }

}
