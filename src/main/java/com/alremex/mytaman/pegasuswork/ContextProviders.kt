/*
 * Exposes the main, IO and default coroutine dispatchers as CoroutineContext properties, so code
 * can take its dispatchers from one object instead of naming Dispatchers directly. The companion's
 * getInstance builds an instance while none is stored and returns the stored one after that.
 */
package com.alremex.mytaman.pegasuswork

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class ContextProviders {

    val Main: CoroutineContext = Dispatchers.Main
    val IO: CoroutineContext = Dispatchers.IO
    val Default: CoroutineContext = Dispatchers.Default

    companion object {
        /**
         * Volatile so a value written by one thread is seen by others reading it outside the lock.
         */
        @Volatile
        private var cachedInstance: ContextProviders? = null

        /**
         * The stored value is returned without locking; otherwise a new instance is built inside
         * the lock and stored through also.
         */
        fun getInstance(): ContextProviders {
            return cachedInstance ?: synchronized(this) {
                ContextProviders()
            }.also { cachedInstance = it }
        }
    }
}
