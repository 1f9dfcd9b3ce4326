package profile

import com.symerex.client.connect.core.login.LoginController

/** Signs the user in for profile screens through [loginController]. */
class ProfileController(@JvmField val loginController: LoginController) {

    /** The login step of the profile screens. */
    @JvmField
    val auth = Auth()

    inner class Auth {
        /**
         * Starts a login; [listener] is told its result. A failed login reaches the listener's
         * emitter as an error.
         */
        fun tryToLogin(listener: Listener) {
            loginController.registerListener(listener)
            loginController.logUserIn(null).subscribe({}, { error ->
                loginController.unregisterListener(listener)
                listener.emitter.tryOnError(error)
            })
        }
    }
}
