/*
 * Hosts the TV app's main screen: it owns the background playback fragment and a stack of UI
 * screens run by UiFragmentNavigator, and it routes the key events it receives through the top
 * screen, the postroll and a global key handler. Lifecycle callbacks build and release its helpers
 * in pairs. onCreateView adds the background and loading fragments, and onActivityCreated wires
 * the navigator to them. onStart and onStop register and release the session, login, in-home and
 * alert subscriptions. onResume and onPause attach and detach the media controller callback and
 * network listener. resumeMedia picks what to play when the screen comes back: a pending launch
 * request, the last watched content or a fallback channel.
 */
package com.symerex.client.connect.tv

import app.loginalert.FragmentActionDispatcher
import actions.PlaybackAction
import app.dispatch2.ListenerAdapter
import android.app.AlertDialog
import app.eas.EasAlertManager
import com.symerex.client.connect.mobile.eas.MobileEASController
import analytics.ScreenTracker
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.connect.factories.AppDependencies
import app.connect.factories.PrivacyPreference
import callbacks.NavigatorCallback
import channelinput.ChannelInputController
import com.symerex.client.connect.core.ActivityLifeCycleActionHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.FireTVDependencyUtils
import com.symerex.client.connect.core.FireTvIntegration
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.lifecycle.SessionState
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.media.MediaAvailability
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.recording.RecordingManager
import app.overlay.OverlayController
import com.symerex.client.connect.core.trickery.DebugOverlay
import com.symerex.client.connect.core.trickery.EmptyOverlay
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.tinydancer.TinyDancerBuilder
import com.symerex.client.connect.core.util.tinydancer.TinyDancerService
import com.symerex.client.connect.mobile.DispatchingCallback
import com.symerex.client.connect.tv.android.LoginWatcher
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.notification.NotificationService
import com.symerex.client.connect.tv.profile.ProfileSelectionController
import com.symerex.client.connect.tv.settings.parental.PINEnforcementFragment
import com.symerex.client.connect.tv.utils.TvSnackBar
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import consumers.ConsumerAdapter
import debounce.Debouncer
import localization.ClientDictionary
import hooks.AppLifecycleHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleDoFinally
import app.rx.schedulers.Schedulers
import app.velvolix.ContentBindingHelper
import app.tv.flow.PlaybackLauncher
import logindata.LoginDataEventHandler
import mediacontroller.MediaResumeHolder
import mediacontroller.MediaSessionCallback
import app.mediasession.callback.MediaSession
import audio.AudioSettings
import errors.PlayerError
import garvetix.timing.MediaError
import app.mobile.callbacks.SwitchObserver
import org.slf4j.Logger
import app.media2.PlaybackController
import app.playback3.ContentPlaybackState
import postroll.PostrollConstants
import postroll.PostrollFragment
import postroll.PostrollManager
import settings.ClientSettings
import app.debug.keys.StringKeyLogger
import app.startup.StartupAction
import app.playback.BackgroundPlaybackFragment
import tvplayback.BlockedContentFragment
import app.playback.CurrentChannelProvider
import tvplayback.FilterConfigHolder
import app.playback.LoadingFragment
import app.playback.PlaybackHelper
import app.playback.PlaybackProvider
import tvplayback.ResultConsumer
import app.playback.StandbyTimer
import tvplayback.TaskAction
import app.tv.mainnav.MainNavFragment
import io.reactivex.rxjava3.core.Completable
import app.playback3.BasePlayer

/**
 * Fields marked lateinit are set in onActivityCreated (navigator, background, progress bar, snack
 * bar) or in onStart (resume and start-over helpers), so calling key, network or pause handlers
 * before those callbacks would throw.
 */
open class TvControllerFragment : BaseFragment(), UiHost, UiActionHandler, NetworkManager.NetworkListener, PlaybackHost, TvPlaybackManager {
    /**
     * Found by id in onActivityCreated; it only exists because onCreateView committed it with
     * commitNow.
     */
    lateinit var backgroundFragment: BackgroundPlaybackFragment
    /**
     * Looked up in the activity's layout, not this fragment's, so it is shared with whatever else
     * the activity shows.
     */
    lateinit var progressBar: ProgressBar
    /**
     * Hidden by the first key-up that arrives while it is visible (onKeyUp).
     */
    lateinit var snackBar: TvSnackBar
    lateinit var fragmentNavigator: UiFragmentNavigator
    /**
     * Created in onStart and disposed in onStop, so a stopped controller does not react to in-home
     * status changes.
     */
    var inHomeSubscription: Disposable? = null
    /**
     * Stays null when the alert polling flag is off, which makes the refresh in onStart and the
     * stop in onStop do nothing.
     */
    var alertPoller: AlertPoller? = null
    /**
     * Built once, on the first onStart, and kept across later stop/start cycles; onStop and
     * handleDeepLink dereference it with !!, so both require onStart to have run.
     */
    var startupController: StartupController? = null

    /**
     * The emergency alert (EAS) poll of the active profile's area, made when the startup
     * refreshes for a signed-in user (over the client config loaded by then, StartupController),
     * stopped at sign-out and when this controller stops.
     */
    var easAlertManager: EasAlertManager? = null

    /**
     * Polls the emergency alerts of the active profile's area, the FIPS code of its "fips_code"
     * setting as on the phone (a profile without one has no alerts to poll); any earlier poll
     * stops. Call on the main thread.
     */
    fun startAlertPolling() {
        // Stop the old manager before replacing it, otherwise two polls of possibly different
        // areas would run at once.
        easAlertManager?.stopPolling()
        val profileManager = AppManager.appDependencies.getProfileManager()
        val fipsCode = profileManager.getExtendedProperty(MobileEASController.FIPS_CODE)
        // An empty FIPS code leaves the field null, so onStop's stopPolling call is skipped.
        easAlertManager = if (fipsCode.isEmpty()) null
        else EasAlertManager(context, fragmentNavigator, this, profileManager).also { it.startPolling(fipsCode) }
    }

