/*
 * Bundles many unrelated callbacks into one object. Each interface method casts target to the
 * owner that the chosen kind expects and acts on it, so kind and target together pick the
 * behaviour. Several methods have no when: onDone, the two-argument accept, onApplyWindowInsets
 * and openRecordings always cast target to one fixed type. Both fields are set once in a
 * constructor. The object holds no other state, but some branches change their owner's fields,
 * such as a filter's per-channel map or a season grouper's lists. A kind paired with the wrong
 * owner type throws ClassCastException at the cast.
 */
package app.dispatch

import androidx.media3.exoplayer.analytics.AnalyticsListener
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Predicate
import app.loginalert.BaseAlert
import app.loginalert.ErrorListener
import android.net.Uri
import android.view.View
import androidx.media3.common.AudioAttributes
import androidx.media3.common.Player
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.internal.ViewUtils
import app.playback.BackgroundPlaybackFragment
import callbacks.PendingCallback
import com.google.android.material.search.SearchView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreScreen
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.RecordingsShortcutListener
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.TvPlaybackManager
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.Checks
import app.content.ContentFilter
import app.alerts.AlertPoller
import episodeinfo.EpisodeInfo
import eventbus.EventEmitter
import events.AppEvent
import ui.modules.ContentListActivity
import mediasession.MediaSessionHelper
import app.playback.PlaybackHelper
import screens.ScreenController
import seasons.SeasonEpisodesView
import tasks.Task
import tvdialogs.TvExitDialog
import tvhome.TvHomeFragment
import tvhome.TvMenuFragment
import tvrecordings.RecordingDetailsScreen
import tvrecordings.RecordingsScreen
import java.util.ArrayList
import java.util.HashMap
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class DispatchCallback : Consumer<Any>, Predicate<Any>, BaseAlert.ButtonListener, ListenerSet.Event<Any>,
    BiConsumer<Any, Any>, ViewUtils.OnApplyWindowInsetsListener, RecordingStatusCallback,
    RecordingsShortcutListener, PendingCallback.Listener {

    /**
     * Picks the branch in onStatusChanged, onButtonClick, invoke, test and accept.
     */
    val kind: Int
    /**
     * The owner each branch casts to; the type it must have depends on kind.
     */
    val target: Any?

    constructor(config: AnalyticsListener.EventTime?, target: Any?, time: Long) {
        // The event time and timestamp are not kept; kind 11 makes invoke do nothing.
        kind = 11
        this.target = target
    }

    constructor(config: AnalyticsListener.EventTime?, target: List<*>?) {
        // Kind 10 likewise makes invoke do nothing, whatever list is passed.
        kind = 10
        this.target = target
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun onDone() {
        val task: Task = target as ScreenController.PendingTask
        // The global slot is cleared before start runs. If start registers a new pending callback,
        // clearing afterwards would wipe it.
        PendingCallback.instance = null
        task.start()
    }

    override fun accept(alert: Any, error: Any) {
        val poller = target as AlertPoller
        // Ignores both arguments. On any call it resets the poller's delay to the configured
        // default period.
        poller.pollDelay = poller.clientConfig.getLong("eas_default_poll_period_secs")
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, padding: ViewUtils.RelativePadding): WindowInsetsCompat {
        val toolbar = (target as SearchView).toolbar
        val isRtl = ViewUtils.isLayoutRtl(toolbar)
        // When isRtl is true, padding.end goes left and padding.start goes right. The horizontal insets
        // are added on top. Example, not RTL: a left inset of 24 and padding.start=16 give a left padding
        // of 40. The insets are returned unconsumed.
        val leftPadding = if (isRtl) padding.end else padding.start
        val rightPadding = if (isRtl) padding.start else padding.end
        toolbar.setPadding(insets.systemWindowInsetLeft + leftPadding, padding.top, insets.systemWindowInsetRight + rightPadding, padding.bottom)
        return insets
    }

    override fun onStatusChanged(code: Int, message: String?, success: Boolean) {
        // kind selects the behaviour. 19, 20, 24 and 25 act only on the screen named for them; every
        // other kind forwards the result to target as a listener.
        val owner: Any? = target
        when (kind) {
            19 -> {
                val fragment = owner as TvHomeFragment
                if (success) {
                    fragment.selectedItems.clear()
                    val navigator = fragment.navigator
                    // Refreshes only when dismiss reports true. A failed result leaves the
                    // selection as it was.
                    if (navigator.dismiss(true)) {
                        navigator.refresh(true, false)
                    }
                }
            }
            24 -> {
                val screen = owner as RecordingsScreen
                // The indicator hides on failure too; only success reloads the list.
                screen.loadingIndicator.hide()
                if (success) {
                    screen.recordingsAdapter.reload()
                }
            }
            25 -> {
                val screen = owner as RecordingDetailsScreen
                if (success) {
                    screen.host.close(true)
                }
            }
            20 -> {
                // A row's recording action on an options screen (its rows' RecordingRowPresenterConfig):
                // the outcome goes on to the screen's own listener while the screen shows (a screen
                // that another covers, the series' options, shows its rows again as it resumes).
                val screen = owner as app.ui.recording.RecordingOptionsFragment
                if (screen.isResumed) {
                    screen.listener.onStatusChanged(code, message, success)
                }
            }
            else -> {
                // A null target is tolerated and drops the result. The incoming message is not
                // passed on; only code and success are.
                val listener = owner as RecordingStatusCallback?
                if (listener != null) {
                    listener.onStatusChanged(code, "", success)
                }
            }
        }
    }

    override fun openRecordings() {
        val fragment = target as TvMenuFragment
        // Both the navigator and the fragment's activity must exist, or the tap is ignored.
        // Navigation goes through a newly built TVDeeplinkActionHandler given the recordings URI.
        if (fragment.navigator != null && fragment.getActivity() != null) {
            val navigator = fragment.navigator
            val activity = navigator.activity!!
            val playbackManager = fragment.playbackManager
            val config: ClientConfig = AppManager.clientConfig
            val loginController: LoginController = fragment.loginController
            val handler = TVDeeplinkActionHandler(activity, navigator, playbackManager, loginController, config)
            handler.handle(Uri.parse(RecordingUtils.getRecordingsUri()), fragment.navigator.activity, false)
        }
    }

    override fun onButtonClick(which: Int) {
        val owner: Any? = target
        when (kind) {
            // Kind 9 ignores which button was pressed and always dismisses through the exit
            // dialog's navigator.
            9 -> {
                ((owner as TvExitDialog).navigator as TvNavigator).dismiss(true)
            }
            else -> {
                // Other kinds run target as an Action only for button -2. A throwing action is
                // logged and swallowed, so the exception does not leave the click handler.
                if (which == -2) {
                    val action = owner as Action?
                    if (action != null) {
                        try {
                            action.run()
                        } catch (e: Throwable) {
                            val logger = Logger2.getInstance()
                            logger.error(BaseAlert.TAG, "Error while retrying")
                        }
                    }
                }
            }
        }
    }

    /**
     * ListenerSet calls this once for each registered listener. Kind 27 delivers the audio
     * attributes, and every kind other than 10, 11 and 27 delivers target as cues.
     */
    override fun invoke(listener: Any) {
        when (kind) {
            10, 11 -> {
                // Nothing to notify for these events.
            }
            27 -> (listener as Player.Listener).onAudioAttributesChanged(target as AudioAttributes)
            else -> (listener as Player.Listener).onCues(target as CueGroup)
        }
    }

    override fun test(o1: Any): Boolean {
        when (kind) {
            2 -> {
                val data = o1 as ContentData
                val filter = target as ChannelProgramsFilter
                val program = data.program
                // The map lives on the filter, so it builds up across every item tested, not per
                // call.
                val programsByChannel = filter.programsByChannel as HashMap<Any?, Any?>
                val containsKey = programsByChannel.containsKey(program.channel_id)
                // Keeps at most two programs per channel.
                var keep = true
                // Example for channel 5: a non-live A arrives first, creates [A] and passes. A
                // live B then differs from A in live state, is added and passes. Any third program
                // fails because the list holds two. A second non-live program arriving while the
                // list holds only A also fails.
                if (containsKey) {
                    if ((programsByChannel.get(program.channel_id) as List<*>).size < 2) {
                        val first = (programsByChannel.get(program.channel_id) as List<*>).get(0) as ProgramData
                        if (RecordingUtils.isLiveNow(first) != RecordingUtils.isLiveNow(program)) {
                            (programsByChannel.get(program.channel_id) as MutableList<Any?>).add(program)
                            return keep
                        }
                    }
                    keep = false
                } else {
                    val list = ArrayList<Any?>()
                    list.add(data.program)
                    programsByChannel.put(program.channel_id, list)
                }
                return keep
            }
            else -> {
                // A non-null event is logged and passes. A null event is filtered out without
                // logging.
                val event = o1 as AppEvent?
                val emitter = target as EventEmitter
                var emitted = false
                if (event != null) {
                    val tag = EventEmitter.TAG
                    val message = " >>> EMIT: $event"
                    emitter.logger.debug(tag, message)
                    emitted = true
                }
                return emitted
            }
        }
    }

    override fun accept(o1: Any) {
        // Only kind 8 reads this. It stays 0 unless a playback state is found.
        var state = 0
        val owner: Any? = target
        when (kind) {
            0 -> {
                (owner as SeasonDataSource).visibilityCache.clear()
            }
            1 -> {
                val data = o1 as ContentData
                val partition = owner as ContentListSource
                // Splits items into two lists on the owner: allowed ones go to first, the rest to
                // second.
                if (ContentFilter.isAllowed(data)) {
                    (partition.first as ArrayList<Any?>).add(data)
                } else {
                    (partition.second as ArrayList<Any?>).add(data)
                }
            }
            3 -> {
                val data = o1 as ContentData
                val grouper = owner as SeasonCache
                val seasonNumber = data.program.season_number
                // Items without a season number are dropped. The first item of each season creates
                // its list, so episodes keep their arrival order within a season.
                if (Checks.hasText(seasonNumber)) {
                    if (!Checks.isEmpty(seasonNumber) && !grouper.episodesBySeason.containsKey(seasonNumber)) {
                        grouper.episodesBySeason.put(seasonNumber, ArrayList())
                    }
                    (grouper.episodesBySeason.get(seasonNumber) as MutableList<Any?>).add(data)
                }
            }
            4 -> {
                val fragment = owner as LiveFragment
                // The time is recomputed before refresh, so the refresh sees the new value.
                fragment.currentTime = fragment.computeCurrentTime()
                fragment.refresh()
            }
            6 -> {
                val result = o1 as Result2<*>?
                val next = if (result is Result2.Success<*>) result.value as ContentData? else null
                val fragment = owner as BackgroundPlaybackFragment
                val currentEpisode = fragment.currentEpisode
                val parentContent = fragment.parentContent
                val episodeState = TvPlaybackManager.episodeState
                if (episodeState != null) {
                    episodeState.episodes = EpisodeInfo(currentEpisode, next, parentContent)
                }
                if (next != null) {
                    Logger2.getInstance().debug("BackgroundPlaybackFragment", "Resolved Next Episode is of type - " + next.type)
                    fragment.nextEpisode = next
                } else {
                    Logger2.getInstance().warn("BackgroundPlaybackFragment", "Didn't get Resolved Next Episode")
                    fragment.nextEpisode = null
                }
            }
            7 -> {
                val e = o1 as Throwable
                (owner as TvPlaybackManager).playerView.onPlaybackFailed()
                Logger2.getInstance().error("O", "Failed to play unrestricted channel with error: $e")
            }
            8 -> {
                val e = o1 as Throwable
                val helper = owner as PlaybackHelper
                Logger2.getInstance().error("k0", "Error while trying to start playback {}", e.cause)
                if (e is PlaybackException && e.getErrorCode() == 14) {
                    val controller = MediaSessionHelper.getInstance().mediaController
                    if (controller != null) {
                        val playbackState = controller.playbackState
                        if (playbackState != null) {
                            state = playbackState.state
                        }
                    }
                    // state stays 0 when there is no controller or no playback state, so a missing
                    // controller also leads to a restart. Any other state leaves playback alone,
                    // and errors of other types or codes are only logged.
                    if (state == 0 || state == 1) {
                        Logger2.getInstance().flush()
                        helper.restartPlayback(true)
                    }
                }
            }
            12 -> {
                val e = o1 as Throwable
                val fragment = owner as ContentListActivity
                Logger2.getInstance().error(CoreScreen.TAG, "Failed to load more data with error: $e")
                // The error dialog shows only when no modules have loaded yet; with content
                // already listed, the failure is only logged. The progress bar is hidden (GONE)
                // either way.
                if (fragment.adapter.modules.size == 0) {
                    ErrorListener.Builder(e).show()
                }
                fragment.progressBar.setVisibility(8)
            }
            14 -> {
                val e = o1 as Throwable
                (owner as SeasonEpisodesView).hideLoading()
                Logger2.getInstance().error("e", "Failed to Load & show Episodes for Season. Error: {}", e.localizedMessage)
            }
            21 -> {
                (owner as MobilePlaybackFragment).showPlaybackError()
            }
            else -> {
                // Every kind without its own branch ends here and assumes a VidSelectionActivity
                // owner.
                val e = o1 as Throwable
                val activity = owner as VidSelectionActivity
                Logger2.getInstance().error("VidSelectionActivity", "Error while loading vids {}", e.message)
                activity.onLoadFailed()
            }
        }
    }
}
