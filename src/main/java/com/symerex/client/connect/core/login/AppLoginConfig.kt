/*
 * Wires the app's login and logout flows into the auth module. createAuthController builds the
 * AuthController from client config, and createLoginController gives the LoginController two
 * RxJava sequence providers, one for login and one for logout. The login sequence runs its steps
 * one after another: optional profile-switch setup, profile fetch, token switch to the last active
 * profile, authenticated preferences, recording quota, vending, and finally last-logged-in
 * bookkeeping. The logout sequence first hops through the UI thread, then runs device
 * deregistration, state cleanup, polling stop, vending cleanup and profile clearing together. Most
 * steps read AppManager.appDependencies when subscribed, so it must already be set by then.
 */
package com.symerex.client.connect.core.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.auth.AuthConfig
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthErrorMapper
import com.symerex.client.auth.AuthLogProvider
import com.symerex.client.auth.IdmPlugin
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.sequencer.task.AsyncTaskSource
import com.symerex.client.connect.core.sequencer.task.SequencerStage
import com.symerex.client.connect.core.sequencer.task.SequencerTaskGroup
import com.symerex.client.connect.core.sequencer.tasks.DeviceLocationTask
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistrationTask
import com.symerex.client.connect.core.sequencer.tasks.ProfileInitTask
import com.symerex.client.connect.core.sequencer.tasks.VendingCleanupTask
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.HostUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.SharedInstanceHolder
import com.symerex.client.rest.ResponseBodyMatcher
import com.symerex.client.util.StringUtils
import com.symerex.client.util.iterator
import com.symerex.client.vending.VendingManager
import com.symerex.platform.core.dto.ErrorWrapper
import app.connect.factories.AppDependencyProvider
import app.connect.factories.AppDependencies
import localization.ClientDictionary
import factory.CompletableFactory
import io.reactivex.rxjava3.core.Completable
import app.rx.schedulers.Schedulers
import org.json.JSONObject
import rx.RxUtils

// Installs the log provider used by the auth module as soon as this file is loaded.
private val tempMobiLogSupplier = Unit.also {
    // Each getLog call builds a new TempMobiLog, and no instance is kept between calls.
    AuthController.logProvider = object : AuthLogProvider {
        override fun getLog() = TempMobiLog()
    }
}

internal fun createLoginController(
    authController: AuthController,
    profileManager: ProfileManager,
    vendingManager: VendingManager,
    deviceManager: DeviceManager,
    clientDictionary: ClientDictionary,
    userCredentialsPrompter: () -> AuthenticationInfo,
): LoginController {
    // lateinit is needed because the logout provider lambda captures login before it is assigned;
    // the lambda reads it only when invoked, and invoking it before the assignment would throw
    // UninitializedPropertyAccessException.
    lateinit var login: LoginController
    login = LoginController(
        authController = authController,
        loginCredentialsPrompterBroker = userCredentialsPrompter,
        loginSequenceProvider = { profileId: String? ->
            getLoginSequence(
                authController.config.context,
                authController,
                profileManager,
                profileId
            )
        },
        logoutSequenceProvider = {
            getLogoutSequence(
                authController.config.context,
                login,
                profileManager,
                vendingManager,
                deviceManager,
                clientDictionary
            )
        }
    )
    return login
}

/**
 * Reads the client config's "logout_on_errors" rules on every call, so config changes take effect
 * without rebuilding anything, and reports whether the mapped error response matches any rule.
 */
internal fun authErrorUnrecoverable(errorWrapper: ErrorWrapper): Boolean {
    val config = AppManager.appDependencies.clientConfig
    val errorLogoutArray = config.getJsonArray("logout_on_errors")
    val array = ArrayList<JSONObject>()
    // Entries that are not JSONObjects are dropped silently rather than failing the check.
    for (obj in errorLogoutArray) {
        if (obj is JSONObject) {
            array.add(obj)
        }
    }
    // Adapts the matcher's logging to Logger2, so rule-matching problems show up as error logs.
    val obj = object : ResponseBodyMatcher.Logger {
        override fun e(tag: String, message: String) {
            Logger2.getInstance().error(tag, message)
        }
    }
    val responseBodyMatcher = ResponseBodyMatcher(array, obj)
    val response = AuthErrorMapper.toResponse(errorWrapper)
    // Unrecoverable means the matcher returned a non-null match, for example a rule whose fields
    // equal the error's response body.
    return responseBodyMatcher.match(response) != null
}


