/*
 * Runs one of seven actions chosen by kind, casting arg1–arg3 to the types that action expects, so
 * a wrong argument throws ClassCastException only when run() is called. Kind 0 starts playback for
 * a URI: it hides the current UI, drops any postroll screen, builds a PlaybackConfiguration,
 * starts the session and then sets the live or non-live experience mode. Kinds 1 to 3 hand off to
 * the launcher and the recording handlers, and kind 4 logs recording info. Kind 5 loads programs
 * on an I/O thread and delivers them on the main thread. Any other kind writes an app's last-open
 * time to the database.
 */
package app.playback

import android.content.ComponentName
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Trace
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingViewCallbacks
import com.symerex.client.connect.core.recording.ScheduleRequest
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.ResumeHelper
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtils
import app.callbacks.ActionCallback
import app.config.PlaybackFlags
import app.connect.factories.AppDependencies
import app.debug.keys.StringKeyLogger
import app.media2.PlaybackController
import app.mobile.callbacks.MultiplexCallback
import schedulers.SchedulerProvider
import io.reactivex.rxjava3.schedulers.Schedulers
import app.tv.flow.InitTaskEmitter
import app.tv.flow.PlaybackLauncher
import app.tv.flow.PlaybackRequest
import postroll.PostrollFragment
import postroll.PostrollConstants
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import java.util.Date

