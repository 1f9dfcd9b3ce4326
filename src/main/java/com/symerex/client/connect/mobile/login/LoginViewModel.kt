/*
 * Holds the login screen's state and rules: it fetches and saves credentials through a cloud
 * store, picks the username to show, validates input and decides which provider or operator
 * controls appear. fetchCredentials reports its outcome through the optional Listener and uses
 * authTask to avoid starting a second retrieval while one is pending. ensureStartupTasksCompleted
 * returns a Completable that does nothing until subscribed. It only does real work when the
 * network was down at the moment this model was created.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.UserCredentials
import com.symerex.client.connect.core.login.UserCredentialsCloudStore
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerStage
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.task.SequencerTaskGroup
import com.symerex.client.connect.core.sequencer.tasks.FetchAppsFlyerTokenTask
import com.symerex.client.connect.core.sequencer.tasks.FetchRestDataTask
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.StringUtils
import factory.CompletableFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import operators.OperatorManager
import session.ClientSession

class LoginViewModel(
    private val shouldForgotPwBeClickable: Boolean,
    private val operatorManager: OperatorManager
) : ViewModel() {
    /**
     * Holds the Disposable of the pending cloud retrieval and is reset to null on success or
     * error. A non-null value makes fetchCredentials refuse to start another retrieval.
     */
    private var authTask: Any? = null
    /**
     * Read once at construction, so later connectivity changes never switch the branch taken by
     * ensureStartupTasksCompleted.
     */
    private val startedWithInternet = AppManager.appDependencies.networkManager.connected
    /**
     * Filled by setIntent, and preferred by getUsername over the stored username.
     */
    private var intentEmail: String? = null

    enum class UsernamePasswordState {
        VALID, EMPTY_USERNAME, EMPTY_PASSWORD,
        PASSWORD_TOO_SHORT, EMPTY_USERNAME_AND_PASSWORD
    }

    /**
     * Called on the main thread because fetchCredentials observes on
     * AndroidSchedulers.mainThread().
     */
    interface Listener {
        fun onRetrievedCloudCredentials(username: String, password: String)

        fun onFailedToRetrieveCloudCredentials(error: Throwable)
    }

    var listener: Listener? = null

    fun supportsMultiVid(): Boolean {
        return FeatureFlags.isMultiVidEnabled()
    }

    fun getProviderName(): String {
        return ClientSession.getInstance().getProviderDisplayName()
    }

    /**
     * Returns true when a retrieval was started and false when one is already pending. autoSelect
     * is passed to the store unchanged.
     */
    fun fetchCredentials(cloudStore: UserCredentialsCloudStore, activity: Activity, autoSelect: Boolean = false) : Boolean {
        if (authTask == null) {
            cloudStore.retrieve(activity, CoroutineScope(Dispatchers.Main), autoSelect)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<UserCredentials> {
                    override fun onSubscribe(d: Disposable) {
                        authTask = d
                        log("onSubscribe")
                    }

                    override fun onSuccess(t: UserCredentials) {
                        authTask = null
                        log("Successfully retrieved cloud credentials!")
                        // A null password from the store reaches the listener as an empty string.
                        listener?.onRetrievedCloudCredentials(t.username, t.password ?: "")
                    }

                    override fun onError(e: Throwable) {
                        authTask = null
                        log("Failed to retrieve cloud credentials: $e")
                        listener?.onFailedToRetrieveCloudCredentials(e)
                    }
                })
            return true
        }
        return false
    }
    fun getSelectedOperatorName() : String {
        // Falls back to the operator_selection string when no operator is selected or the selected
        // one has no name.
        return operatorManager.selectedOperator?.operator_name ?: AppManager.context.getString(R.string.operator_selection)
    }

    fun showChangeProvider(): Boolean {
        // Offered only when multi-vid is enabled and the user has never logged in before.
        return FeatureFlags.isMultiVidEnabled() && !PreferencesManager.getInstance().hasLoggedIn()
    }

    /**
     * Establish prerequisite pieces and services required for logging in.
     */
    fun ensureStartupTasksCompleted(): Completable {
        // If the network was up at construction, the startup fetches are skipped and the
        // Completable completes at once.
        return if (startedWithInternet) {
            Completable.complete()
        } else {
            val context = AppManager.context
            val appManager = AppManager.appDependencies
            val clientConfig = appManager.clientConfig
            val tokenProvider = appManager.tokenProvider
            val broadcastManager = LocalBroadcastManager.getInstance(context)
            val networkManager = AppManager.appDependencies.networkManager
            val taskFactory = CompletableFactory()
            val stages = ArrayList<SequencerStage>()
            val fetchRestDataTask = FetchRestDataTask(
                context,
                clientConfig
            )
            val fetchAppsFlyerTokenTask = FetchAppsFlyerTokenTask(
                tokenProvider,
                broadcastManager,
                context
            )
            val tasks: List<SequencerTask> = listOf(fetchRestDataTask, fetchAppsFlyerTokenTask)
            stages.add(SequencerTaskGroup(tasks, taskFactory))
            // Each stage becomes a Completable and concat runs them one after another. Here there
            // is a single group, built from the same CompletableFactory, that holds both fetch
            // tasks.
            val currentOperationObservable = Completable.concat(ArrayList(stages).map { it.toCompletable() })
            // After subscription the chain first waits for awaitConnection to emit, then runs the
            // stages. An error from either step fails the returned Completable.
            Completable.fromSingle(networkManager.awaitConnection()).andThen(currentOperationObservable)
        }
    }

    fun saveCredentials(
        cloudStore: UserCredentialsCloudStore,
        username: String,
        password: String,
        activity: Activity) {
        log("saving credential... ")
        // The result is only logged, and callers are not told whether the save succeeded.
        val isSaved: Boolean = cloudStore.store(username, password, activity)

        if (isSaved) {
            log("Credential Saved Successfully :-) :  $username")
        } else {
            log("Failure in saving credentials... :-(")
        }
    }

    /**
     * Gets the e-mail passed in the intent, or else the stored logged-in username.
     * @return The e-mail from the intent, the stored username, or an empty string.
     */
    fun getUsername() : String {
        // The property is copied to a local so it can be smart-cast after the null check.
        val intentEmail = intentEmail
        if (intentEmail != null) {
            return intentEmail
        }

        val username = PreferencesManager.getInstance().preferences.getString("logged_in_usern_id", "")
        // The stored username is returned only if StringUtils.hasText accepts it. Otherwise the
        // result is an empty string.
        return if (StringUtils.hasText(username)) username!! else ""
    }

    fun setIntent(intent: Intent?) {
        // A null intent or a missing extra resets the email to null, so getUsername falls back to
        // the stored value.
        intentEmail = intent?.getStringExtra("com.example.android.authenticatordemo.extra.EMAIL")
    }

    fun showOperatorSelection(): Boolean {
        return !operatorManager.isOperatorFixed()
    }

    fun getShouldForgotPwBeClickable() = shouldForgotPwBeClickable

    fun validateUsernamePasswordRules(username: String, password: String): UsernamePasswordState {
        return when {
            // Checks run in order and the first match wins. For example, username "a" with
            // password "abc" gives PASSWORD_TOO_SHORT, and two empty fields give
            // EMPTY_USERNAME_AND_PASSWORD rather than EMPTY_USERNAME.
            username.isEmpty() && password.isEmpty() -> UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD
            username.isEmpty() -> UsernamePasswordState.EMPTY_USERNAME
            password.isEmpty() -> UsernamePasswordState.EMPTY_PASSWORD
            // Length counts characters, so a password of exactly 4 characters is VALID.
            password.length < 4 -> UsernamePasswordState.PASSWORD_TOO_SHORT
            else -> UsernamePasswordState.VALID
        }
    }

    private fun log(msg: String) {
        Logger2.getInstance().d("LoginViewModel", msg)
    }
}