private fun getLogoutSequence(
    context: Context,
    loginController: LoginController,
    profileManager: ProfileManager,
    vendingManager: VendingManager,
    deviceManager: DeviceManager,
    clientDictionary: ClientDictionary,
): Completable {
    // defer delays building the steps until subscription, so switchingProfiles and other state are
    // read when logout actually starts.
    return Completable.defer {
        // After the UI-thread hop, observeOn moves the rest of the chain onto the io scheduler.
        val proceedOnUIThread =
            RxUtils.proceedOnUIThread().observeOn(Schedulers.io())

        // Completes immediately and has no effect on the merged result.
        val startLogout = Completable.create { emitter -> emitter.onComplete() }

        // During a profile switch the device stays registered, so deregistration is replaced by an
        // empty step.
        val deviceDeregister = if (loginController.switchingProfiles) {
            Completable.complete()
        } else {
            deRegisterDevice(
                context,
                deviceManager,
                loginController.authController,
                profileManager
            )
        }

        val uiCleanup = logoutCleanupActions(context, loginController)

        val stopPollingCompletable = stopPolling(AppManager.appDependencies)

        // Vending cleanup errors are swallowed so they cannot fail the merged logout.
        val vendingCleanup = CompletableFactory()
            .create(VendingCleanupTask(vendingManager, clientDictionary, context))
            .onErrorComplete()

        val clearLoadedProfiles = Completable.fromAction {
            profileManager.clearLoadedProfiles()
        }

        // merge subscribes to every step at once and completes when all complete; an error from
        // uiCleanup, stopPollingCompletable or clearLoadedProfiles, which are not wrapped in
        // onErrorComplete, fails the whole logout and disposes the rest.
        proceedOnUIThread
            .andThen(
                Completable.merge(
                    listOf(
                        startLogout,
                        deviceDeregister,
                        uiCleanup,
                        stopPollingCompletable,
                        vendingCleanup,
                        clearLoadedProfiles
                    )
                )
            )
    }
}

private fun getLoginSequence(
    context: Context,
    authController: AuthController,
    profileManager: ProfileManager,
    switchedToProfileId: String?,
): Completable {
    return Completable.defer {
        val initializationSequence: Completable

        // A null or blank profile id means an ordinary login, which skips the profile-init and
        // location tasks.
        if (StringUtils.isNullOrBlank(switchedToProfileId)) {
            initializationSequence = Completable.complete()
        } else {
            val dependencies = AppManager.appDependencies
            val completableFactory = CompletableFactory()
            val tasks = listOf(
                ProfileInitTask(context, SharedInstanceHolder.getInstance()),
                DeviceLocationTask(
                    context,
                    LocationDetectionManager,
                    dependencies.clientDictionary
                )
            )
            // Both tasks share one task group, so the merge has a single stage to wait for.
            val taskGroups = listOf<SequencerStage>(SequencerTaskGroup(tasks, completableFactory))
            initializationSequence = Completable.merge(taskGroups.map { it.toCompletable() })
        }

        initializationSequence
            .andThen(
                initAndFetchProfilesTaskCompletable(
                    context,
                    profileManager,
                    switchedToProfileId
                )
            )
            .andThen(
                Completable.defer {
                    // switchProfileToken is called synchronously at subscription time, after
                    // profiles are fetched; for example, active "A" and last active "B" requests a
                    // token switch from "A" to "B" and then loads profiles for "B".
                    val lastActiveProfileId = profileManager.lastActiveProfileId
                    if (lastActiveProfileId.isNotEmpty() &&
                        profileManager.activeProfileId != profileManager.lastActiveProfileId
                    ) {
                        val sourceProfileId = profileManager.activeProfileId
                        val targetProfileId = profileManager.lastActiveProfileId
                        val switchProfileTokenResponse =
                            authController.switchProfileToken(sourceProfileId, targetProfileId)
                        if (switchProfileTokenResponse.success) {
                            profileManager.loadProfilesCompletable(targetProfileId)
                        } else {
                            // If the response reports failure without an error, an UnknownError is
                            // raised instead, so the login still fails.
                            val switchProfileError = switchProfileTokenResponse.error
                            Completable.error(
                                switchProfileError
                                    ?: UnknownError("could not switch profile token")
                            )
                        }
                    } else {
                        Completable.complete()
                    }
                }
            )
            .andThen(
                // The profile signed in to reads and saves its recents at the recents service.
                Completable.fromAction { AppManager.appDependencies.prefsModelProxy().useAuthenticatedModel(context) }
            )
            .andThen(
                // The account's recording quota, which the DVR screens go by (a failure leaves it as it was).
                RecordingManager.loadQuota().onErrorComplete()
            )
            .andThen(
                Completable.fromSingle(
                    LoginSequenceBuilder().enableBackgroundVending(
                        FeatureFlags.isBackgroundVendingEnabled
                    ).build(context)
                )
            )
            .andThen(
                Completable.fromAction {
                    // The stored last-logged-in profile is cleared before the new one is set, and
                    // only after every earlier step has succeeded.
                    profileManager.clearLastLoggedInProfile()
                    ProfileManager.setLastLoggedInProfile()
                }
            )
    }
}

