package profile

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginListener
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Hands the result of one login attempt to [emitter]: true once signed in, false once signed
 * out; then completes and stops listening.
 */
class Listener(@JvmField val emitter: ObservableEmitter<Any>) : LoginListener {

    override fun onLoggedIn() {
        finish(true)
    }

    override fun onLoggedOut() {
        finish(false)
    }

    private fun finish(loggedIn: Boolean) {
        AppManager.getLoginController().unregisterListener(this)
        emitter.onNext(loggedIn)
        emitter.onComplete()
    }
}
