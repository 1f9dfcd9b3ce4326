/*
 * Turns incoming deep links and player dialog results into screen navigation and player control on
 * the TV client. handle parses a link and either calls the open methods, which rearrange the
 * UiFragmentNavigator stack, or calls onDialogResult, which chains RxJava Completables that wait
 * for the player, switch display mode, seek and then notify CallbackDispatcher2. The step classes
 * in this package read the handler's uiFragment and uiActionHandler when they run, so they act on
 * whatever fragment is current at that moment. Failed content lookups and rejected links are shown
 * as the generic error toast.
 */
package com.symerex.client.connect.tv.deeplink

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.fragment.app.FragmentActivity

import app.velvolix.ContentBindingHelper
import app.content.deeplink.DeeplinkValidator
import app.dispatch.DispatchRunnable
import flowscreen.FlowScreenFragment
import app.tv.mainnav.BaseProfileFragment
import app.tv.mainnav.MainNavFragment
import app.media2.PlaybackController
import app.dispatch.CallbackDispatcher2
import app.playback.SplashStartupCallback
import app.profiles.DelayedActionRunnable
import app.recording.ui.ManageRecordingsFragment2
import app.ui.recording.SeriesRecordingDetailsFragment

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.screen.ThirdPartyAppLaunchClickEvent
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.recording.ProgramSearchDataSource
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.connect.tv.multiview.MultiViewFragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.EmptyCompletableObserver
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable
import io.reactivex.rxjava3.internal.operators.completable.CompletableDelay
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction

import java.util.concurrent.TimeUnit

import localization.ClientDictionary
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shared by the step classes and consumers in this package, which read its context, resources,
 * uiFragment and uiActionHandler.
 */