    /**
     * A new ResumeHelper is made on every onStart; onPause disposes its two subscriptions.
     */
    lateinit var mediaResumeHandler: ResumeHelper
    /**
     * Recreated on every onStart with a fresh MediaControllerCompat; onStop unregisters that
     * controller's callback and disposes its start-over subscription.
     */
    lateinit var mediaSessionHandler: StartOverController
    /**
     * Only written on Fire TV devices; while true, handleKeyEvent, handleKeyDown and onKeyUp
     * consume every key without acting on it.
     */
    var progressShowing = false
    /**
     * Added as an observer of this fragment's lifecycle at the end of onActivityCreated.
     */
    lateinit var lifeCycleHandler: ActivityLifeCycleActionHandler
    /**
     * Needs the navigator, so it is created in onActivityCreated; handleDeepLink dereferences it
     * with !!.
     */
    var deepLinkHandler: TVDeeplinkActionHandler? = null
    /**
     * Created with an empty callback and controller in onActivityCreated; onResume fills both and
     * onPause unregisters the callback again.
     */
    var mediaControllerHolder: MediaResumeHolder? = null
    /**
     * Global key handler: it receives key events only after the top screen declines them and only
     * if that screen allows global keys; its channel input is set in onActivityCreated.
     */
    val keyEventDispatcher: ContentBindingHelper = ContentBindingHelper(0.toByte(), 5)
    val appServices: ClientDictionary = AppManager.appDependencies.getClientDictionary()
    /**
     * Watches login for the device; because the registration flag lives in the companion object,
     * only one instance registers a watcher until onDestroy clears the flag.
     */
    var loginWatcher: LoginWatcher? = null

    /** The on-screen display shown over playback; pushing a UI screen hides it (UiFragmentNavigator). */
    @JvmField
    val overlay: OverlayController = OverlayController()

    /** Checks the app's features for this controller (DeferredAction kind 0). */
    @JvmField
    val featureHelper: FeatureHelper = FeatureHelper()

    /**
     * The same model instance is handed to the PlaybackController singleton in init, so the
     * controller and this fragment read and write one shared last-content and position.
     */
    var userExperience: UserExperienceModel

    /** The player of the media session that plays now; asked only once a playback has been started. */
    override val playerView: BasePlayer
        get() = PlaybackController.getInstance().session!!.player!!

    /** Set while a requested playback is being authorized; cleared when it goes on to start. */
    override var isStarting: Boolean = false

    /**
     * Runs when the fragment is constructed, so the model exists before any lifecycle callback
     * uses userExperience.
     */
    init {
        val playbackController = PlaybackController.getInstance()
        val model = UserExperienceModel()
        playbackController.userExperienceModel = model
        userExperience = model
    }

    /**
     * Set while the viewer has been told that the channel needs the parental PIN: a right PIN then
     * reloads the initial channel, and a channel key moves on (ParentalPinCallback).
     */
    @JvmField
    var notified = false

    /**
     * Set by onResumeFragments when the deep link resolved to a PLAY action; resumeMedia then
     * skips one resume and clears it, so the deep-linked content is not replaced.
     */
    var playingDeepLink = false
    /**
     * False until onResumeFragments finishes and reset in onStop; it is passed to the deep link
     * handler, so the first deep link after a start sees false.
     */
    var fragmentsResumed = false
    var spareFlag = false

    /**
     * Only onChannelChanged acts; the other callbacks are empty. The listener is added to the
     * session in onStart and removed in onStop.
     */
    val playbackListener: MediaSession.SessionListener = object : MediaSession.SessionListener {
        override fun onChannelChanged(channel: Channel?, type: MediaSessionType?, active: Boolean) {
            // When the main session starts a new channel, a BlockedContentFragment still on top
            // belongs to the previous channel, so it is popped.
            if (active && type == MediaSessionType.MAIN) {
                val navigator = fragmentNavigator
                if (navigator.currentFragment is BlockedContentFragment) {
                    navigator.popFragment(true)
                }
            }
        }

        override fun onPlaybackStarted() {}

        override fun onPaused() {}

        override fun onReleased() {}

        override fun onLiveSeek(liveSeekTime: Long) {}

        override fun onMetadataChanged() {}

        override fun onTimedMetadata(bytes: ByteArray?) {}

        override fun onPlaybackInfo(info: MediaError?) {}

        override fun onTracksChanged(tracks: List<AudioSettings>?, selected: AudioSettings?) {}

        override fun onRecordingProgress(seekPosition: Int, recordingPlaybackCompletedDuration: Long) {}

        override fun onPrepared() {}

        override fun onLiveProgress(liveProgrammeCompletedDuration: Long, scrubberPosition: Long) {}

        override fun onStopped() {}

        override fun onError(error: PlayerError?, info: MediaError?) {}
    }

    /**
     * Taken from the app dependencies when the fragment is constructed; the startup controller and
     * alert poller share this instance.
     */
    val loginController: LoginController = AppManager.appDependencies.getLoginController()

    /**
     * A screen with no name is logged at debug level and not tracked; the !! follows the hasText
     * check.
     */
    override fun reportScreenName(screenName: String?) {
        if (StringUtils.hasText(screenName)) {
            ScreenTracker.track(screenName!!)
        } else {
            Logger2.getInstance().debug("k", "getScreenName() was not implemented for class")
        }
    }

    /**
     * Clears the activity intent and hands the deep link to [TVDeeplinkActionHandler] when a profile
     * is selected or the launch flow flag is on.
     */
    fun handleDeepLink(data: Uri?): FlowAction? {
        // Without a selected profile and with the launch flow off, null is returned and the intent
        // is left on the activity, so a later onResumeFragments can try the same deep link again.
        Logger2.getInstance().debug("k", "Received deeplink: " + data)
        if (!startupController!!.profileSelectionController.model.isProfileSelected() && !FeatureFlags.isLaunchFlowEnabled()) {
            return null
        }
        // Clearing the intent makes the next onResumeFragments skip the deep link, so one link is
        // handled once.
        activity?.intent = null
        return deepLinkHandler!!.handle(data, context, fragmentsResumed)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The recording view model is scoped to this fragment, and its observer only receives
        // updates while this fragment's lifecycle is active.
        val recordingViewModel = ViewModelProvider(this).get(RecordingViewModel::class.java)
        recordingViewModel.recordingState.observe(this, SwitchObserver(this, 6))

        // The notification service is started on every onCreate, not only the first time.
        val intent = Intent(activity, NotificationService::class.java)
        requireActivity().startService(intent)
    }