class MultiActionRunnable(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val kind: Int
) : ActionCallback {
    override fun run() {
        when (kind) {
            0 -> {
                val playbackHelper = arg1 as PlaybackHelper
                // Kind 0 does nothing unless arg2 is true.
                if (arg2 as Boolean) {
                    val enabled: Boolean = true
                    StringKeyLogger.log(2132018579)
                    if (!enabled.equals(null)) {
                        // The callback's owner is cast to UiFragmentNavigator, and its back stack
                        // is cleared and hidden before playback is attempted.
                        val callback = playbackHelper.callback
                        if (callback != null) {
                            (callback.owner as UiFragmentNavigator).clearBackStackAndHide()
                        }
                        val startedByUser = playbackHelper.playbackRequest.startedByUser
                        val controller = playbackHelper.tvState
                        // The request's startedByUser flag is copied into the controller's session
                        // state before the session checks, so it is set even when playback does
                        // not start.
                        controller.sessionState.startedByUser = startedByUser
                        // True only in lite UX mode with linear content; it later forces LIVE_MODE
                        // whatever the content type.
                        val liteLive = AppManager.profileManager.isLiteUXMode() && playbackHelper.content.isLinear()
                        val postroll = TvControllerFragment.postrollManager
                        if (postroll != null) {
                            // Clearing the postroll data and its show flag keeps a pending
                            // postroll from showing for the new playback.
                            postroll.postrollData = null
                            postroll.shouldShowPostroll = false
                            val navigator = postroll.navigator
                            if (navigator != null) {
                                val screen = navigator.currentFragment
                                // Only a PostrollFragment on top is popped; any other current
                                // fragment stays in place.
                                if (screen != null && screen is PostrollFragment) {
                                    Logger2.getInstance()
                                        .debug(PostrollConstants.TAG, "Dismiss Postroll Screen")
                                    val currentNavigator = postroll.navigator
                                    if (currentNavigator != null) {
                                        currentNavigator.popFragment(true)
                                    }
                                }
                            }
                        }
                        // The timing logger is optional: splits are recorded only when it exists,
                        // and it is also handed to the configuration, which may receive null.
                        val timingLogger = playbackHelper.playbackRequest.timingLogger
                        if (timingLogger != null) {
                            timingLogger.addSplit("constructed Uri")
                        }
                        // A null URI skips every step below and reaches the final return without
                        // showing an error.
                        val uri = arg3 as Uri?
                        if (uri != null) {
                            val backgroundPlayback = controller.backgroundFragment
                            // Posted before the session checks, so this task is queued on the main
                            // handler whether or not playback actually starts.
                            backgroundPlayback.mainHandler.post(BackgroundPlaybackTask(backgroundPlayback, 0))
                            val session = PlaybackController.getInstance().session
                            if (session != null) {
                                val currentSession = PlaybackController.getInstance().session
                                // Playback starts only when the session is not already playing
                                // this URI; otherwise control falls to the already-playing log
                                // below.
                                if (currentSession == null || !currentSession.isPlaybackInProgress(uri)) {
                                    // The full UI is shown exactly when lite UX mode is off.
                                    val showFullUi = !AppManager.profileManager.isLiteUXMode()
                                    Logger2.getInstance()
                                        .debugFormatted("k0", "startPlayback URI == {}", uri)
                                    val configuration = PlaybackConfiguration()
                                    configuration.timingLogger = timingLogger
                                    val state = playbackHelper.playbackRequest
                                    // The request's resume position becomes the start time.
                                    configuration.startTime = state.resumePosition
                                    configuration.backgroundMode = PlaybackFlags.isBackgroundMode
                                    configuration.showFullUi = showFullUi
                                    configuration.extras = state.extras
                                    val activeSession = PlaybackController.getInstance().session
                                    // Volume starts at full and drops to zero unless the active
                                    // session is an unmuted MAIN session. For example, an unmuted
                                    // MAIN session gives 1.0, a muted MAIN session gives 0.0, a
                                    // non-MAIN session gives 0.0, and no active session leaves
                                    // 1.0.
                                    var volume = 1.0f
                                    if (activeSession != null) {
                                        val type = MediaSessionType.MAIN
                                        // Start silent unless this is an unmuted main session
                                        if (if (activeSession.sessionType == type) activeSession.isMuted else true) {
                                            volume = 0.0f
                                        }
                                    }
                                    configuration.volume = volume
                                    val profileId = playbackHelper.content.profileId
                                    // The configuration's profile is set only when the content
                                    // carries one; otherwise it keeps its default.
                                    if (profileId != null) {
                                        configuration.profileId = profileId
                                    }
                                    // A false result skips the loading screen and the mode change
                                    // and goes to showError.
                                    if (session.startPlaybackForUri(uri, configuration)) {
                                        // The loading screen appears only after a successful start
                                        // and only when the request asks for it.
                                        if (playbackHelper.playbackRequest.showLoadingScreen) {
                                            val loadingContent = playbackHelper.content
                                            playbackHelper.host.showLoadingFragment(loadingContent)
                                            if (timingLogger != null) {
                                                timingLogger.addSplit("showing loading screen")
                                            }
                                        }
                                        val content = playbackHelper.content
                                        // In background mode the current content is left as it
                                        // was, but the experience mode below is still set.
                                        if (!PlaybackFlags.isBackgroundMode) {
                                            // An airing program is shown as its channel. If the
                                            // channel lookup returns null, the current content is
                                            // not changed.
                                            if (content.type == ContentData.Type.PROGRAM && content.isAiring()) {
                                                val channel = AppManager.appDependencies
                                                    .epgRepository
                                                    .getChannel(content.program.channel_id)
                                                if (channel != null) {
                                                    controller.userExperience.currentContent = ContentDataMapper.fromChannel(channel)
                                                }
                                            } else {
                                                controller.userExperience.currentContent = content
                                            }
                                        }
                                        if (!liteLive) {
                                            val current = playbackHelper.content
                                            // NON_LIVE_MODE is chosen only outside lite-live, for
                                            // content that is neither a CHANNEL nor linear, with
                                            // forceLiveMode off. For example, a non-linear program
                                            // with forceLiveMode false gets NON_LIVE_MODE, while
                                            // the same program with forceLiveMode true, or any
                                            // CHANNEL item, falls through to LIVE_MODE.
                                            if (current.type != ContentData.Type.CHANNEL &&
                                                !playbackHelper.playbackRequest.forceLiveMode &&
                                                !current.isLinear()
                                            ) {
                                                controller.userExperience.mode = UserExperienceModel.Mode.NON_LIVE_MODE
                                                return
                                            }
                                        }
                                        controller.userExperience.mode = UserExperienceModel.Mode.LIVE_MODE
                                        return
                                    }
                                    // Reached only when startPlaybackForUri returns false.
                                    playbackHelper.showError("authorizeAndStartPlaybackForUri failed", null)
                                    return
                                }
                            }
                            Logger2.getInstance().debug("k0", "Item is already being played.")
                        }
                    }
                }
                return
            }
            1 -> {
                // All three arguments may be null and are passed to the launcher as they are.
                PlaybackLauncher.launch(
                    arg1 as PlaybackRequest?, arg2 as UiFragmentNavigator?, arg3 as TvControllerFragment?
                )
            }
            2 -> {
                val recActHndlr = arg1 as RecordingActionHandler
                val presenter = recActHndlr.presenter
                // Without a presenter the whole branch is skipped, including the dismissal notice.
                if (presenter != null) {
                    // The presenter is dismissed first, before choosing between series options and
                    // the toast.
                    presenter.onDismiss()

                    val seriesRecordingHolder: SeriesRecordingHolder = arg2 as SeriesRecordingHolder
                    // episodeCount holds whether the channel selection list is empty. Series
                    // options open only when the list has at least one item; otherwise a long
                    // toast is shown and the callback is told of the dismissal.
                    val episodeCount: Boolean = seriesRecordingHolder.optionsModel.channelSelection.items.isEmpty()
                    val callback : RecordingStatusCallback? = arg3 as RecordingStatusCallback?
                    if (!episodeCount) {
                        recActHndlr.presenter!!.showSeriesOptions(seriesRecordingHolder, callback)
                    } else {
                        val controller: RecordingController = recActHndlr.presenter!!
                        val message: String = controller.stringProvider.getString(2132017401)
                        ToastHelper.show(controller.context, message, ToastHelper.Duration.LONG, 24)
                        RecordingController.notifyDismissed(callback)
                    }
                }

            }
            3 -> {
                (arg1 as RecordingActionHandler)
                .recordEpisodes(arg2 as ScheduleRequest, arg3 as RecordingStatusCallback)
            }
            4 -> {
                val recording = arg1 as Recording
                val orientation = arg2 as String

                // Updates the logger's content info with the recording's id, shared ref id and
                // channel id plus the orientation string from arg2; the false flag and empty
                // string are passed as they are.
                Logger2
                    .getInstance()
                    .contentInfo
                    .update(
                        recording.id,
                        false,
                        "",
                        recording.shared_ref_id,
                        orientation,
                        recording.channel_id
                    )

                val message = arg3 as String
                // arg3 supplies the text written to the recording log.
                RecordingManager.logRecordingInfo(message)

            }
            5 -> {
                val aResumeHandler = arg1 as ResumeHelper
                val programSubscription: ConsumerSingleObserver<List<ContentData>>
                val epgManager = (
                        AppManager.appDependencies)
                    .epgRepository
                val now = TimeUtils.currentTime()

                // getPrograms runs on the I/O scheduler and its result arrives on the main thread.
                // Success goes to InitTaskEmitter with kind 5 and errors go to MultiplexCallback
                // with kind 4, and both are given the arg2 string.
                programSubscription = epgManager
                    .getPrograms(now, arg2 as String, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(
                        InitTaskEmitter(aResumeHandler, arg3 as ContentData, arg2, 5),
                        MultiplexCallback(4, aResumeHandler, arg2)
                    ) as ConsumerSingleObserver<List<ContentData>>
                // Keeping the returned observer on the resume helper leaves a handle to the
                // pending request after run() returns.
                aResumeHandler.programSubscription = programSubscription

            }
            else -> {
                val manager = arg1 as LaunchItemsManager
                val name = arg2 as ComponentName
                val date = arg3 as Date
                // Stores the time the component was last opened in app_items, keyed by its
                // flattened component string.
                val helper = manager.openHelper()
                // The outer finally closes the trace section even if opening the database or the
                // transaction throws.
                Trace.beginSection("writeLastOpen")
                try {
                    val writableDatabase: SQLiteDatabase = helper.writableDatabase
                    // The update and the insert run in one transaction, so they commit together or
                    // are rolled back together.
                    writableDatabase.beginTransactionNonExclusive()
                    try {
                        // Sized for the at most two values put: last_open, plus component on
                        // insert.
                        val values = ContentValues(2)
                        values.put("last_open", date.time)
                        // Insert a new row when no existing row was updated
                        if (writableDatabase.update(
                                "app_items", values, "component=?",
                                arrayOf(name.flattenToString())
                            ) < 1
                        ) {
                            // The component column is added only on this insert path; the update
                            // path matches the row by its component instead.
                            values.put("component", name.flattenToString())
                            writableDatabase.insert("app_items", "component", values)
                        }
                        // If an exception is thrown before this line, endTransaction rolls
                        // everything back and no timestamp is written.
                        writableDatabase.setTransactionSuccessful()
                    } finally {
                        writableDatabase.endTransaction()
                    }
                } finally {
                    Trace.endSection()
                }
                return
            }
        }
    }
}