class TVDeeplinkActionHandler(
    val activity: FragmentActivity,
    val uiFragment: UiFragmentNavigator,
    val uiActionHandler: TvControllerFragment,
    val loginController: LoginController,
    val clientConfig: ClientConfig
) {
    val tag: String = TVDeeplinkActionHandler::class.java.simpleName

    /**
     * Not assigned here; disposePendingRequest disposes whatever has been stored and does nothing
     * while this is null.
     */
    var observer: EmptyCompletableObserver? = null

    val context: Context = activity.applicationContext

    /**
     * Read from AppManager once, when the handler is built; toast texts here come from its
     * getString.
     */
    val resources: ClientDictionary = AppManager.clientDictionary

    /**
     * Error callback for fetchAndOpenContent: the throwable is dropped and the generic error toast
     * is shown.
     */
    val subscriptionErrorHandler: (Throwable) -> Unit = { showGenericError() }

    /**
     * Bundle key read by onDialogResult; its value must be a decimal integer string or the
     * generic error shows instead.
     */
    val durationKey = "duration"

    /** The host of the app's module links (ModulePathResolver.getBaseUrl). */
    private val moduleHost = "app"

    companion object {

        /**
         * The same completion callback that onDialogResult subscribes its step chains to.
         */
        @JvmStatic
        fun createCompleteCallback(handler: TVDeeplinkActionHandler): CallbackDispatcher2 {
            return CallbackDispatcher2(handler, 20)
        }

        /**
         * The center key is pressed as soon as the result is subscribed; delay only holds back
         * completion for 300 ms on the main thread, so a chained step starts 300 ms later.
         */
        @JvmStatic
        fun pressCenterKeyDelayed(handler: TVDeeplinkActionHandler): Completable {
            return PressKeyRunnable(handler, 0)
                .let(::CompletableFromAction)                // Wrap as Completable
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        }

        @JvmStatic
        val currentContent: ContentData?
            get() = PlaybackController.getInstance().getCurrentSource()?.content

        /**
         * True only when a media controller exists, reports a playback state, and that state is
         * STATE_PLAYING.
         */
        @JvmStatic
        val isPlaying: Boolean
            get() {
                return PlaybackController.getInstance().mediaController
                    ?.playbackState
                    ?.run { state == PlaybackStateCompat.STATE_PLAYING }
                    ?: false
            }

        /**
         * The predicate runs only when transport controls exist and currentContent is non-null;
         * otherwise false is returned without calling it.
         */
        @JvmStatic
        fun matchesPlaybackState(
            predicate: (MediaControllerCompat.TransportControls) -> Boolean
        ): Boolean {
            return PlaybackController.getInstance().mediaController
                ?.transportControls
                ?.takeIf { _ -> currentContent != null }
                ?.run(predicate::invoke)
                ?: false
        }

        /**
         * A MultiViewFragment always counts; a MainNavFragment counts only with isHptEnabled() and
         * isPlayerActive true.
         */
        @JvmStatic
        fun isPlayerFragment(uiFragment: UiFragmentNavigator): Boolean {
            return uiFragment.run {
                ((ClientUtils.isHptEnabled())
                    && ((currentFragment as? MainNavFragment)?.isPlayerActive == true))
                        || (currentFragment is MultiViewFragment)
            }
        }

        /**
         * Each stage is subscribed only after the previous one completes, so an error in any stage
         * skips the rest; result is also the direction given to SeekRunnable and
         * ProgramSearchDataSource.
         */
        @JvmStatic
        fun onDialogResult(
            handler: TVDeeplinkActionHandler, result: Int, args: Bundle?
        ) {
            // -1 moves backwards, anything else forwards
            val keyCode = if (result == -1) {
                KeyEvent.KEYCODE_DPAD_LEFT
            } else {
                KeyEvent.KEYCODE_DPAD_RIGHT
            }

            // A null bundle, or a missing or blank duration, takes the else branch below.
            val durationText = args?.run {
                getString(handler.durationKey)
            }

            if (durationText != null && durationText.isNotBlank()) {
                // A non-numeric duration shows the generic error here, before any step is
                // built.
                val duration = args?.run { getString(handler.durationKey) }
                    ?.takeUnless(String::isBlank)
                    ?.let { it.toIntOrNull() ?: run { handler.showGenericError(); return } }
                    ?: 0

                // Order: awaitPlayerTransition, VOD display mode then 300 ms, seek then 300 ms,
                // DispatchRunnable. Example: a rewind link with duration "30" gives result -1, so
                // SeekRunnable moves 30000 back from the seek bar's progress.
                CompletableAndThenCompletable(
                    CompletableAndThenCompletable(
                        CompletableAndThenCompletable(
                            handler.awaitPlayerTransition(keyCode),
                            PressKeyRunnable(handler, 1)
                                .let(::CompletableFromAction)                // Wrap as Completable
                                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        ),
                        SeekRunnable(handler, result, duration)
                            .let(::CompletableFromAction)
                            .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    ),
                    DispatchRunnable(handler, 16)
                        .let(::CompletableFromAction)
                ).subscribe(CallbackDispatcher2(handler, 20))

            } else {
                // Without a duration no seek happens; after the display-mode step
                // ProgramSearchDataSource runs with result.
                CompletableAndThenCompletable(
                    CompletableAndThenCompletable(
                        handler.awaitPlayerTransition(keyCode),
                        PressKeyRunnable(handler, 1)
                            .let(::CompletableFromAction)               // Wrap as Completable
                            .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    ),
                    ProgramSearchDataSource(handler, result)
                        .let(::CompletableFromAction)
                ).subscribe(CallbackDispatcher2(handler, 20))
            }
        }

        /**
         * Returns null when the package named by the string resource has no launch intent; the
         * click event is logged when the intent is built, and starting it is left to the caller.
         */
        @JvmStatic
        fun createLaunchIntent(activity: FragmentActivity): Intent? {
            val id = 2132018229
            return activity.getString(id)
                .let(activity.packageManager::getLaunchIntentForPackage)
                ?.apply {
                    // NEW_TASK allows starting it from a non-activity context;
                    // EXCLUDE_FROM_RECENTS keeps the task out of recents.
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    )

                    action = Intent.ACTION_VIEW
                    // The data URI is a string resource with a fixed suffix appended, then parsed.
                    activity.getString(2132018227)
                        .run { plus("ed66c3ab") }
                        .run(Uri::parse)
                        .run(this::setData)
                    Logger2.getInstance().logEvent(ThirdPartyAppLaunchClickEvent(
                        "Main Navigation",
                        activity.getString(id),
                        activity.resources.getString(2132018228)
                    ))

                }
        }
    }

    /**
     * Sends count key-downs, each followed by a duration-millisecond wait on the main thread, then
     * one key-up and a last wait. Example: count 3 and duration 100 give down, wait, down, wait,
     * down, wait, up, wait, about 400 ms in all. A count of 0 sends only the key-up.
     */
    fun sendKeyPress(keyCode: Int, count: Int, duration: Int): Completable {

        return KeyDownRunnable(this, keyCode)
            .let(::CompletableFromAction)
            .delay(duration.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .repeat(count.toLong())

            .andThen(

                KeyUpRunnable(this, keyCode)
                    .let(::CompletableFromAction)
                    .delay(duration.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
    }

    /**
     * popBackTo runs before the check, so the check sees the fragment left after popping: a
     * FlowScreenFragment there is replaced, and anything else gets the new one pushed.
     */
    fun openFlowScreen(flowAction: FlowAction) {
        val flowFragment: BaseProfileFragment = FlowScreenFragment().apply {
            flowScreenAction = flowAction
        }
        uiFragment.run {
            popBackTo(FlowScreenFragment::class.java)
            if (FlowScreenFragment::class.java.isInstance(currentFragment)) {
                replaceUiFragment(flowFragment)
            } else {
                pushUiFragment(flowFragment, true)
            }
        }
    }

    /**
     * Resolves the content on the io scheduler and delivers it on the main thread to
     * ContentBindingHelper, or any error to subscriptionErrorHandler.
     */
    @SuppressLint("CheckResult")
    fun fetchAndOpenContent(contentId: String, providerId: String) {

        ContentLoader.resolveContent(providerId, contentId, null, false, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ContentBindingHelper(this, 17),
                subscriptionErrorHandler
            )
    }

    fun openLiveGuide(flowAction: FlowAction) {

        // Do not re-open program guide fragment if it exists in Hospitality Mode
        if (AppManager.profileManager.isLiteUXMode() &&
            uiFragment.currentFragment is LiveCatchupFragment) {
            Logger2.getInstance().debug(tag, "Hospitality Mode! Program guide is already open, dismiss it.")
            uiFragment.popFragment(true)
            return
        }

        // The flow action is delivered before its bundle is merged into the arguments; putAll
        // overwrites keys the arguments already hold. showFragment then cuts the stack back to its
        // first fragment.
        BaseProfileFragment.newInstance("live").apply {

            onFlowAction(flowAction)

            arguments = (arguments ?: Bundle()).apply {
                putAll(flowAction.toBundle())
            }
        }
            .also(::showFragment)
    }

    // Use flow to open my recordings
    fun openRecordingsIfAllowed(flowAction: FlowAction, default: Boolean): Boolean {
        // Returns false and changes nothing on screen when not logged in or when the quota type is
        // ZERO; otherwise the stack is cut back to its first fragment, recordings are pushed, and
        // default decides whether the default UI shows.
        return when {

            loginController.loginStatus == LoginStatus.LoggedIn ->
                when(RecordingManager.quotaType) {
                    QuotaType.ZERO -> false
                    else -> {
                        uiFragment.run {
                            popToFirstFragment(true)
                            pushFragmentImmediately(
                                ManageRecordingsFragment2().apply { flowScreenAction = flowAction },
                            )
                            if (default) showUiDefault()
                        }
                        true
                    }
                }
            else -> false
        }
    }

    /**
     * Clears the stack down to its first fragment and shows the movies profile.
     */
    fun openMovies() {
        BaseProfileFragment.newInstance("movies_all")
            .run(::showFragment)
    }

    // Use flow to open series recording id
    fun openSeriesRecording(seriesId: String, flowAction: FlowAction): Boolean {
        // Recordings open first without the default UI and the series details go on top; when
        // recordings are not allowed, false is returned with no toast.
        if (openRecordingsIfAllowed(flowAction, false)) {
            // If no series recording matches, the recordings screen stays open, the error shows
            // and false is returned.
            return RecordingUtils.findSeriesRecording(seriesId)
                ?.run(ContentDataMapper::fromSeriesRecording)
                ?.run {
                    SeriesRecordingDetailsFragment().apply {
                        setContentData(this@run)
                        flowScreenAction = flowAction
                    }
                }
                ?.let { fragment ->
                    uiFragment.run {
                        pushFragmentImmediately(fragment)
                        showUiDefault()
                    }
                    true
                }
                ?: run {
                    showGenericError()
                    false
                }
        } else {
            return false
        }
    }

    /**
     * Unlike showFragment, this pushes onto the current stack without popping.
     */
    fun openSettings(flowAction: FlowAction) {
        BaseProfileFragment.newInstance("settings")
            .let { fragment ->
                uiFragment.run {
                    pushFragmentImmediately(fragment)
                    showUiDefault()
                }
            }
    }

    fun openTvAll() {
        BaseProfileFragment.newInstance("tv_all")
            .run(::showFragment)
    }

    // Shows a profile fragment and overrides the primary
    // navigation stack with it
    fun showFragment(fragment: BaseProfileFragment) {
        // The stack ends as its first fragment plus this one.
        uiFragment.run {
            popToFirstFragment(true)
            pushFragmentImmediately(fragment)
        }
    }

    /**
     * Completes at once when a SplashStartupCallback is already current; otherwise
     * DelayedActionRunnable runs with keyCode on the main thread, and completion follows 800 ms
     * later, before the next onDialogResult step starts.
     */
    fun awaitPlayerTransition(keyCode: Int): Completable {

        return if (uiFragment.currentFragment is SplashStartupCallback) {
            CompletableEmpty.INSTANCE
        } else {
            DelayedActionRunnable(this, keyCode, 1)
                .let(::CompletableFromAction)
                .subscribeOn(AndroidSchedulers.mainThread())
                .delay(800, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        }
    }

    fun showGenericError() {
        with(resources) {
            ToastHelper.showToast(context, getString(2132017504))
        }
    }

    /**
     * Disposes what the observer holds and marks it disposed.
     */
    fun disposePendingRequest() {

        observer?.apply(DisposableHelper::dispose)
    }

    /**
     * Takes a deep link apart and opens its screen; returns the link's [FlowAction], or null when
     * there is no link or it names nothing this app opens (then the generic error shows).
     *
     * Two forms come in. Module links, `<scheme>://app/<path>` (ModulePathResolver): the recordings
     * path opens the recordings, any other path the settings, and a link with an `id` query
     * parameter (a content to play) fetches and opens that content. Flow links,
     * `<scheme>://<action>/<target>...` with an action of [FlowAction.ACTION] and targets of
     * [FlowAction.TARGET] (DeeplinkValidator checks them): home, menu and recently watched go to the
     * main navigation, pcd to the flow screen, the recording tabs to the recordings (or to the
     * series recording of a `seriesId` parameter), fast forward and rewind seek the player by the
     * link's `duration`. While the screens are not resumed yet ([fragmentsResumed] false) the
     * recordings open without showing the default UI.
     */
    fun handle(data: Uri?, context: Context?, fragmentsResumed: Boolean): FlowAction? {
        // A null link opens nothing and returns null, with no toast.
        if (data == null) {
            return null
        }
        val flowAction = FlowAction(data)
        Logger2.getInstance().debug(tag, "Handling deeplink: $flowAction")
        // Module links are recognised by host alone and are not passed to DeeplinkValidator.
        if (moduleHost == data.host) {
            val contentId = data.getQueryParameter("id")
            val path = data.path
            when {
                // A non-empty id takes precedence over the path; a missing providerId is passed as
                // "".
                !contentId.isNullOrEmpty() -> fetchAndOpenContent(contentId, data.getQueryParameter("providerId") ?: "")
                // With a null context this never matches, so a non-empty path falls through to
                // settings.
                path != null && path == context?.getString(com.symerex.client.connect.core.R.string.recordings_path) ->
                    if (!openRecordingsIfAllowed(flowAction, fragmentsResumed)) showGenericError()
                // With no id and an empty or "/" path, null is returned without a toast.
                !path.isNullOrEmpty() && path != "/" -> openSettings(flowAction)
                else -> return null
            }
            return flowAction
        }
        // A flow link rejected for the client config shows the generic error and returns null.
        if (!DeeplinkValidator(clientConfig).isValid(data.toString(), null)) {
            showGenericError()
            return null
        }
        val target = FlowAction.TARGET.fromValue(flowAction.getTarget())
        when (target) {
            // Only MENU lets navigateOrAction just toggle the UI when the main navigation is
            // already current.
            FlowAction.TARGET.HOME, FlowAction.TARGET.MENU, FlowAction.TARGET.RECENTLY_WATCHED ->
                DeeplinkNavigator.navigateOrAction(uiFragment, flowAction, target == FlowAction.TARGET.MENU)
            FlowAction.TARGET.PCD -> openFlowScreen(flowAction)
            FlowAction.TARGET.RECORDED, FlowAction.TARGET.SCHEDULED,
            FlowAction.TARGET.SAVED_RECORDING, FlowAction.TARGET.DELETED_RECORDING -> {
                val seriesId = flowAction.getSeriesId()
                // A seriesId opens that series' details over the recordings; without one, only the
                // recordings open.
                val opened = if (seriesId != null) {
                    openSeriesRecording(seriesId, flowAction)
                } else {
                    openRecordingsIfAllowed(flowAction, fragmentsResumed)
                }
                if (!opened) showGenericError()
            }
            // REWIND passes -1 and FAST_FORWARD passes 1; onDialogResult reads durationKey from
            // this bundle.
            FlowAction.TARGET.FAST_FORWARD, FlowAction.TARGET.REWIND ->
                onDialogResult(this, if (target == FlowAction.TARGET.REWIND) -1 else 1, flowAction.toBundle())
            FlowAction.TARGET.UNKNOWN -> {
                // A play link without a target plays the content its query names.
                val contentId = data.getQueryParameter("id")
                // Needs both the PLAY action and a non-empty id.
                if (FlowAction.ACTION.PLAY.action == flowAction.actionType && !contentId.isNullOrEmpty()) {
                    fetchAndOpenContent(contentId, data.getQueryParameter("providerId") ?: "")
                } else {
                    showGenericError()
                    return null
                }
            }
        }
        // Also reached when recordings could not open or the duration was not numeric, so a
        // non-null result does not mean the screen opened.
        return flowAction
    }

    /**
     * Does nothing unless the current fragment is a SplashStartupCallback.
     */
    fun collapsePlayer() {
        val player = uiFragment.currentFragment as? SplashStartupCallback
        player?.collapse()
    }

    object DeeplinkNavigator {

        /**
         * With primaryAction set and a MainNavFragment current, only toggles the UI. Otherwise it
         * resets and shows the UI and then hands the action to the fragment that is current after
         * the reset, returning false when that fragment is not a MainNavFragment.
         */
        @JvmStatic
        fun navigateOrAction(uiFragment: UiFragmentNavigator, flowAction: FlowAction, primaryAction: Boolean): Boolean {
                return when {
                    primaryAction && uiFragment.currentFragment is MainNavFragment -> {
                        uiFragment.toggleUi()
                        true
                    }

                    else -> {
                        uiFragment.resetAndShowUi()
                        (uiFragment.currentFragment as? MainNavFragment)?.let {
                            it.onFlowAction(flowAction)
                            true
                        } ?: false
                    }
                }
            }
    }
}
