/*
 * Reports whether the device has an active network connection.
 */
package com.alremex.mytaman.pegasuswork.data.network

import android.content.Context
import android.net.ConnectivityManager

object Util {
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        // With no active network the result is false; a network that is still connecting counts as
        // online.
        return ni != null && ni.isConnectedOrConnecting
    }
}
