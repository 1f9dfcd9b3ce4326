package login

import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * The login step of a playback start (AccessControlClient.checkLogin): completes at once when
 * [loginController] has the user logged in, otherwise when it next reports a login. The wait ends
 * without completing when the subscriber disposes of it.
 */
class LoginAction(@JvmField val loginController: LoginController) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        if (loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            emitter.onComplete()
            return
        }
        val listener = object : LoginListener {
            override fun onLoggedIn() {
                loginController.unregisterListener(this)
                emitter.onComplete()
            }

            override fun onLoggedOut() {}
        }
        loginController.registerListener(listener)
        emitter.setCancellable { loginController.unregisterListener(listener) }
    }
}
