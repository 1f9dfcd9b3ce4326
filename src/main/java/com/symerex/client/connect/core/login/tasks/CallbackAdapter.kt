/*
 * Routes callbacks from many unrelated interfaces through one class: each instance holds a target
 * object and an integer code, and each interface method switches on that code to cast the target
 * to the type that branch expects and act on it. Callers build an instance with a target and one
 * of the companion constants, then pass it to any API that wants a listener, consumer, predicate,
 * combiner or function. The two constructor fields are the instance's only state, and nothing is
 * changed after construction. A code that matches no explicit branch of a method runs that
 * method's else branch, so a target whose type doesn't fit the chosen branch fails with
 * ClassCastException when the callback fires.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.TimingLogger
import androidx.fragment.app.Fragment
import browse.BrowseBaseFragment
import com.symerex.client.connect.core.login.tasks.DispatchingCallback
import com.google.common.base.Function
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.harmonic.HarmonicAdTracker
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.core.recording.RecordingScheduler
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.RecordingsLinkCallback
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsView
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistrationTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.mobile.SplashFragment
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.mobile.parental.ConfirmPinActivity
import com.symerex.client.connect.mobile.parental.CreatePinActivity
import com.symerex.client.connect.mobile.recordings.RecordingDetailFragment
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListFragment
import com.symerex.client.connect.mobile.recordings.screens.DeletedRecordingFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import com.symerex.client.connect.tv.settings.SettingsFragment
import com.symerex.client.connect.tv.settings.SettingsFragmentLogout
import com.symerex.client.connect.tv.settings.parental.ParentalPinFragment
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.NetworkUtil
import app.loginalert.BaseAlert
import app.loginalert.ErrorListener
import io.reactivex.rxjava3.disposables.Disposable
import events.AppEventBus
import io.reactivex.rxjava3.functions.Predicate
import functions.PairCombiner
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import media.SessionLoader
import navigation.ActivityLauncher
import app.playback.PlaybackHelper
import app.dispatch.ResultMapper
import screens.ScreenRegistry
import app.seekthumb.MediaSource
import shortcuts.RecordingsLaunchFragment
import startup.TVAppLauncher
import analytics.ScreenTracker
import harmonic.playback.HarmonicPlaybackSession
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import rows.RowCallback

/**
 * One callback object shared by many screens and tasks: [arity] selects the behaviour a call runs
 * and [act] is the object that behaviour works on.
 */