/**
 * Turns the listener-based InitAndFetchProfilesTask into a Completable. Each subscription creates
 * and executes a new task, and the listener's onCompleted or onError ends the stream.
 */
private fun initAndFetchProfilesTaskCompletable(
    context: Context,
    profileManager: ProfileManager,
    switchedToProfileId: String?,
): Completable =
    Completable.create { emitter ->
        val task = ProfileManager.InitAndFetchProfilesTask(
            profileManager,
            context,
            switchedToProfileId
        )
        task.setListener(object : AsyncTaskSource.Listener {
            override fun onCompleted() {
                emitter.onComplete()
            }

            override fun onError(ex: Throwable) {
                emitter.onError(ex)
            }
        })
        task.execute()
    }

private fun deRegisterDevice(
    context: Context,
    deviceManager: DeviceManager,
    authController: AuthController,
    profileManager: ProfileManager,
): Completable {
    return Completable.defer {
        // Deregistration is skipped when there is no active profile or the auth controller reports
        // no login.
        if (StringUtils.isEmptyString(profileManager.activeProfileId) ||
            !authController.isLoggedIn()
        ) {
            Completable.complete()
        } else {
            // Switches to the admin profile and then runs device registration; both failures are
            // ignored, so this step always completes.
            Completable.fromSingle(
                profileManager.setAdminProfileActiveSingle(
                    true
                )
            ).onErrorComplete().andThen(
                CompletableFactory()
                    .create(DeviceRegistrationTask(deviceManager, context))
                    .onErrorComplete()
            )
        }
    }
}

