/*
 * Acts as an RxJava Action whose run() casts target to the type that kind implies and performs
 * that one action. Kinds 0 through 14 each pick a fixed branch: reshaping content lists, updating
 * series and recording screens, refreshing tokens, broadcasting, completing sequencer tasks,
 * closing a PIN dialog, adding an adapter item, stopping a player and tearing down a BasePlayer.
 * Every other kind, including 15 from the PlaybackTick constructor, runs a playback tick that may
 * auto-resume live playback, switch to the next live program and apply blackout transitions. A
 * target of the wrong type for its kind fails with ClassCastException at the cast.
 */
package app.dispatch

import android.content.Intent
import android.media.AsyncPlayer
import android.media.AudioManager
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.browse.AddItemAction
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.disposables.Disposable
import app.seekthumb.MediaSource
import app.mediasession.callback.CustomActionHandler
import app.playback.LiveProgramUpdate
import app.playback.PlaybackTick
import app.playback3.AudioFocusHandler
import app.playback3.BasePlayer
import app.ui.recording.SeriesRecordingDetailsFragment
import app.series.SeriesDetailsPresenter
import app.series.SeriesDetailsView
import sort.SortComparator
import app.tiles.TileFetcher
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.TokenRefresher
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.mediaInfo
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.media.blackout.BlackoutState
import com.symerex.client.connect.core.media.blackout.ChannelBlackoutController
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.sequencer.task.AsyncTaskSource
import com.symerex.client.connect.core.sequencer.tasks.PersonalizationSyncTask
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.core.util.RangeText
import com.symerex.client.connect.mobile.parental.PinChallengeDialog
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Runs one of several actions on [target]; [kind] selects which one.
 */
