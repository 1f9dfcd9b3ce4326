/*
 * Watches network changes through an inner listener and, on each connection, starts an IP
 * verification Completable built by CallbackDispatcher2, ignoring its failures; ipVerified and
 * currentIp hold the checker's state.
 */
package app.zenlabex

import app.dispatch.CallbackDispatcher2
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate

class ZenlaBexChecker(val networkManager: NetworkManager) {

    val listener = NetworkListener()
    var ipVerified = false
    var currentIp = ""

    //Listens to network connection changes and verifies the IP once connected
    inner class NetworkListener : NetworkManager.Listener {
        override fun onNetworkConnected(networkInfo: NetworkUtil.NetworkInfo?) {
            Logger2.getInstance().info("ZenlaBexChecker", "Network connected. Verifying IP...")
            // onErrorComplete turns any verification failure into completion, and the returned
            // Disposable is not kept.
            verifyIpChange().onErrorComplete().subscribe()
        }
        override fun onNetworkDisconnected() {
            Logger2.getInstance().info("ZenlaBexChecker", "Network disconnected.")
        }
    }

    private fun verifyIpChange(): Completable {
        return CompletableCreate(CallbackDispatcher2(this, 9))
    }
}
