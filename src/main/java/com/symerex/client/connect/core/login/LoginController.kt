package com.symerex.client.connect.core.login

import app.callbacks.ActionCallback
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.auth.AuthSignInEvent
import com.symerex.client.connect.core.log.event.auth.AuthSignOutEvent
import com.symerex.client.connect.core.log.event.payload.AuthPlatform
import com.symerex.client.connect.core.log.event.payload.AuthService
import com.symerex.client.connect.core.log.event.payload.LoginType
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.PreferencesManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds whether the user is signed in and tells the registered [LoginListener]s when that
 * changes. Signing in and out at the backend is done by the login tasks, not here.
 */
class LoginController() {

    /**
     * The sign-in flow's parts: the account's tokens ([authController]), the prompt that asks the
     * viewer for credentials (it blocks, so it runs off the main thread), and the sequences run
     * after signing in (for a profile id, or null) and before signing out. A controller made
     * without them only tracks the status.
     */
    constructor(
        authController: AuthController,
        loginCredentialsPrompterBroker: () -> AuthenticationInfo?,
        loginSequenceProvider: (String?) -> Completable,
        logoutSequenceProvider: () -> Completable,
    ) : this() {
        this.authController = authController
        this.loginCredentialsPrompterBroker = loginCredentialsPrompterBroker
        this.loginSequenceProvider = loginSequenceProvider
        this.logoutSequenceProvider = logoutSequenceProvider
    }

    lateinit var authController: AuthController
        private set
    private var loginCredentialsPrompterBroker: (() -> AuthenticationInfo?)? = null
    private var loginSequenceProvider: ((String?) -> Completable)? = null
    private var logoutSequenceProvider: (() -> Completable)? = null

