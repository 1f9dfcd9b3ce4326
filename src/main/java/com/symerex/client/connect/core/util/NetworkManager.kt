package com.symerex.client.connect.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.symerex.client.connect.core.AppManager
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the device's default network and tells its listeners when it connects or disconnects.
 * [connected] holds the latest state; [awaitConnection] waits for the next connected state.
 */
class NetworkManager {

    /** Told of each connect (with the new connection) and disconnect. */
    interface Listener {
        fun onNetworkConnected(networkInfo: NetworkUtil.NetworkInfo?)
        fun onNetworkDisconnected()
    }

    /** Same events as [Listener], told the connection's type only. */
    interface NetworkListener {
        fun onNetworkConnected(connectionType: NetworkUtil.ConnectionType?)
        fun onNetworkDisconnected()
    }

    private val context: Context = AppManager.context
    private val listeners = CopyOnWriteArrayList<Listener>()
    private val networkListeners = CopyOnWriteArrayList<NetworkListener>()
    private val connectionState = BehaviorSubject.createDefault(NetworkUtil.isConnected(context))

    /** Whether the device was connected at the last change (or at creation). */
    val connected: Boolean
        get() = connectionState.value == true

    init {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectionState.onNext(true)
                val info = NetworkUtil.getNetworkInfo(context)
                for (listener in listeners) listener.onNetworkConnected(info)
                for (listener in networkListeners) listener.onNetworkConnected(info.type)
            }

            override fun onLost(network: Network) {
                connectionState.onNext(false)
                for (listener in listeners) listener.onNetworkDisconnected()
                for (listener in networkListeners) listener.onNetworkDisconnected()
            }
        })
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun addListener(listener: NetworkListener) {
        networkListeners.add(listener)
    }

    fun removeListener(listener: NetworkListener) {
        networkListeners.remove(listener)
    }

    /** Emits true at once when connected, otherwise when the device next connects. */
    fun awaitConnection(): Single<Boolean> = connectionState.filter { it }.firstOrError()
}