class CallbackAdapter : BaseAlert.Listener, Consumer<Any>, ErrorListener.Callback,
        RowCallback,
        CustomPinEditTextView.PinEnteredListener, RecordingStatusCallback, BiConsumer<Any, Any>,
        Predicate<Any>, PairCombiner<Any?, Any?, Any?>, Function<Any?, Any?>, RecordingsLinkCallback {

    /**
     * Compared against the companion constants inside the multi-branch methods; the two-argument
     * accept, apply, test and onExecute ignore it.
     */
    @JvmField
    val arity: Int
    /**
     * Cast inside every method; its runtime type must match the branch that the code selects.
     */
    @JvmField
    val act: Any

    /**
     * No check pairs code and target here, so a mismatch only shows up when a callback fires.
     */
    constructor(act: Any, arity: Int) {
        this.arity = arity
        this.act = act
    }

    override fun combine(t1: Any?, t2: Any?): Any? {
        when (arity) {
            // Keeps an item only if its channel already has a list in the map and its programme
            // ends no later than maxEndTime. With maxEndTime 1200, end_time 1000 and 1200 are
            // added, 1300 is dropped, and the item is returned in every case.
            GUIDE_FRAGMENT_CHANNEL_DATA_UPDATE_COMBINE_SAM -> {
                val cd: ContentData = t1 as ContentData
                val maxEndTime: Long = t2 as Long
                val p: ProgramData = cd.programData
                val channelId: String? = p.channel_id
                // A channel id that has no entry yields null, so items for unknown channels are
                // skipped instead of starting a new list.
                val list: MutableList<ContentData?>? = (act as LinkedHashMap<String?, MutableList<ContentData?>>).get(channelId)
                if (list != null && p.end_time <= maxEndTime) {
                    list.add(cd)
                }
                return cd
            }
            else -> {
                // Any other code pairs a session model with a fetch result: only a Success
                // attaches recording content, and a failure returns the model unchanged.
                val sessionModel: MediaSource = t1 as MediaSource
                val r: Result2<Any> = (t2 as Result2<Any>)
                if (r is Result2.Success<*>) {
                    sessionModel.recordingContent = ContentDataMapper.fromRecording(r.value as Recording, sessionModel.program, true)
                    (act as TimingLogger).addSplit("set recording on session model")
                }
                return sessionModel
            }
        }
    }

    /**
     * Ignores arity: every two-argument use expects a PcdSection and its row position and redraws
     * that row on the PCD fragment.
     */
    override fun accept(t1: Any, t2: Any) {
        val dataList: PcdSection = t1 as PcdSection
        val position: Int = t2 as Int
        val fragment: PCDTVFragment = act as PCDTVFragment
        fragment.refreshRow(dataList, position)
    }

    /**
     * Returns input unchanged, and input must be a Result2.
     */
    override fun apply(input: Any?): Any? {
        // A non-Result2 input throws ClassCastException rather than passing through.
        val result: Result2<*> = input as Result2<*>
        // The cast still throws if the target is not a ResultMapper, even though the input is
        // returned untouched.
        act as ResultMapper
        return result
    }

    override fun onStatusChanged(returnCode: Int, msg: String?, isRecord: Boolean) {
        when (arity) {
            RECORDING_FRAGMENT_STATUS -> {
                val frag: Fragment = act as RecordingDetailFragment
                // Any nonzero return code closes the host activity; zero leaves the detail screen
                // open.
                if (returnCode != 0) {
                    frag.activity?.finish()
                }
            }
            SERIES_RECORDINGS_FRAGMENT_MSG -> {
                val frag: SeriesRecordingsListFragment = act as SeriesRecordingsListFragment
                // The list screen closes only when the change was a recording.
                if (isRecord) {
                    frag.requireActivity().finish()
                }
            }
            DELETED_RECORDINGS_FRAGMENT_MSG -> {
                val frag: DeletedRecordingFragment = act as DeletedRecordingFragment
                // The spinner is hidden for every status, but the recordings model is refreshed
                // only when isRecord is true.
                frag.hideProgress()
                if (isRecord) {
                    frag.manageRecordingsViewModel.onChanged()
                }
            }
            else -> {
                // Every code not matched above lands here, so the target must be the live catch-up
                // fragment.
                val liveCatchupFragment: LiveCatchupFragment = act as LiveCatchupFragment
                if (isRecord) {
                    liveCatchupFragment.guideFragment.hideProgress()
                }
            }
        }
    }

    /** Arity 3: the series options' channel selection changed, so its save button follows it. */
    operator fun invoke() {
        (act as SeriesRecordingOptionsView).updateSaveButton()
    }

    /**
     * Opens the recordings screen by sending the recordings URI through the TV deeplink handler.
     * Nothing happens when the fragment has no navigator or no activity.
     */
    override fun onExecute() {
        val fragment: RecordingsLaunchFragment = act as RecordingsLaunchFragment
        if (fragment.navigator != null && fragment.activity != null) {
            val navigator: UiFragmentNavigator = fragment.navigator
            val activity = navigator.activity!!
            val router = fragment.screenRouter
            val config: ClientConfig = AppManager.clientConfig
            val lc: LoginController = fragment.loginController
            val handler: TVDeeplinkActionHandler = TVDeeplinkActionHandler(activity, navigator, router, lc, config)
            handler.handle(Uri.parse(RecordingUtils.getRecordingsUri()), fragment.navigator.activity, false)
        }
    }

    override fun onPinEntered(s: String?) {
        when (arity) {
            CREATE_PIN_ACTIVITY_GEN -> {
                val frag: CreatePinActivity = act as CreatePinActivity
                ClientUtils.hideKeyboard(frag.pinEntryView)
                // A null PIN is posted as an empty string, so the confirm step always receives
                // text.
                AppEventBus.post(ConfirmPinActivity(frag.activity, s.orEmpty()))
            }
            else -> {
                val pinFragment: ParentalPinFragment = act as ParentalPinFragment
                val action = pinFragment.pendingAction
                // With no pending action the entered PIN is dropped; when an action is pending,
                // the PIN must be non-null for the !! to pass.
                if (action != null) {
                    pinFragment.pinValidator().validatePin(s!!, action)
                }
            }
        }
    }

    override fun onDialogClick(which: Int) {
        when (arity) {
            POSITIVE_BUTTON_CALLBACK -> {
                val positiveButtonCallback: Runnable = act as Runnable
                // Only the positive button runs the stored Runnable; other buttons just let the
                // dialog close.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    positiveButtonCallback.run()
                }
            }
            ON_PREPARE_UI_HANDLER_GEN -> {
                val handler: TVDeeplinkActionHandler = act as TVDeeplinkActionHandler
                // Runs for any button, not only the positive one. It is skipped while playback is
                // already active; otherwise the back stack is cleared to its first fragment, the
                // UI hidden and the first channel loaded.
                if (!TVDeeplinkActionHandler.isPlaying) {
                    val navigator: UiFragmentNavigator = handler.uiFragment
                    navigator.popToFirstFragment(true)
                    navigator.hideUi()
                    val startPlaybackTask: PlaybackHelper = PlaybackHelper(navigator, handler.uiActionHandler)
                    // The playback start mark is logged before the channel load begins, so the
                    // logged timing includes the load.
                    Logger2.getInstance().markPlaybackStart()
                    startPlaybackTask.loadInitialChannel(true, true)
                }
            }
            else -> {
                val settingsFragment: SettingsFragment = act as SettingsFragment
                // The logout sequence runs only on the positive button, and the else branch
                // catches every code not matched above.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Each preference goes through its own editor and apply(), and together the
                    // three writes reset the stored profile id, profile name and account id to
                    // anonymous before the logout work starts.
                    val editor: SharedPreferences.Editor = PreferencesManager.getInstance().editor
                    editor.putString("pref_current_profile_id", "anonymous")
                    editor.apply()
                    val editor2: SharedPreferences.Editor = PreferencesManager.getInstance().editor
                    editor2.putString("pref_current_profile_name", "anonymous")
                    editor2.apply()
                    val editor3: SharedPreferences.Editor = PreferencesManager.getInstance().editor
                    editor3.putString("pref_current_account_id", "anonymous")
                    editor3.apply()
                    Logger2.getInstance().info("ProfileMenuFragment", "User elected to logout, calling performLogoutSequence()")
                    ScreenTracker.trackScreen("Settings/Sign Out Confirmation")
                    Logger2.getInstance().logEvent(ViewedScreenEvent("Settings/Sign Out Confirmation"))
                    ProfileManager.setLastLoggedInProfile()
                    val loginController: LoginController = settingsFragment.loginController
                    loginController.setAllowAutoSelect(false)
                    // Auto-login by IP or HSN marks the session's auth as not user-initiated
                    // ("No"); any other login marks it "Yes".
                    if (loginController.isAutoLoginIP() || loginController.isAutoLoginHSN()) {
                        Logger2.getInstance().session.userInfo.UserInitiatedAuth = "No"
                    } else {
                        Logger2.getInstance().session.userInfo.UserInitiatedAuth = "Yes"
                    }
                    val logoutWork: SettingsFragmentLogout = SettingsFragmentLogout(settingsFragment)
                    // The logout work runs as a Completable, and its outcome goes to a
                    // DispatchingCallback bound to the settings fragment with code 20.
                    CompletableCreate(logoutWork).subscribe(
                        DispatchingCallback(settingsFragment, 20))
                }
            }
        }
    }

    override fun onError(type: ErrorType) {
        when (arity) {
            LITE_UX_CHECK_ERROR -> LiteUXModeCheckTask.onAlertDismissed(act as LiteUXModeCheckTask, type)
            REGISTER_DEVICE_ERROR -> {
                val deviceRegistrationTask = act as DeviceRegistrationTask
                // A registration error ends the task through taskComplete, the same call
                // SuspendAccountCheckTask makes on success, instead of taskError.
                deviceRegistrationTask.taskComplete()
            }
            MOBILE_LOGIN_FRAGMENT_ERROR -> LoginFragment.onSplashError(act as LoginFragment, type)
            else -> {
                val tvLauncher = act as TVAppLauncher
                // Clearing the flag before launching means at most one launch for this launcher,
                // even if the error fires again.
                if (tvLauncher.appNeedsLaunch) {
                    tvLauncher.appNeedsLaunch = false
                    val flags = intArrayOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Clear-top plus new-task flags open the launch screen with both extras set to
                    // true.
                    ActivityLauncher.launch(tvLauncher, ScreenRegistry.launchScreen(), flags, -1,
                            Intent().putExtra("goto_featured", true).putExtra("allow_app_launch", true))
                }
                // The launcher finishes whether or not it launched the main screen.
                tvLauncher.finish()
            }
        }
    }

    /**
     * Ignores the item and arity: each item passes while parental control is enabled at the moment
     * it is tested.
     */
    override fun test(t: Any): Boolean {
        val p: ParentalControlsUseCasePerformer = act as ParentalControlsUseCasePerformer
        return p.model.isParentalControlEnabled()
    }

    override fun accept(t1: Any) {
        when (arity) {
            RECORDING_OPTIONS_ERROR -> {
                val t: Throwable = t1 as Throwable
                (act as RecordingScheduler.RecordingOptions).hasError = true
            }
            SPLASH_OBSERVER_ERROR -> {
                val t: Throwable = t1 as Throwable
                val splashFragment: SplashFragment = act as SplashFragment
                Logger2.getInstance().verbose("E", "this is an activity subscribing to on error()")
                // Disposes the startup observer and clears its field, so a repeated error finds
                // null and does nothing.
                val observer: CallbackCompletableObserver? = splashFragment.startupObserver
                if (observer != null) {
                    DisposableHelper.dispose(observer)
                    splashFragment.startupObserver = null
                }
            }
            UI_FRAGMENT_NAVIGATOR_TICK -> {
                val tick: Long = t1 as Long
                val rd: UiFragmentNavigator = act as UiFragmentNavigator
                val ccFragment = rd.ccFragment
                // The captions fragment is dismissed only when it exists and its onError returns
                // true, but the timer stops on every tick.
                if (ccFragment != null && ccFragment.onError()) {
                    rd.dismissCcFragment()
                }
                rd.stopCcTimer()
            }
            BROWSE_LOAD_ERROR -> {
                val t: Throwable = t1 as Throwable
                val frag: BrowseBaseFragment = act as BrowseBaseFragment
                Logger2.getInstance().error("b", "Error occurs during loadData() : {}", t)
                // Loading is turned off before the error view is shown, and the debug line records
                // whether the network was up at that moment.
                frag.showLoading(false)
                Logger2.getInstance().debug("NET003DEBUG", "error occurred during loadData (BrowseBaseFragment): {} - network available: {}",
                        t, NetworkUtil.isNetworkAvailable(frag.context))
                frag.showError(t)
            }
            PLAYBACK_SESSION_INIT_CURRENT_PROGRAM_CONSUMER_SAM -> {
                val currentProgram: CurrentProgram = t1 as CurrentProgram
                val review: HarmonicPlaybackSession = act as HarmonicPlaybackSession
                val adTracker: HarmonicAdTracker? = review.adTracker
                // The ad tracker is updated first when one exists, then the session takes the
                // program and starts it, and programData2 is set last.
                if (adTracker != null) {
                    adTracker.program = currentProgram.program
                }
                review.updateCurrentProgram(currentProgram)
                review.startProgram(currentProgram.program)
                review.programData2 = currentProgram.program
            }
            else -> {
                // The fallback branch receives the Disposable from a subscription and only logs
                // the request's ref id.
                val handle: Disposable = t1 as Disposable
                Logger2.getInstance().verbose("MediaSession", "fetching full session model for ref id {}",
                        (act as SessionLoader.Request).refId)
            }
        }
    }

    /**
     * Each constant selects a branch in one method. Codes handled by an else branch, such as
     * TV_APP_LAUNCHER_ERROR in onError, are never compared, so their values only need to differ
     * from that method's explicit cases.
     */
    companion object {
        const val LITE_UX_CHECK_ERROR = 0
        const val RECORDING_OPTIONS_ERROR = 1
        const val POSITIVE_BUTTON_CALLBACK = 2
        const val REGISTER_DEVICE_ERROR = 4
        const val SPLASH_OBSERVER_ERROR = 5
        const val MOBILE_LOGIN_FRAGMENT_ERROR = 6
        const val CREATE_PIN_ACTIVITY_GEN = 8
        const val RECORDING_FRAGMENT_STATUS = 9
        const val SERIES_RECORDINGS_FRAGMENT_MSG = 10
        const val DELETED_RECORDINGS_FRAGMENT_MSG = 11
        const val UI_FRAGMENT_NAVIGATOR_TICK = 12
        const val ON_PREPARE_UI_HANDLER_GEN = 13
        /** The TV launcher's startup error was dismissed: the main screen opens all the same. */
        const val TV_APP_LAUNCHER_ERROR = 16
        const val BROWSE_LOAD_ERROR = 17
        const val GUIDE_FRAGMENT_CHANNEL_DATA_UPDATE_COMBINE_SAM = 19
        const val PLAYBACK_SESSION_INIT_CURRENT_PROGRAM_CONSUMER_SAM = 24
    }
}