    /**
     * Signs in: asks the viewer for credentials, signs in at the identity service with them (the
     * controller keeps its tokens), runs the login sequence for [profileId] and then reports the
     * user signed in. A cancelled prompt fails with [CancellationException].
     */
    fun logUserIn(profileId: String?): Completable {
        val prompter = loginCredentialsPrompterBroker ?: return Completable.error(IllegalStateException("no sign-in flow"))
        return Completable.defer {
            val info = prompter() ?: return@defer Completable.error(CancellationException("login cancelled"))
            interactiveLoginForced = false
            authController.login(info)
                .andThen(loginSequenceProvider!!(profileId))
                .doOnComplete {
                    Logger2.getInstance().logEvent(signInEvent())
                    // The sign-in form offers this user name next time (LoginViewModel.getUsername).
                    PreferencesManager.getInstance().editor.putString("logged_in_usern_id", info.username).apply()
                    loginStatus = LoginStatus.LoggedIn
                }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * The analytics event of a sign-in with the prompted credentials: its service is the login
     * type (one pass when the identity service issues the profile's token with the sign-in, else
     * two); it is the user's own unless an automatic sign-in is on. No platform is known here.
     */
    private fun signInEvent(): AuthSignInEvent {
        return AuthSignInEvent(AuthPlatform(null), authService(), !autoLoginIP && !autoLoginHSN)
    }

    private fun authService(): AuthService {
        val type = if (authController.config.singlePass) LoginType.PASSTHROUGH else LoginType.TWOPASS
        return AuthService(type.loginType)
    }

    private val listeners = CopyOnWriteArrayList<LoginListener>()

    /** Whether a user is signed in; setting it tells the listeners when it changes. */
    @get:JvmName("loginStatus")
    var loginStatus: LoginStatus = LoginStatus.LoggedOut
        set(value) {
            val changed = field != value
            field = value
            if (changed) {
                for (listener in listeners) {
                    if (value == LoginStatus.LoggedIn) listener.onLoggedIn() else listener.onLoggedOut()
                }
            }
        }

    /** Same as [loginStatus]. */
    fun getLoginStatus(): LoginStatus = loginStatus

    /** True while a sign-out is part of switching to another profile, not a real sign-out. */
    var switchingProfiles: Boolean = false

    /** Whether the next sign-in may pick a profile by itself. */
    private var allowAutoSelect: Boolean = true

    fun setAllowAutoSelect(allow: Boolean) {
        allowAutoSelect = allow
    }

    /** True when the user was signed in automatically by the home network's IP address. */
    private var autoLoginIP: Boolean = false

    /** True when the user was signed in automatically by the home's set-top (HSN) identity. */
    private var autoLoginHSN: Boolean = false

    fun isAutoLoginIP(): Boolean = autoLoginIP

    fun isAutoLoginHSN(): Boolean = autoLoginHSN

    /** True when the next sign-in must ask for credentials instead of signing in automatically. */
    var interactiveLoginForced: Boolean = false
        private set

    fun registerListener(listener: LoginListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: LoginListener) {
        listeners.remove(listener)
    }

    /** Signs the current user out, then calls [onDone] (through [LoginRunnable]'s logout callback kind). */
    fun logUserOut(onDone: () -> Unit) {
        val callback = LoginRunnable(object : ActionCallback {
            override fun run() {
                onDone()
            }
        }, 0)
        val logout = logoutSequenceProvider
        if (logout == null) {
            loginStatus = LoginStatus.LoggedOut
            callback.run()
            return
        }
        // The logout sequence runs first (it still needs the tokens, e.g. to deregister the
        // device); a failing step does not keep the user signed in.
        logout().onErrorComplete().subscribe {
            if (!switchingProfiles) {
                authController.clearTokens()
                Logger2.getInstance().logEvent(AuthSignOutEvent(AuthPlatform(null), authService()))
            }
            loginStatus = LoginStatus.LoggedOut
            callback.run()
        }
    }

    /** Makes the next sign-in ask for credentials, and signs the current user out. */
    fun forceInteractiveLogin() {
        interactiveLoginForced = true
        autoLoginIP = false
        autoLoginHSN = false
        loginStatus = LoginStatus.LoggedOut
    }

    /**
     * The alert of a token status error was answered: the stored token can't be used, so the
     * next login must be interactive.
     */
    fun onTokenError(errorType: ErrorType) {
        forceInteractiveLogin()
    }

    companion object {
        /**
         * A sign-in ended in an error alert of [errorType]: the next sign-in asks for the
         * credentials instead of signing in on its own again.
         */
        @JvmStatic
        fun onLoginError(errorType: com.symerex.client.connect.core.ui.alert.ErrorType) {
            com.symerex.client.connect.core.AppManager.getLoginController().forceInteractiveLogin()
        }

        /**
         * The notice of [controller]'s sign-in status, put off (posted) until now: each registered
         * listener is told the current status, as on a change.
         */
        @JvmStatic
        fun runDeferred(controller: LoginController) {
            val loggedIn = controller.loginStatus == LoginStatus.LoggedIn
            for (listener in controller.listeners) {
                if (loggedIn) listener.onLoggedIn() else listener.onLoggedOut()
            }
        }

        /**
         * A button ([which], an AlertDialog.BUTTON_* value) of an alert shown while signing in was
         * pressed: the positive one tells [onAnswer] true (go on signing in); any other makes
         * [controller]'s next sign-in ask for the credentials and tells [onAnswer] false.
         */
        @JvmStatic
        fun handleAlertAction(controller: LoginController, onAnswer: (Boolean) -> Unit, which: Int) {
            if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                onAnswer(true)
            } else {
                controller.forceInteractiveLogin()
                onAnswer(false)
            }
        }

        /** The put-off status notice under the name the UI tasks use: [runDeferred]. */
        @JvmStatic
        fun processPending(controller: LoginController) = runDeferred(controller)

        /**
         * A button ([which]) of the alert of a sign-in [error] (with the backend's [errorCode], when
         * it gave one) was pressed: the positive one (try again) tells [onAnswer] true; any other
         * makes [controller]'s next sign-in ask for the credentials, as [onLoginError] does, and
         * tells [onAnswer] false.
         */
        @JvmStatic
        fun handleLoginErrorAction(errorCode: String?, controller: LoginController, onAnswer: (Boolean) -> Unit,
                                   error: LoginError, which: Int) {
            handleAlertAction(controller, onAnswer, which)
        }

        /**
         * A sign-in step failed with [error]: as after a sign-in error alert, the next sign-in asks
         * for the credentials, and the failure goes on to the flow that signed in.
         */
        @JvmStatic
        fun handleError(error: Throwable): io.reactivex.rxjava3.core.Completable {
            com.symerex.client.connect.core.AppManager.getLoginController().forceInteractiveLogin()
            return io.reactivex.rxjava3.core.Completable.error(error)
        }

        /** Tells [handler], when there is one, whether [controller]'s user is signed in now. */
        @JvmStatic
        fun deliverResult(controller: LoginController, handler: app.handlers.ResultHandler?) {
            handler?.onResult(controller.loginStatus == LoginStatus.LoggedIn)
        }
    }
}