private fun logoutCleanupActions(
    context: Context,
    loginController: LoginController,
): Completable {
    // All cleanup runs synchronously on the subscribing thread, and any exception thrown here
    // fails the logout merge.
    return Completable.fromAction {
        val dependencies = AppManager.appDependencies
        // Location detection and polling stop only on a full logout; a profile switch keeps them
        // running.
        if (!loginController.switchingProfiles) {
            LocationDetectionManager.stopLocationDetection()
            LocationDetectionManager.stopPolling()
            dependencies.ipLocationManager()
            Logger2.getInstance().debug("IpLocationManager", "Stop DMA Polling")
        }
        val prefsModelProxy = dependencies.prefsModelProxy()
        // Clear all pers model settings
        prefsModelProxy.clear()
        Logger2.getInstance().info(
            "PrefsModelProxy",
            "Switch to anonymous personalization model."
        )
        // Proxy for anonymous pers model
        prefsModelProxy.delegate = prefsModelProxy.model
        // Personalization is reset after the proxy falls back to the anonymous model.
        dependencies.personalization().reset()
        // The UI refresh broadcast is sent only when the refresh feature flag is on, and it stays
        // inside the app's local broadcast manager.
        if (FeatureFlags.isRefreshUiEnabled) {
            val intent = Intent("com.symerex.mobiconnect.REFRESH_UI")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
        // Local recordings and the remote-recording flags are kept during a profile switch.
        if (!loginController.switchingProfiles) {
            RecordingManager.storage.clearAll()
            RecordingManager.hadRemoteHTtlRecordings = false
            RecordingManager.hadRemoteFtlRecordings = false
        }
        val androidComponents = dependencies.androidComponents()
        androidComponents.recentsCache().clear()
        val recordingsRefreshPolicyHandler =
            androidComponents.recordingsRefreshPolicyHandler()
        // Zeroing the last refresh time and, below, the stored episode timestamp makes both read
        // as never refreshed.
        recordingsRefreshPolicyHandler.lastRefreshTime = 0L
        // reset episode update timestamp
        val editor = PreferencesManager.getInstance().editor
        editor.putLong("scheduled_episodes_update_timestamp", 0L)
        editor.apply()
        // Stores the handler's current lifecycle state and clears any pending refresh.
        recordingsRefreshPolicyHandler.lastLifecycleState =
            recordingsRefreshPolicyHandler.lifecycle.currentState()
        recordingsRefreshPolicyHandler.refreshPending = false
        androidComponents.trackerProvider().get().disable()

        val zenlaBexChecker = androidComponents.zenlaBexChecker()

        // The network listener is removed only while ipVerified is true, and clearing the flag
        // afterwards stops a second logout from removing it again.
        if (zenlaBexChecker.ipVerified) {
            zenlaBexChecker.networkManager
                .removeListener(zenlaBexChecker.listener)
            Logger2.getInstance()
                .info(
                    "ZenlaBexChecker",
                    "ZenlaBexChecker disabled"
                )
            zenlaBexChecker.ipVerified = false
        }

        // Stop polling and notify listeners only if polling was active
        val epgFavoriteStore = EpgFavoriteStore.getInstance()
        val wasPolling = epgFavoriteStore.polling
        epgFavoriteStore.polling = false
        if (wasPolling) {
            for (listener in epgFavoriteStore.listeners) {
                listener.onPollingStopped()
            }
        }

        if (!loginController.switchingProfiles) {
            val preferencesManager = PreferencesManager.getInstance()
            // Each removal is committed synchronously, unlike the apply used above, and only on a
            // full logout.
            preferencesManager.editor.remove("pref_epg_mode_enabled").commit()
            preferencesManager.editor.remove("pref_first_visible_channel_id").commit()
        }
    }
}

/**
 * Casts the provider to AppDependencies; any other implementation would throw ClassCastException,
 * which fails the logout merge.
 */
private fun stopPolling(provider: AppDependencyProvider): Completable =
    Completable.fromAction { (provider as AppDependencies).androidComponents().recordingsRefreshPolicyHandler().stopPolling() }

fun createAuthController(
    context: Context,
    profileManager: ProfileManager,
    idmPluginProvider: () -> IdmPlugin,
): AuthController {
    val appDependenciesProvider = AppManager.appDependencies
    // Single-pass support is read once here, so later config changes do not affect this
    // controller.
    val singlePass = ClientUtils.isSinglePassAuthSupported(appDependenciesProvider.clientConfig)
    // The REST connector and active profile id are passed as lambdas, so they are read at each
    // use, and authErrorUnrecoverable becomes the auth module's check for errors that force
    // logout.
    val authConfig = AuthConfig(
        context,
        idmPluginProvider,
        { AppManager.appDependencies.restConnector() },
        HostUtils::getSecureHost,
        ::authErrorUnrecoverable,
        { profileManager.activeProfileId },
        singlePass
    )
    return AuthController(authConfig)
}