    /**
     * Does nothing unless the fragment is resumed and the PIN screen isn't on top. Priority order:
     * an unavailable last content with no current channel shows the empty state; a pending
     * deep-link playback is kept; a queued PlaybackLauncher request runs; a null last content
     * loads a fallback channel; otherwise the content's type picks the resume path.
     * restoreLastWatched reaches only the recording and VOD paths.
     */
    fun resumeMedia(restoreLastWatched: Boolean) {
        if (isResumed && (fragmentNavigator.currentFragment !is PINEnforcementFragment)) {
            val lastWatched = userExperience.lastContent
            AppManager.appDependencies.getClientSettings()
            ClientSettings.Loader.load()

            // Last content that fails validation is dropped so that the fallback channel plays,
            // unless there is no current channel at all, in which case the empty state is shown
            // and nothing starts.
            if (ClientUtils.shouldValidateLastContent() && !MediaAvailability.isAvailable(lastWatched)) {
                if (CurrentChannelProvider.getCurrentChannel() == null) {
                    backgroundFragment.showEmptyState()
                    return
                }
                userExperience.lastContent = null
            }

            // Lite UX mode never resumes last content; it always goes to a pending request or the
            // fallback channel.
            if (AppManager.appDependencies.getProfileManager().isLiteUXMode()) {
                userExperience.lastContent = null
            }

            if (playingDeepLink) {
                Logger2.getInstance().info("k", "Playing deep linked content")
                playingDeepLink = false
                return
            }

            Logger2.getInstance().logCheckpoint()

            // The request is cleared before it is launched, so it runs at most once even if
            // resumeMedia is called again meanwhile.
            val actionRequest = PlaybackLauncher.pendingRequest
            if (actionRequest != null) {
                val navigator = fragmentNavigator
                PlaybackLauncher.pendingRequest = null
                PlaybackLauncher.launch(actionRequest, navigator, this)
                // Resetting this session flag lets the quick channel change hint be shown again
                // after a fresh launch; dismissHelperOverlay sets it to true.
                SessionState.getInstance().values.put("quickChannelChangeInfoShown", false)
            } else {
                val model = userExperience
                if (model.lastContent == null) {
                    PlaybackHelper(fragmentNavigator, this).loadFallbackChannel(false)
                    SessionState.getInstance().values.put("quickChannelChangeInfoShown", false)
                } else {
                    val resumeHelper = mediaResumeHandler
                    val content = model.lastContent
                    val host = resumeHelper.host
                    val navigator = resumeHelper.navigator
                    if (content == null) {
                        PlaybackHelper(navigator, host).loadFallbackChannel(false)
                    } else {
                        val type = content.type
                        // Programs resume through the helper, which gets the whole model as well
                        // as the content.
                        if (type == ContentData.Type.PROGRAM) {
                            resumeHelper.resumeMedia(content, model)
                        } else if (type == ContentData.Type.CHANNEL) {
                            val channelId = content.id
                            val position = model.lastPosition
                            // A position of -1 means no position was stored, so the channel cannot
                            // be resumed at a point and the recent or first channel is loaded
                            // instead.
                            if (position == -1L) {
                                Logger2.getInstance().debug("c",
                                        "Media resume: could not get last playback position for {} channel id!! Falling back recent or first channel available.",
                                        channelId)
                                PlaybackHelper(navigator, host).loadFallbackChannel(false)
                            } else {
                                // The progress state stays until the EPG lookup's finally action
                                // runs; on Fire TV it also blocks keys through progressShowing.
                                host.showProgressAndKeepScreenOn()
                                val epgRepository = AppManager.appDependencies.epgRepository
                                val previousObserver = resumeHelper.programSubscription
                                // Disposing any earlier lookup first stops an older, slower result
                                // from resuming the wrong program.
                                if (previousObserver != null) {
                                    DisposableHelper.dispose(previousObserver)
                                    resumeHelper.programSubscription = null
                                }
                                // The stored position is divided by 1000 before the EPG query: a
                                // lastPosition of 3,600,000 asks for the program at 3,600 on that
                                // channel. The query runs on the io scheduler and its result
                                // arrives on the main thread.
                                val program = epgRepository.getProgramAt(position / 1000L, channelId, false)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                val finallyAction = TaskAction(resumeHelper, 14)
                                // The finally action runs on success, error and dispose. The
                                // subscription is kept on the helper so that onPause and the next
                                // resume can dispose it.
                                resumeHelper.programSubscription = SingleDoFinally(program, finallyAction)
                                        .subscribe(ListenerAdapter(4, resumeHelper, model),
                                                MediaResumeErrorConsumer(resumeHelper, channelId, position)) as ConsumerSingleObserver<*>
                            }
                        } else if (type == ContentData.Type.INDIVIDUAL_RECORDING) {
                            // Recordings are reloaded by program id before resuming; this
                            // subscription is not stored, so onPause does not cancel it.
                            val programId = content.recording.program_id
                            RecordingManager.loadRecording(programId)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(MediaResumeSuccessConsumer(resumeHelper, content, restoreLastWatched),
                                            ResultConsumer(7, resumeHelper, content))
                        } else if (content.isVod()) {
                            // VOD is prepared with autoplay and visibility off, and
                            // restoreLastWatched is passed on as adShown; any other content type
                            // starts nothing.
                            val request = ContentPlaybackState(content)
                            request.autoPlay = false
                            request.visible = false
                            request.adShown = restoreLastWatched
                            PlaybackHelper(navigator, host).startPlayback(request)
                        }
                    }
                }
            }
        }
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * On Fire TV only the progressShowing flag is cleared; elsewhere the window's not-focusable
     * flag is removed, if the fragment is still attached, so the window can receive key input
     * again.
     */
    override fun hideProgressAndClearScreenOn() {
        progressBar.visibility = View.INVISIBLE

        if (DeviceType.FIRE_TV === AppManager.getDeviceType()) {
            progressShowing = false
        } else if (isAdded) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun hideProgress() {
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * Mirror of hideProgressAndClearScreenOn. Off Fire TV the window is made not focusable, so it
     * gets no key events while progress shows. The isAdded check keeps the activity!! from running
     * after detach.
     */
    override fun showProgressAndKeepScreenOn() {
        if (DeviceType.FIRE_TV === AppManager.getDeviceType()) {
            progressShowing = true
        } else if (isAdded) {
            activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
        showProgressBar()
    }

    /**
     * First stage of dispatchKeyEvent; returning false hands the event on to handleKeyDown or
     * onKeyUp. It returns true untouched while progress shows, and for a long press on a screen
     * that doesn't handle back navigation.
     */
    final override fun handleKeyEvent(event: KeyEvent): Boolean {
        var handled = true
        // An active emergency alert is ended by the next key, and that key goes on to the normal
        // down/up handlers instead of the screen.
        if (EasAlertManager.alertActive) {
            Logger2.getInstance().debug("Key", "End of EAN - Deactivate EAN Force Tuner", event.toString())
            EasAlertManager.alertActive = false
            return false
        }
        val currentFragment = fragmentNavigator.currentFragment

        if (!progressShowing && (!event.isLongPress || currentFragment == null || currentFragment.handlesBackNavigation())) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Every key press tells the navigator that the UI was shown, whatever happens to
                // the key afterwards.
                fragmentNavigator.publishUiShown()
            }

            // While the main menu is hidden the postroll may take the back key.
            if (event.action == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == event.keyCode) {
                // The postroll check runs when the postroll navigator's top screen is a
                // MainNavFragment that isn't hidden. Once shouldShowPostroll is true the back key
                // is consumed, even when there is no postroll data to push.
                val postroll = postrollManager
                if (postroll != null) {
                    val postrollNavigator = postroll.navigator
                    if (postrollNavigator != null) {
                        val shownFragment = postrollNavigator.currentFragment
                        if (shownFragment != null && shownFragment is MainNavFragment && !shownFragment.isHidden) {
                            val message = "Handle back key for postroll - Menu is hidden. Should show? " + postroll.shouldShowPostroll
                            val log = Logger2.getInstance()
                            val tag = PostrollConstants.TAG
                            log.debug(tag, message)
                            if (postroll.shouldShowPostroll) {
                                val postrollData = postroll.postrollData
                                if (postrollData != null) {
                                    Logger2.getInstance().debug(tag, "Push Postroll Screen")
                                    val postrollFragment = PostrollFragment()
                                    postrollFragment.postrollData = postrollData
                                    postroll.navigator?.pushUiFragment(postrollFragment, true)
                                }
                                return true
                            }
                        }
                    }
                }
            }

            // Give event to the current fragment first.
            if (currentFragment != null && currentFragment.isAdded && currentFragment.isResumed) {
                // The fragment's own key helper, handleKeyDown or handleKeyUp is tried, chosen by
                // the event's action; any other action leaves handledEvent false.
                var handledEvent = false

                // The fragment's key helper gets the event first, but only if the fragment allows
                // global keys.
                // It gets a key's press (down) alone, so one press acts once.
                if (currentFragment.allowsGlobalKeys && event.action == KeyEvent.ACTION_DOWN && currentFragment.keyHelper?.handleKeyEvent(event) == true) {
                    handledEvent = true
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                    handledEvent = currentFragment.handleKeyDown(event)
                } else if (event.action == KeyEvent.ACTION_UP) {
                    handledEvent = currentFragment.handleKeyUp(event)
                }

                if (handledEvent) return true
            }

            // The navigator is read again because the screen's key handling may have pushed or
            // popped screens. A top screen that forbids global keys, or a dispatcher that doesn't
            // take the key, sends the event on to the down/up stage.
            val latestFragment = fragmentNavigator.currentFragment
            if ((latestFragment != null && !latestFragment.allowsGlobalKeys) || !keyEventDispatcher.handleKeyEvent(event)) {
                handled = false
            }
        }

        return handled
    }

    /**
     * Second stage for key presses: the top screen can take the key first. Back is tracked so that
     * Android can report a later long press, and play/pause is consumed; every other key returns
     * false.
     */
    final override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (progressShowing) return true
        val currentFragment = fragmentNavigator.currentFragment

        if (currentFragment != null && currentFragment.handleKeyDown(event)) return true

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            event.startTracking()
            return true
        }

        return if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
            true
        } else false
    }

    /**
     * Second stage for key releases. The order matters: progress, standby timer, canceled long
     * back press, snack bar, background error, top screen, back navigation, then the global
     * dispatcher.
     */
    final override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val currentFragment = fragmentNavigator.currentFragment
        if (progressShowing) {
            return true
        }

        // Restart the standby countdown at most once every five seconds.
        val standbyTimer = StandbyTimer.getInstance()
        // The timer restarts only when more than 5000 ms have passed. With lastActivity at 10,000,
        // a key at 14,000 does nothing; a key at 15,001 restarts it and stores 15,001.
        if (standbyTimer.standbyObserver != null) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis > standbyTimer.lastActivity + 5000) {
                standbyTimer.lastActivity = currentTimeMillis
                standbyTimer.startTimer()
            }
        }

        // A back release that ends a long press (FLAG_CANCELED_LONG_PRESS set) is consumed, so the
        // long press does not also count as a short back.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.flags and KeyEvent.FLAG_CANCELED_LONG_PRESS != 0) {
            return true
        }

        // Hiding the snack bar consumes the key, but the top screen still receives the key-up so
        // it can update its own state.
        if (snackBar.visibility == View.VISIBLE) {
            snackBar.visibility = View.GONE
            currentFragment?.handleKeyUp(event)
            return true
        }

        val background = backgroundFragment
        // Any key except Enter dismisses a visible playback error; Enter is left to reach the
        // screens.
        if (background.isAdded && KeyEvent.KEYCODE_ENTER != keyCode) {
            val errorView = background.errorView
            if (errorView != null && errorView.visibility == View.VISIBLE) {
                background.dismissError()
                return true
            }
        }

        if (currentFragment != null && currentFragment.handleKeyUp(event)) {
            return true
        }

        // Back is always consumed here. The main navigation screen is never popped, so back cannot
        // empty the screen stack through this path.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A screen that leaves back to the navigator is popped, as a long press does.
            if (currentFragment != null && currentFragment.handlesBackNavigation() && currentFragment !is MainNavFragment) {
                fragmentNavigator.navigateBack()
            }
            return true
        }
        val cf2 = fragmentNavigator.currentFragment
        // Keys no screen took reach the global dispatcher only when there is no top screen or it
        // allows global keys.
        return (cf2 == null || cf2.allowsGlobalKeys) && keyEventDispatcher.handleKeyUp(keyCode, event)
    }

    /**
     * True only when the shared model is in live mode; any other mode returns false.
     */
    val isLiveMode: Boolean
        get() = (userExperience.mode === UserExperienceModel.Mode.LIVE_MODE)

    /**
     * Both child fragments are committed with commitNow so that onActivityCreated can find them by
     * id right away.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger2.getInstance().debug("k", "Create TV Controller Fragment view")
        val layout = inflater.inflate(2131624423, container, false)

        val background = BackgroundPlaybackFragment()
        val backgroundTransaction = childFragmentManager.beginTransaction()
        backgroundTransaction.replace(R.id.backgroundPlayback, background, null)
        backgroundTransaction.commitNow()

        val loading = LoadingFragment()
        val loadingTransaction = childFragmentManager.beginTransaction()
        loadingTransaction.replace(R.id.loadingScreen, loading, null)
        loadingTransaction.commitNow()

        return layout
    }

    /**
     * Wires the navigator to the loading and background fragments, finds the activity-level views,
     * sets up the debug overlays, and builds the deep link, media-holder, channel input and
     * playback provider helpers. It must run before onStart, which uses fragmentNavigator and
     * backgroundFragment.
     */
    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger2.getInstance().debug("k", "TV Controller Fragment - onActivityCreated()")
        val epgDmaManager = AppManager.appDependencies.getEpgDmaManager()
        val hostActivity = activity
        val fragmentManager = childFragmentManager

        // The navigator's debouncer reports through NavigatorCallback, and its subscription is
        // started further down.
        val navigator = UiFragmentNavigator()
        navigator.uiEnabled = true
        val navigatorCallback = NavigatorCallback(navigator, 28)
        val debouncer = Debouncer(navigatorCallback)
        navigator.debouncer = debouncer
        navigator.activity = hostActivity
        navigator.fragmentManager = fragmentManager
        navigator.tvController = this
        navigator.epgDmaManager = epgDmaManager
        val loading = fragmentManager.findFragmentById(R.id.loadingScreen) as LoadingFragment
        navigator.loadingFragment = loading
        loading.navigator = navigator
        loading.tvController = this
        navigator.pendingTransactions = ArrayList()
        // Transactions that cannot be committed now are kept in pendingTransactions;
        // onResumeFragments commits and clears them.
        navigator.isStateSaved = true
        // Build.MODEL is compared with a fixed model string, ignoring case.
        navigator.isFireTvStick = "AFTT".equals(Build.MODEL, ignoreCase = true)
        // Any previous debounce subscription is disposed before a new one is made, so events are
        // not handled twice. Events are debounced on the computation scheduler.
        debouncer.disposable?.dispose()
        debouncer.disposable = debouncer.events.debounce(debouncer.delay, debouncer.unit)
                .subscribeOn(Schedulers.computation())
                .subscribe(ConsumerAdapter(debouncer, 4), ContentBindingHelper(debouncer, 28))
        fragmentNavigator = navigator

        val background = childFragmentManager.findFragmentById(R.id.backgroundPlayback) as BackgroundPlaybackFragment
        backgroundFragment = background
        background.screenStack = fragmentNavigator
        background.playbackManager = this
        progressBar = activity!!.findViewById(R.id.progressBar)
        snackBar = activity!!.findViewById(R.id.snackBarWidget)

        // The postroll manager is static, so it survives this fragment; only its navigator is
        // pointed at the current instance.
        if (postrollManager == null) {
            postrollManager = PostrollManager()
        }
        val postroll = postrollManager!!
        postroll.navigator = fragmentNavigator

        // The looked-up flag value is discarded, so this branch never runs.
        val tinyDancerEnabled: Boolean = true
        StringKeyLogger.checkStringKey(2132018587)
        if (tinyDancerEnabled.equals(null)) {
            val fpsContainer = activity!!.findViewById<FrameLayout>(R.id.fps_container)
            fpsContainer.visibility = View.VISIBLE
            TinyDancerBuilder.create().show(fpsContainer)
            TinyDancerService.start(context)
        }

        val overlayContainer = activity!!.findViewById<ViewGroup>(R.id.debug_overlay_wrapper)
        // A new debug overlay replaces the static instance each time; the "display_debug_overlay"
        // preference, false by default, decides whether it shows and updates stats.
        DebugOverlay.instance = DebugOverlay(overlayContainer.context)
        if (PreferencesManager.getInstance().preferences.getBoolean("display_debug_overlay", false)) {
            DebugOverlay.instance?.visibility = View.VISIBLE
            DebugOverlay.instance?.startStatsUpdates()
        } else {
            DebugOverlay.instance?.visibility = View.GONE
        }
        overlayContainer.addView(DebugOverlay.instance, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val emptyOverlayContainer = activity!!.findViewById<ViewGroup>(R.id.empty_overlay_wrapper)
        emptyOverlayContainer.addView(
                EmptyOverlay(emptyOverlayContainer.context),
                LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // this is a dummy view that indicates that additional views should be present
        if (activity!!.findViewById<View>(R.id.additional_views_container) != null) {
            // With the container view present, the loading screen is hidden and the main
            // navigation screen replaces the UI at once.
            fragmentNavigator.hideLoadingFragment()
            fragmentNavigator.replaceUiFragment(MainNavFragment())
        }

        if (!FeatureFlags.alertPollingEnabled) {
            StringKeyLogger.checkStringKey(2132018644)
        } else {
            alertPoller = AlertPoller(context, loginController)
        }

        // Called after the loading fragment and debouncer are set on the navigator.
        fragmentNavigator.initialize()

        val clientConfig = AppManager.appDependencies.getClientConfig()
        deepLinkHandler = TVDeeplinkActionHandler(requireActivity(), fragmentNavigator, this, loginController, clientConfig)
        val holder = MediaResumeHolder()
        // The callback and controller start empty; onResume sets them and onPause checks the
        // controller for null before unregistering.
        holder.callback = null
        holder.controller = null
        mediaControllerHolder = holder
        keyEventDispatcher.channelInput = ChannelInputController(this, fragmentNavigator)
        AppLifecycleHolder.playbackProvider = PlaybackProvider(this, fragmentNavigator)
        lifeCycleHandler = ActivityLifeCycleActionHandler(lifecycle)
        lifecycle.addObserver(lifeCycleHandler)
    }

    override fun onScreenResumed() {
        reportCurrentScreen()
    }

    /**
     * Only a visible top screen is reported, so screens still being added or already hidden are
     * not tracked.
     */
    fun reportCurrentScreen() {
        val currentFragment = fragmentNavigator.currentFragment

        if ((currentFragment != null) && currentFragment.isVisible) {
            reportScreenName(currentFragment.getScreenName())
        }
    }

    /**
     * The event must not be null. If handleKeyEvent declines it, the action decides between
     * handleKeyDown and onKeyUp; other actions are dropped.
     */
    override fun dispatchKeyEvent(event: KeyEvent?) {
        if (!handleKeyEvent(event!!)) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                handleKeyDown(event.keyCode, event)
            } else if (KeyEvent.ACTION_UP == event.action) {
                onKeyUp(event.keyCode, event)
            }
        }
    }

    /**
     * Back pops a screen that handles back navigation, except MainNavFragment. Otherwise the top
     * screen's long-press handler decides, and the result is false when there is no screen.
     */
    final override fun handleBackKey(keyCode: Int, event: KeyEvent): Boolean {
        val currentFragment = fragmentNavigator.currentFragment

        if ((currentFragment != null) && (KeyEvent.KEYCODE_BACK == keyCode)
                && currentFragment.handlesBackNavigation() && currentFragment !is MainNavFragment) {
            fragmentNavigator.navigateBack()
            return true
        }
        return currentFragment != null && currentFragment.handleKeyLongPress(event)
    }

    /**
     * Always returns true, whatever the action does with the activity.
     */
    final override fun handlePlaybackAction(action: PlaybackAction): Boolean {
        FragmentActionDispatcher.getInstance()
        action.execute(activity)

        return true
    }

    final override fun dismissHelperOverlay() {
        val fragmentManager = childFragmentManager

        // Marking the hint as shown stops it from coming back this session;
        // commitAllowingStateLoss lets the removal run even after state is saved.
        if (fragmentManager.findFragmentByTag("HelperOverlayFragment") != null) {
            SessionState.getInstance().values.put("quickChannelChangeInfoShown", true)
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("HelperOverlayFragment")!!).commitAllowingStateLoss()
        }
    }

    /**
     * Playback is paused through the session's transport controls, and the background fragment no
     * longer counts as playing behind.
     */
    final override fun handleVisibleBehindCanceled() {
        Logger2.getInstance().debug("k", "onVisibleBehindCanceled called.")
        PlaybackController.getInstance().mediaController?.transportControls?.pause()
        backgroundFragment.playingBehind = false
    }

    final override fun onNewIntent(intent: Intent?) {
    }

    /**
     * Commits the transactions queued while the navigator could not commit, then handles any deep
     * link still on the activity intent. fragmentsResumed becomes true only after the deep link
     * call, so that call always sees false.
     */
    final override fun onResumeFragments() {
        val navigator = fragmentNavigator
        navigator.isStateSaved = true
        val pending = navigator.pendingTransactions
        if (StringUtils.hasItems(pending)) {
            Logger2.getInstance().debug("n", "onResumeFragments: queued Fragment Transactions : {}", pending!!.size)
            for (transaction in pending as ArrayList<FragmentTransaction>) {
                Logger2.getInstance().debug("n", "onResumeFragments: commit the queued FragmentTransaction : {}", transaction)
                transaction.commit()
            }
            pending.clear()
        }
        val activity = this.activity
        val action: FlowAction? = if (activity != null && activity.intent != null) {
            this.handleDeepLink(this.activity!!.intent.data)
        } else {
            null
        }
        // Only a PLAY deep link makes the next resumeMedia keep the linked content; other actions
        // let resume go ahead.
        playingDeepLink = action != null && FlowAction.ACTION.PLAY.action == action.actionType
        fragmentsResumed = true
    }

    final override fun handleBackgroundStop(): Boolean {
        val currentFragment = fragmentNavigator.currentFragment
        return false
    }

    /**
     * A restored network first clears the background fragment's error, then resumes playback if
     * the controller's state isn't 3. Resume is allowed only when the main navigation screen isn't
     * on top.
     */
    final override fun onNetworkConnected(connectionType: NetworkUtil.ConnectionType?) {
        val background = backgroundFragment
        val resumeAllowed = fragmentNavigator.currentFragment !is MainNavFragment
        Logger2.getInstance().debug("BackgroundPlaybackFragment", "Network connected")
        background.onNetworkRestored()
        val controller = background.mediaController
        if (controller != null && controller.playbackState.state != 3) {
            background.resumePlayback(resumeAllowed)
        }
    }

    /**
     * Losing the network shows an error on the background fragment without stopping the session
     * here.
     */
    final override fun onNetworkDisconnected() {
        Logger2.getInstance().debug("k", "Network has been disconnected.")
        val background = backgroundFragment
        Logger2.getInstance().debug("BackgroundPlaybackFragment", "Network disconnected")
        background.showError(827, "Network disconnected")
    }

    /**
     * Cancels the pending resume work, stops network callbacks, pops a blocked-content screen and
     * detaches the media controller callback. It needs onStart (mediaResumeHandler) and
     * onActivityCreated (mediaControllerHolder) to have run.
     */
    final override fun onPause() {
        super.onPause()

        val resumeHelper = mediaResumeHandler
        val programSubscription = resumeHelper.programSubscription
        if (programSubscription != null && !programSubscription.isDisposed) {
            // Both resume subscriptions are disposed so a late EPG or resume result cannot start
            // playback while paused.
            DisposableHelper.dispose(resumeHelper.programSubscription)
            resumeHelper.programSubscription = null
        }

        val resumeSubscription = resumeHelper.resumeSubscription
        if (resumeSubscription != null && !resumeSubscription.isDisposed) {
            DisposableHelper.dispose(resumeHelper.resumeSubscription)
            resumeHelper.resumeSubscription = null
        }

        fragmentNavigator.disposeLoading()
        AppManager.appDependencies.getNetworkManager().removeListener(this)

        val navigator = fragmentNavigator
        if (navigator.currentFragment is BlockedContentFragment) {
            navigator.popFragment(true)
        }

        // While false, navigator transactions are queued; onResumeFragments sets it back to true
        // and commits the queue.
        fragmentNavigator.isStateSaved = false
        val holder = mediaControllerHolder!!
        val controller = holder.controller
        // The controller is null when onResume failed to create it, and then there is nothing to
        // unregister.
        if (controller != null) {
            controller.unregisterCallback(holder.callback!!)
        }
    }

    /**
     * The session must exist (!!). A failure to build MediaControllerCompat is only logged,
     * leaving holder.controller null so that onPause skips the unregister.
     */
    final override fun onResume() {
        super.onResume()
        Logger2.getInstance().debug("k", "TV Controller Fragment - onResume()")
        AppManager.appDependencies.getNetworkManager().addListener(this)
        fragmentNavigator.publishUiShown()
        val holder = mediaControllerHolder!!
        val context = context
        val fragmentManager = childFragmentManager
        val mediaSession = PlaybackController.getInstance().session!!
        holder.callback = MediaSessionCallback(mediaSession, fragmentManager)
        try {
            val controller = MediaControllerCompat(context!!, mediaSession.getMediaSessionToken())
            holder.controller = controller
            controller.registerCallback(holder.callback!!, null)
        } catch (ex: Exception) {
            Logger2.getInstance().debug("c", "Error while creating MediaControllerCompat instance" + ex.message)
        }
    }

    /**
     * Needs onActivityCreated to have set fragmentNavigator and snackBar. Creates the resume and
     * start-over helpers, subscribes to in-home changes, refreshes alerts, starts or restarts the
     * startup flow, and registers the device login watcher once per process until onDestroy.
     */
    final override fun onStart() {
        super.onStart()

        val currentFragment = fragmentNavigator.currentFragment
        // A screen that asks to be popped on start is removed before anything else reacts to the
        // restart.
        if (currentFragment != null && currentFragment.shouldPopOnStart()) {
            fragmentNavigator.popFragment(true)
        }

        PlaybackController.getInstance().session!!.addListener(playbackListener)

        val navigator = fragmentNavigator
        val networkManager = AppManager.appDependencies.getNetworkManager()
        val resumeHelper = ResumeHelper()
        resumeHelper.navigator = navigator
        resumeHelper.host = this
        resumeHelper.networkMonitor = networkManager
        mediaResumeHandler = resumeHelper

        val hostActivity = requireActivity()
        val mediaSession = PlaybackController.getInstance().session!!
        val sessionCallback = DispatchingCallback(this, 4)
        val sessionHandler = StartOverController(hostActivity, mediaSession, snackBar, sessionCallback)
        mediaSessionHandler = sessionHandler
        // If the start-over controller can't be built, the failure is only logged and
        // sessionHandler.mediaController stays null; onStop's ?. call tolerates that.
        try {
            val sessionActivity = sessionHandler.activity
            val token = sessionHandler.playbackController!!.getMediaSessionToken()
            val controller = MediaControllerCompat(sessionActivity, token)
            sessionHandler.mediaController = controller
            controller.registerCallback(sessionHandler.mediaCallback, null)
        } catch (ex: Exception) {
            Logger2.getInstance().error("h", "Failed to create MediaControllerCompat with exception " + ex.message)
        }

        inHomeSubscription = AppManager.appDependencies.getProfileManager().getInHomeStatusChangedPublisher()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean> { isInHome ->
            val profileManager = AppManager.appDependencies.getProfileManager()
            // Leaving home shows an alert only for users restricted outside the home; the top
            // screen is told about each change either way.
            if (!isInHome && profileManager.isUserRestrictedInOOH) {
                profileManager.showNoOutOfHomeRightAlert()
            }

            fragmentNavigator.currentFragment?.onInHomeStatusChanged()
        })

        AppManager.appDependencies.getClientSettings()
        ClientSettings.Loader.load()
        AppManager.appDependencies.getClientSettings()
        ClientSettings.Loader.load()

        // The alert refresh runs on the io scheduler only for a logged-in user; onErrorComplete
        // turns any failure into a silent completion.
        if (alertPoller != null && loginController.loginStatus === LoginStatus.LoggedIn) {
            val refreshAction = AlertRefreshAction(this, 0)
            val subscribeOn = Completable.fromAction(refreshAction)
                    .subscribeOn(Schedulers.io())
            subscribeOn.onErrorComplete().subscribe()
        }

        // The startup controller and its handlers are built once and reused; later starts only
        // re-register its login listener and restart profile selection.
        if (startupController == null) {
            val profileManager = AppManager.appDependencies.getProfileManager()
            val applicationContext = activity!!.applicationContext
            val startupActivity = activity
            val startupNavigator = fragmentNavigator
            val background = backgroundFragment
            val startupAction = StartupAction(this, 1)
            val profileSelectionController = ProfileSelectionController(profileManager, startupNavigator, this, startupAction)
            val loginDataHandler = LoginDataEventHandler()
            loginDataHandler.context = applicationContext
            loginDataHandler.navigator = fragmentNavigator
            loginDataHandler.host = this
            loginDataHandler.profileManager = profileManager
            val purchaseFlowHandler = PurchaseFlowHandler(VendingManager.getInstance(),
                    AppManager.appDependencies.getClientConfig(), applicationContext, this, backgroundFragment)
            startupController = StartupController(startupActivity, startupNavigator, background,
                    profileSelectionController, loginController, loginDataHandler, purchaseFlowHandler)
        }

        val startup = startupController!!
        val loginListener = startup.loginListener
        val startupLoginController = startup.loginController
        startupLoginController.registerListener(loginListener)
        startup.profileSelectionController.start()

        // A logged-in user gets privacy and parental settings synced only when they need it, then
        // a startup refresh. Otherwise the logged-out path runs at once.
        if (startupLoginController.loginStatus === LoginStatus.LoggedIn) {
            val privacyPrefs = PrivacyPreference(0)
            if (privacyPrefs.needsSync()) {
                privacyPrefs.sync(privacyPrefs.current(), true)
            }

            val parentalSettings = FilterConfigHolder(0)
            if (parentalSettings.needsSync()) {
                parentalSettings.sync(parentalSettings.current(), false)
            }

            startup.refresh(true)

            (FireTVDependencyUtils.integration.value as FireTvIntegration?)?.start()
        } else {
            loginListener.onLoggedOut()
        }

        // The flag is static, so one watcher is registered across instances. This instance's
        // earlier watcher is unregistered before a new one is made, and the new one registers only
        // when supported and not already registered.
        if (!deviceListenerRegistered) {
            val watcher = loginWatcher
            if (watcher != null) {
                val watcherController = watcher.loginController
                if (watcherController != null) {
                    watcherController.unregisterListener(watcher.loginListener)
                    AppManager.lifecycle.removeListener(watcher.lifecycleObserver)
                }
                deviceListenerRegistered = false
            }
            val dependencies = AppManager.appDependencies
            val newWatcher = LoginWatcher(context, dependencies)
            loginWatcher = newWatcher
            val watcherLoginController = dependencies.getLoginController()
            val appLifecycle = AppManager.lifecycle
            if (!newWatcher.registered && newWatcher.isSupported()) {
                newWatcher.registered = true
                newWatcher.loginController = watcherLoginController
                appLifecycle.addListener(newWatcher.lifecycleObserver)
                watcherLoginController.registerListener(newWatcher.loginListener)
            }
            deviceListenerRegistered = true
        }
    }

    /**
     * Undoes onStart: it deactivates the session and removes the playback listener, stops the
     * startup flow's listeners, alert, selection, refresher and subscriptions, and ends in-home
     * and alert polling. It requires startupController, so onStart must have run.
     */
    final override fun onStop() {
        super.onStop()
        val playerAdapter = PlaybackController.getInstance().session

        if (playerAdapter != null) {
            PlaybackController.getInstance().setSessionActive(false)
            playerAdapter.removeListener(playbackListener)
        }

        val startup = startupController!!
        val loginListener = startup.loginListener
        startup.loginController.unregisterListener(loginListener)

        val loginDataHandler = startup.loginDataHandler
        // Cancelling a pending login-data dialog keeps it from outliving the stopped screen.
        val pendingAlert = loginDataHandler.pendingAlert as AlertDialog?
        pendingAlert?.cancel()
        loginDataHandler.pendingAlert = null

        // The profile selection's subscription and selection are cleared, and
        // profileSelectionController.start() is called again in the next onStart.
        val selectionModel = startup.profileSelectionController.model
        selectionModel.subscription?.dispose()
        selectionModel.subscription = null
        selectionModel.selection = null

        val refresher = startup.purchaseFlowHandler.session.refresher
        if (refresher != null) {
            (refresher.task as Disposable?)?.dispose()
            (refresher.logger as Logger).info("Periodic Refresher: Stopping Periodic Refresh")
            refresher.task = null
        }

        val startupSubscription = startup.subscription
        if (startupSubscription != null && !startupSubscription.isDisposed) {
            startup.subscription!!.dispose()
        }

        val sessionHandler = mediaSessionHandler
        val startOverSubscription = sessionHandler.startOverSubscription
        if (startOverSubscription != null) {
            startOverSubscription.dispose()
            sessionHandler.startOverSubscription = null
        }
        sessionHandler.mediaController?.unregisterCallback(sessionHandler.mediaCallback)

        val inHome = inHomeSubscription
        if (inHome != null && !inHome.isDisposed) {
            inHomeSubscription!!.dispose()
            inHomeSubscription = null
        }

        alertPoller?.stop()
        easAlertManager?.stopPolling()
        // Both flags are reset so the next start handles deep links and resume as if fresh.
        playingDeepLink = false
        fragmentsResumed = false
    }

    /**
     * Clears the static playback provider and unregisters this instance's login watcher, resetting
     * the static flag so that the next onStart registers a new one.
     */
    final override fun onDestroy() {
        super.onDestroy()
        AppLifecycleHolder.playbackProvider = null
        val watcher = loginWatcher
        if (watcher != null) {
            val watcherController = watcher.loginController
            if (watcherController != null) {
                watcherController.unregisterListener(watcher.loginListener)
                AppManager.lifecycle.removeListener(watcher.lifecycleObserver)
            }
            deviceListenerRegistered = false
        }
    }

    /** The playback this controller started last: whether the viewer asked for it. */
    @JvmField
    val sessionState = app.playback.TvSessionState()

    companion object {
        // this is a reference to the PostrollManager since this
        // file controls the handle back key.
        @JvmField
        var postrollManager: PostrollManager? = null

        // Static: shared by every instance of this fragment, so only one login watcher is
        // registered at a time; onStart sets it and onDestroy clears it.
        @JvmField
        var deviceListenerRegistered: Boolean = false
    }
}
