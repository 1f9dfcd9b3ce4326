package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.AppManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the screens that show OTT providers when the provider list changed (after
 * [OttAppProvider.updateProviders], app.velvolix.MultiCallback kind 4).
 */
class OttProviderRegistry {

    /** Told once the providers were replaced. */
    fun interface Listener {
        fun onProvidersChanged()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun notifyProvidersChanged() {
        listeners.forEach { it.onProvidersChanged() }
    }

    companion object {
        @JvmStatic
        val instance = OttProviderRegistry()
    }
}

/** The app's OTT provider registry. */
fun AppManager.getProviderRegistry(): OttProviderRegistry = OttProviderRegistry.instance