class SwitchTask(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Action {

    /**
     * Builds a task with kind 15, which no explicit branch matches, so run() takes the playback
     * tick branch; the tag argument is not stored.
     */
    constructor(target: PlaybackTick, tag: Long) : this(target as Any, 15)

    override fun run() {
        when (kind) {

            0 -> {
                val source = target as ContentListSource

                // Both lists are edited in place, so any other holder of these references sees the
                // featured selection after run() returns.
                val contentList = source.first as ArrayList<ContentData>
                val paramsList = source.second as ArrayList<ContentData>

                // Selections are computed before the lists are cleared; clearing first would hand
                // selectFeaturedContent empty lists.
                val featuredContent = AppUtils.selectFeaturedContent(contentList)
                val featuredParams = AppUtils.selectFeaturedContent(paramsList)

                contentList.clear()
                contentList.addAll(featuredContent)
                paramsList.clear()
                paramsList.addAll(featuredParams)
            }

            1 -> {
                val presenter = target as SeriesDetailsPresenter
                // Throws NullPointerException when the presenter has no request. An episode
                // details request wins over a series loader; with neither set, nothing is shown.
                val req = presenter.request!!
                if (req.detailsRequest != null) {
                    Logger2.instance().log("e", "Showing Episode Info")
                    (presenter.view as SeriesDetailsView)
                        .showEpisodeInfo(req.detailsRequest)
                } else if (req.seriesLoader != null) {
                    Logger2.instance().log("e", "Showing series info")
                    (presenter.view as SeriesDetailsView)
                        .showSeriesInfo(req.seriesLoader as SeriesContent?)
                }
            }

            2 -> (target as TileFetcher).log("Finished Fetching Tiles")

            3 -> {
                val fragment = target as SeriesRecordingDetailsFragment
                fragment.loadingIndicator.show()
                // Marks the fragment as not initialized while the episode list is rebuilt and
                // shown.
                fragment.initialized = false

                val episodes = fragment.details.episodes
                // Sorts the details' episode list in place with SortComparator(0) only when it has
                // entries; an empty list skips the sort.
                if (StringUtils.isNotEmpty(episodes)) {
                    Collections.sort(episodes, SortComparator(0))
                }

                fragment.loadingIndicator.show()
                val contentList: MutableList<ContentData> = ArrayList<ContentData>()
                // The new list is assigned before it is filled; because the fragment holds the
                // same reference, it sees the episodes added next.
                fragment.contentList = contentList
                contentList.addAll(episodes)

                // showRecordings runs only after contentList is filled; analytics then receive the
                // series content data and the indicator is hidden.
                fragment.showRecordings()

                val contentData = fragment.details.contentData

                Logger2.instance()
                    .analytics
                    .updateContentData(contentData)

                fragment.loadingIndicator.hide()
            }

            4 -> {
                (target as TokenRefresher).let { refresher ->
                    AuthController.Companion.log
                        .i("Auth", "refreshing tokens now")
                    // Hands the token refresh to AuthController with the refresher's own
                    // controller.
                    AuthController.refreshTokens(refresher.controller, true, 2)
                }
            }

            5 -> {
                val manager = target as AppManager
                Logger2.instance().log("VendingManager", "Broadcasting Vending change.")
                // LocalBroadcastManager delivers the subscription-change intent only to receivers
                // registered with the same manager inside this process.
                LocalBroadcastManager
                    .getInstance(manager.context)
                    .sendBroadcast(Intent("com.symerex.vending.SUBSCRIPTION_CHANGED"))
            }

            6 -> (target as ProfileManager).clearLoadedProfiles()

            7 -> {
                val presenter = target as SeriesOptionsPresenter
                // Closes the options UI first, then picks one of three user messages by comparing
                // the original and edited options; onActionResult(5, true) follows whichever
                // message was shown.
                presenter.actionPresenter.hideOptions()

                val model = presenter.seriesRecordingModel
                val options = model.optionsModel
                val before = options.original
                val edited = options.edited

                // Post-roll extension was changed to a non-zero value
                if (before != null && edited.postRoll != before.postRoll && edited.postRoll != 0) {
                    val ap = presenter.actionPresenter
                    val updated = model.optionsModel
                    val channels = updated.selectedChannelNamesCsv
                    val keepAtMost = RecordingController.keepAtMostText(model)
                    val changed = updated.hasChanges()
                    val updatedEdit = updated.edited

                    // When hasChanges() is false the series-added text is used; otherwise the
                    // modified text, which also carries the keep-at-most value. allowReruns
                    // selects the all-episodes wording of either.
                    val msg =
                        if (!changed) {
                            ap.clientDictionary
                                .getStringReplaced(
                                    if (updatedEdit.allowReruns) R.string.user_message_series_recording_series_added_extended_all_episodes
                                    else R.string.user_message_series_recording_series_added_extended,
                                    ImmutableMap.of(
                                        "{SERIES_TITLE}", model.seriesName,
                                        "{CHANNEL_LIST}", channels,
                                        "{EXTENSION_VALUE}", (updatedEdit.postRoll / 60).toString()
                                    )
                                )
                        } else {
                            val messageId =
                                if (updatedEdit.allowReruns) R.string.user_message_series_recording_modified_extended_all_episodes
                                else R.string.user_message_series_recording_modified_extended
                            val replacements = HashMap<String, String>(4)
                            replacements["{SERIES_TITLE}"] = model.seriesName
                            replacements["{CHANNEL_LIST}"] = channels
                            // Post-roll is shown after integer division by 60: 300 gives 5 and 90
                            // gives 1.
                            replacements["{EXTENSION_VALUE}"] = (updatedEdit.postRoll / 60).toString()
                            replacements["{KEEP_AT_MOST}"] = keepAtMost
                            ap.clientDictionary
                                .getStringReplaced(
                                    messageId,
                                    Collections.unmodifiableMap(replacements)
                                )
                        }
                    ap.showMessage(msg)

                } else if (before != null && options.hasChanges()) {
                    val ap = presenter.actionPresenter
                    val msg = ap.clientDictionary.getStringReplaced(
                        R.string.user_message_series_recording_keep_at_most_updated,
                        ImmutableMap.of(
                            RecordingController.keepAtMostText(model),
                            "{KEEP_AT_MOST}"
                        )
                    )
                    ap.showMessage(msg)

                } else {
                    // Reached when no original options exist, or an original exists with no
                    // changes; shows the channel-added text, with the all-episodes wording when
                    // reruns are allowed.
                    val ap = presenter.actionPresenter
                    val updated = model.optionsModel
                    val messageId =
                        if (updated.edited.allowReruns) R.string.user_message_all_episodes_for_channel_add
                        else R.string.user_message_any_episodes_for_channel_add
                    val channels = updated.selectedChannelNamesCsv
                    val msg = ap.clientDictionary.getStringReplaced(
                        messageId,
                        ImmutableMap.of(
                            "{SERIES_TITLE}", model.seriesName,
                            "{CHANNEL_NAME}", channels
                        )
                    )
                    ap.showMessage(msg)
                }
                presenter.onActionResult(5, true)
            }

            8 -> {
                // Kinds 8, 9 and 10 each signal completion to a sequencer task; kind 9 also logs
                // under the task's tag first.
                val source = target as AsyncTaskSource
                source.taskComplete()
            }

            9 -> {
                val task = target as PersonalizationSyncTask
                Logger2.instance()
                    .log(task.tag, "Personalization Data Model synchronized")
                task.taskComplete()
            }

            10 -> {
                val source = target as SequencerTask
                source.taskComplete()
            }

            11 -> {
                (target as PinChallengeDialog).let { dialog ->
                    dialog.dismissKeyboard()

                    // On TV only, the owner activity's orientation is restored to the value saved
                    // in the dialog; a missing activity skips this.
                    if (AppManager.isTv()) {
                        dialog.ownerActivity?.requestedOrientation = dialog.savedOrientation
                    }

                    // An in-flight request is disposed so it cannot deliver after the dialog
                    // closes.
                    if (dialog.pendingRequest != null) {
                        (dialog.pendingRequest as Disposable).dispose()
                    }

                    // The success callback, when set, is invoked before the dialog is cancelled.
                    dialog.resultCallback?.onSuccess()
                    dialog.cancel()
                }
            }

            12 -> {
                target as AddItemAction
                // Adds the item only when the adapter does not already contain it, so repeated
                // runs leave a single copy.
                if (target.adapter.indexOf(target.item) < 0) {
                    target.adapter.add(target.item)
                }
            }

            13 -> (target as AsyncPlayer).stop()

            14 -> {
                (target as BasePlayer).let { p ->
                    Logger2.instance().info("e", "cleanPlayerOnStopped setting mPlaybackInstance null")
                    // Teardown order: the playback instance is dropped and a retry scheduled, then
                    // the HDMI listener, audio focus and listeners are released in turn.
                    p.playback = null
                    p.scheduleRetry()

                    p.hdmiListener?.let { receiver ->
                        val sdkInt = Build.VERSION.SDK_INT
                        val context = receiver.context
                        // unregisterAudioDeviceCallback exists from API 23, so older devices skip
                        // it; it is also skipped when no callback was set.
                        if (sdkInt >= 23 && receiver.audioDeviceCallback != null) {
                            val audioManager = context.getSystemService("audio") as AudioManager?
                            audioManager?.unregisterAudioDeviceCallback(receiver.audioDeviceCallback)
                        }
                        // unregisterReceiver throws IllegalArgumentException for a receiver that
                        // is not registered; that is swallowed, and finally makes release() run in
                        // both cases.
                        try {
                            context.unregisterReceiver(receiver)
                        } catch (e: IllegalArgumentException) {
                            // Receiver was not registered
                        } finally {
                            receiver.release()
                        }
                        // Clearing the field means a later teardown finds no listener and skips
                        // this block.
                        p.hdmiListener = null
                    }

                    p.audioFocusHandler?.let { handler ->
                        handler.audioManager?.abandonAudioFocus(handler)
                        // The media controller is detached only when
                        // AudioFocusHandler.usesMediaController is set.
                        if (AudioFocusHandler.usesMediaController) {
                            handler.mediaController?.let { controller ->
                                CustomActionHandler.detachController(controller, false)
                            }
                        }
                        p.audioFocusHandler = null
                    }

                    p.isPlaying = false

                    val listeners = p.listeners
                    // Every listener gets onPause() and the list is then emptied, so none of them
                    // is reached through it again.
                    for (l in listeners) {
                        l.onPause()
                    }
                    listeners.clear()
                }
            }

            else -> {
                val pt = target as PlaybackTick
                // Playback tick: records the period id for media info, then for live sessions
                // handles auto-resume and program switching, and for any non-VOD session applies
                // blackout transitions.
                val sess = pt.session

                val player = sess.player?.playback
                // Falls back to the text unknown when no playback exists; the text check keeps
                // blank ids out of media info.
                val periodId = if (player != null) player.periodId else "unknown"
                if (StringUtils.hasText(periodId)) {
                    Logger2.instance().mediaInfo.periodId = periodId
                }

                val controller = pt.controller
                val state = controller.playbackState
                val position = sess.stateHolder
                    .getPosition() / 1000L
                val timeline = sess.stateHolder
                // mediaTime is read once and reused for the blackout lookup and the seek below;
                // all later steps run only when currentSession is non-null.
                val mediaTime = timeline.currentMediaTime()

                sess.currentSession?.let { activeSession ->
                    val type = activeSession.mediaType
                    val bc = sess.blackoutController

                    if (type == MediaConstants.MEDIA_TYPE.LIVE) {
                        if (pt.liveFlag) {
                            // beyondTimeline is false when the timeline is not live and true when
                            // live but the session is unavailable; otherwise it is true only if
                            // the channel store reports a primary blackout over the current
                            // program's start and end. A missing channel controller or program
                            // gives false.
                            val beyondTimeline = if (timeline.isLive) {
                                if (activeSession.isAvailable) {
                                    val channelCtrl = bc.channelController
                                    if (channelCtrl != null) {
                                        val current = bc.host.mediaSession.currentSession
                                        val program = current?.getProgram()
                                        if (program != null) {
                                            channelCtrl.timelineStore.hasPrimaryBlackout(
                                                program.start_time,
                                                program.end_time
                                            )
                                        } else {
                                            BlackoutController.logDebug("Current program is null, cannot check for blackout.")
                                            false
                                        }
                                    } else {
                                        false
                                    }
                                } else {
                                    true
                                }
                            } else {
                                false
                            }

                            if (beyondTimeline) {
                                val currentProgram = activeSession.getProgram()
                                val channel = activeSession.content.channel
                                // Guard time added to the channel time
                                val guardTime = 120L
                                // Cutoff is channel server time plus the 120 guard: with server
                                // time 1000 it is 1120, so a player media time of 1100 qualifies
                                // and 1130 does not.
                                val cutoff = sess.liveClock.serverTime(channel) + guardTime
                                val player = sess.player
                                val hasCurrentProgram = currentProgram != null
                                val atEnd = hasCurrentProgram && player != null && player.getMediaTime() <= cutoff
                                // Resumes only with a current program, a player at or before the
                                // cutoff and playback state code 2, and not while a slate image
                                // blackout is shown.
                                if (atEnd && state.state == 2) {
                                    val blackout = sess.blackoutController
                                    val slateShown = blackout != null &&
                                        blackout.channelController?.currentBlackoutState is BlackoutState.SlateImage
                                    if (!slateShown) {
                                        Logger2.instance().log("q", "auto-resuming")
                                        controller.transportControls.play()
                                    }
                                }
                            }
                        }

                        val eit = activeSession.getProgram()
                        // Switches program once position passes the program's duration; the
                        // switched flag stops later ticks from repeating it.
                        if (eit != null && position > eit.duration && !pt.switched) {
                            val observer = sess.prepareObserver
                            // A prepare observer that exists and is not disposed means a load is
                            // in flight, so the switch waits for a later tick.
                            val busy = observer != null && !observer.isDisposed
                            if (!busy) {
                                // switched is set before loadSession starts, so ticks arriving
                                // during the load skip this block.
                                pt.switched = true
                                pt.program = eit
                                pt.player.updateProgramData()
                                Logger2.instance().log("q", "Updating live playback session program")
                                val c = activeSession.content
                                // playbackOnly is true unless the content has a channel that
                                // MediaSource treats as live.
                                val playbackOnly = !(
                                    c != null &&
                                        c.channel != null &&
                                        MediaSource.isLiveChannel(c.channel)
                                    )
                                val req = sess.requestParams
                                val cb = LiveProgramUpdate(pt, playbackOnly)
                                // requestParams must be set at this point, or the !! throws
                                // NullPointerException.
                                sess.loadSession(pt.context, req!!, playbackOnly, cb)
                            }
                        }
                    }

                    // Blackout handling runs for every non-VOD session, live or otherwise.
                    if (activeSession.mediaType != MediaConstants.MEDIA_TYPE.VOD) {
                        val playing = sess.player?.playback?.playerState == PlayerState.PLAY
                        val c = bc.channelController

                        // A pending blackout state change blocks any new transition; otherwise
                        // transitions apply only while playing or while a slate image is shown.
                        if (c != null && c.hasPendingBlackoutStateChange) {
                            Logger2.instance().log("q", "Blackout transition in progress. Skip applying another blackout transition.")
                        } else if (playing || (c != null && c.currentBlackoutState is BlackoutState.SlateImage)) {
                            // A null transition leads to program-change detection on the channel
                            // controller; a non-null one is applied through a seek.
                            val transition = bc.getBlackoutStateTransitionForMediaTime(mediaTime)
                            if (transition == null) {
                                val channelCtrl = bc.channelController
                                channelCtrl?.apply {
                                    val mediaRange = RangeText.of(mediaTime)
                                    val store = timelineStore
                                    val program = store.getProgramAt(mediaTime)
                                    // No program at this media time means nothing is compared on
                                    // this tick.
                                    if (program == null) {
                                        ChannelBlackoutController.log(
                                            "No program found for media time $mediaRange ($mediaTime)." +
                                            "Ignoring program change for now."
                                        )
                                    } else {
                                        val curProgramId = lastSeenProgram?.program?.id
                                        val newProgramId = program.program.id
                                        // The flag is true when the last seen program id equals
                                        // the new one; a null last seen program makes it false.
                                        // When false, the change is logged and lastSeenProgram is
                                        // updated.
                                        val programChanged = curProgramId == newProgramId

                                        if (!programChanged) {
                                            ChannelBlackoutController.log(
                                                "Detected program change. " +
                                                lastSeenProgram?.program?.name + " -> " + program.program.name +
                                                " at timeline time $mediaRange ($mediaTime)"
                                            )
                                            lastSeenProgram = program
                                        }

                                        // The toast step runs on a detected change or when a state
                                        // transition was pending, and it clears the pending flag.
                                        if (!programChanged || hasPendingStateTransition) {
                                            hasPendingStateTransition = false
                                            ChannelBlackoutController.log(
                                                "showBlackoutToastOnEnteringProgram() for program: " +
                                                program.program.name
                                            )
                                            // Toasts only in the Primary blackout state and only
                                            // with a media session controller; slate blackout
                                            // takes precedence over alternate-media blackout, and
                                            // with neither nothing is shown.
                                            if (currentBlackoutState is BlackoutState.Primary) {
                                                val hasSlate = store.hasSecondaryBlackout(
                                                    program.program.start_time,
                                                    program.program.end_time
                                                )
                                                val hasAlt = store.hasPrimaryBlackout(
                                                    program.program.start_time,
                                                    program.program.end_time
                                                )
                                                val session = mediaSessionController
                                                if (session != null) {
                                                    val logMsg = "Entering Program. " +
                                                        "hasImageSlateBlackout: " + hasSlate +
                                                        ", hasAlternateMediaBlackout: " + hasAlt
                                                    val ownerRef = session.controller as BlackoutController
                                                    BlackoutController.logDebug(logMsg)
                                                    if (hasSlate) {
                                                        BlackoutController.showToast(
                                                            ownerRef,
                                                            BlackoutController.getLocalizedString(
                                                                ownerRef,
                                                                R.string.blackout_message_program_entering_now_airing
                                                            )
                                                        )
                                                    } else if (hasAlt) {
                                                        BlackoutController.showToast(
                                                            ownerRef,
                                                            BlackoutController.getLocalizedString(
                                                                ownerRef,
                                                                R.string.blackout_message_program_entering
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Offset into the current program from its start; without a
                                // program, run() returns here. With mediaTime 5030 and start 5000
                                // the offset is 30 and the seek goes to 30000; a zero or negative
                                // offset performs no seek.
                                val localPos = mediaTime - (activeSession.getProgram() ?: return).start_time
                                val seekTo = localPos * 1000L
                                if (seekTo > 0L) {
                                    Logger2.instance().log("q", "Invoking seek logic which will apply blackout transition")
                                    controller.transportControls.seekTo(seekTo)
                                }
                            }
                        } else {
                            Logger2.instance()
                                .log("q", "Content is not playing & no active image blackout. No need for blackout transitions.")
                        }
                    }
                }
            }
        }
    }
}
