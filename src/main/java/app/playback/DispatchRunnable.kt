/*
 * Runs one of ten deferred UI, recording, permission, logging or playback steps as an RxJava
 * Action: kinds 0 to 8 each have a branch, and every other value goes to the media-session branch.
 * The slots first and second are untyped and cast per branch, so each kind must be paired with
 * matching objects. Kind 0 is the doOnTerminate hook that InlinePlayerController.startPlayback
 * installs to reset its views. Kind 5 finishes PCD row loading by subscribing the fragment to
 * recents and recording changes. The largest branch stops non-live transport, stores the last
 * watched channel, and sets up or reuses a per-channel blackout controller whose timeline store is
 * polled on an interval.
 */
package app.playback

import com.symerex.client.connect.core.RecentsManager
import android.app.Activity
import android.content.ComponentName
import android.os.Build
import android.util.TimingLogger
import android.view.ViewGroup
import app.channels.ChannelListener
import app.connect.factories.AppDependencies
import app.connect.factories.MultiTypeFactory
import app.consumers.ErrorHandlerConsumer
import app.dispatch.EpisodeSchedule
import app.content.util.ActionDispatcher
import app.mediasession.callback.MediaSession
import app.blackout.BlackoutRangeChecker
import app.series.SeriesDetailsPresenter
import app.series.SeriesDetailsView
import app.text.ChannelDescriber
import app.usage.UsageBatch
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.thirdpartystat.ThirdPartyAppUsageLogsEvent
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.media.blackout.BlackoutState
import com.symerex.client.connect.core.media.blackout.BlackoutTimelineConsumer
import com.symerex.client.connect.core.media.blackout.ChannelBlackoutController
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.SharedInstanceHolder
import com.symerex.client.connect.tv.CallbackDispatcher
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.connect.tv.pcdScreen.PCDRecentsChangeConsumer
import com.symerex.client.connect.tv.pcdScreen.PCDRecentsErrorConsumer
import com.symerex.client.connect.tv.pcdScreen.PCDRecordingsUpdateConsumer
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import app.rx.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

// Runs one of several deferred actions, selected by [kind]
class DispatchRunnable(val kind: Int, val first: Any?, val second: Any?) : Action {

    override fun run() {
        // Receives the subscriptions made in kind 5. The fragment fields pendingFilterSubscription
        // and pendingSectionSubscription are what keep them.
        var s: Disposable? = null
        when (kind) {
            // The second slot is the container given to startPlayback. resetViews disposes the
            // player subscription and restores the placeholder views.
            0 -> (first as InlinePlayerController).resetViews(second as ViewGroup)
            1 -> {
                val presenter = first as SeriesDetailsPresenter
                // The same EpisodeSchedule feeds both calls: first the season and episode listing
                // for the whole source, then the episodes of its first season. The presenter's
                // request and episodeSource must be non-null, or the !! operators throw.
                Logger2.getInstance().debug("e", "Show initial set of season & episodes.")
                (presenter.view as SeriesDetailsView).showSeasonEpisodes(presenter.request!!.episodeSource!!, second as EpisodeSchedule)
                val episodes = second as EpisodeSchedule
                (presenter.view as SeriesDetailsView).showEpisodes(episodes, presenter.request!!.episodeSource!!.getFirstSeason())
            }
            // Kind 2 ignores first and hands the callback in second to
            // RecordingController.notifyStatus.
            2 -> RecordingController.notifyStatus(second as RecordingStatusCallback)
            3 -> {
                val instance = first as RecordingController
                val seriesTitle = second as String
                // The title replaces {SERIES_TITLE} in the cancel-success string. The !! makes a
                // null result throw before any toast is shown.
                val map = mapOf("{SERIES_TITLE}" to seriesTitle)

                ToastHelper.showToast(instance.context, instance.resourceStrings.getStringReplaced(R.string.s22_copy_recording_rmtcntl_cancel_success_toast, map)!!, ToastHelper.Duration.LONG)
            }
            4 -> {
                // inProgress acts as a guard: a request that arrives while the permission flow is
                // already open is only logged and not started again.
                val preferencesManager = first as SharedInstanceHolder
                if (preferencesManager.inProgress) {
                    Logger2.getInstance().debug("M", "Permission check flow is already in progress so preventing new flow")
                } else {
                    preferencesManager.inProgress = true
                    Logger2.getInstance().debug("M", "displaying permission info screen to user")
                    // state is 1 for a normal prompt and is raised to 2 when the stored
                    // dont_ask_again_permission_mode flag is true (it defaults to false when
                    // absent). The info screen is then shown on the activity passed in second.
                    preferencesManager.state = 1
                    if (PreferencesManager.getInstance().preferences.getBoolean("dont_ask_again_permission_mode", false)) {
                        preferencesManager.state = 2
                    }
                    preferencesManager.showPermissionInfo(second as Activity)
                }
            }
            5 -> {
                // Ref.BooleanRef is how Kotlin boxes a captured mutable Boolean, so element holds
                // the value the caller last wrote. Rows are cleared only while it is false.
                val hasScrolledRow = first as Ref.BooleanRef
                val pcdFragment = second as PCDTVFragment
                if (!hasScrolledRow.element) {
                    pcdFragment.clearRows()
                }
                // The progress indicator is hidden and the empty or error view is cleared whatever
                // the flag's value.
                pcdFragment.showProgress(false)
                pcdFragment.showNoResultsOrError(null)

                val rowIndexByMarker = pcdFragment.rowIndexByMarker
                // Recents changes are watched only when some row is keyed in rowIndexByMarker.
                // They are subscribed on the io scheduler, delivered on the main thread, and
                // handed to a consumer built from that map, the carousel refresher and a
                // CallbackDispatcher for the fragment.
                if (rowIndexByMarker.isNotEmpty()) {
                    val refreshAdapter = CallbackDispatcher(pcdFragment, 1)
                    val refresher = pcdFragment.carouselRefresher
                    s = RecentsManager.store.observeChanges().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(PCDRecentsChangeConsumer(rowIndexByMarker, refresher, refreshAdapter), PCDRecentsErrorConsumer)
                    pcdFragment.pendingFilterSubscription = s
                }

                val rowIndexByFlag = pcdFragment.rowIndexByFlag
                // Recording content changes are likewise observed only when rowIndexByFlag has
                // entries. This stream is only moved to the main thread for delivery.
                if (rowIndexByFlag.isNotEmpty()) {
                    val carouselRefresher = pcdFragment.carouselRefresher
                    s = RecordingManager.contentChangeStream().observeOn(AndroidSchedulers.mainThread()).subscribe(PCDRecordingsUpdateConsumer(rowIndexByFlag, carouselRefresher, CallbackAdapter(pcdFragment, 14)))
                    pcdFragment.pendingSectionSubscription = s
                }
                // The load subscription is disposed after both change subscriptions are attached.
                pcdFragment.disposeLoadSubscription()
                Logger2.getInstance().info("PCDTVFragment", "Data Loading Completed from PCD")
            }
            6 -> {
                // Kind 6 serializes the batch payload with Gson and logs it together with the
                // device SDK level, the source and the end time, each as a string.
                val batchInfo = (first as UsageBatch.BatchInfo)
                val usageBatch = second as UsageBatch
                Logger2.getInstance().logEvent(ThirdPartyAppUsageLogsEvent(Gson().toJsonTree(batchInfo.payload).toString(), Build.VERSION.SDK_INT.toString(), batchInfo.source.toString(), batchInfo.endTime.toString()))
                // The end time is saved under tps_batch_end_time only after the event has been
                // handed to the logger.
                val edit = usageBatch.preferencesManager.editor
                edit.putLong("tps_batch_end_time", batchInfo.endTime)
                edit.apply()
            }
            // Kind 7 may pass a null Channel to the listener.
            7 -> (first as ChannelListener).onChannelSelected(second as Channel?)
            8 -> {
                // Kind 8 only logs the component name taken from second and does not use first.
                LaunchItemsManager.logDebug("Updated last opened time for " + (second as ComponentName?))
            }
            else -> {
                // Every other kind expects a MediaSession in first and an optional TimingLogger in
                // second.
                val session = first as MediaSession
                val current = session.currentSession
                // Example: a RECORDING session with isLiveSupported true is stopped here. A LIVE
                // session, or any session when live is not supported, is left running.
                if (current != null && MediaConstants.MEDIA_TYPE.LIVE != current.mediaType && session.configuration.isLiveSupported) {
                    session.mediaController.getTransportControls().stop()
                }
                val active = session.currentSession
                // VOD sessions skip the channel and blackout work. Other types look up the channel
                // by the content's channel id, and the work is also skipped when the EPG has no
                // such channel.
                if (active != null && active.mediaType != MediaConstants.MEDIA_TYPE.VOD) {
                    val channel = active.content.getChannelId()
                    val findChannel = AppManager.appDependencies.epgRepository.getChannel(channel)
                    if (findChannel != null) {
                        // Here the last watched channel is stored only for MAIN sessions that are
                        // not playing a recording, so PIP and RECENT previews leave it unchanged.
                        if (session.sessionType === MediaSessionType.MAIN && session.currentSession!!.mediaType !== MediaConstants.MEDIA_TYPE.RECORDING) {
                            ClientUtils.storeLastWatchedChannel(findChannel)
                        }
                        val requestParams = session.requestParams
                        val channelName = findChannel.name
                        Logger2.getInstance().debug("MediaSession", "Starting/Resuming Blackout Controller for channel $channelName")
                        // Playback counts as primary when the request URI has no
                        // alternate_media_id query parameter. In that case mediaId is the
                        // channel's contentId; otherwise it is the request's alternateMediaId.
                        // requestParams and its uri must be non-null here.
                        val usePrimary = !StringUtils.hasText(requestParams!!.uri!!.getQueryParameter("alternate_media_id"))
                        var mediaId = findChannel.contentId
                        if (!usePrimary) {
                            mediaId = requestParams!!.alternateMediaId
                        }
                        val blackoutController = session.blackoutController
                        Logger2.getInstance().sequence("PLAYBACKSEQUENCE", "Blackout Check")
                        Logger2.getInstance().debug("BlackoutController", "Start() called for channel " + ChannelDescriber.describe(findChannel))
                        // A channel that is not blackout-enabled stops the controller and drops
                        // the remembered stopped controller, so that state cannot be picked up on
                        // a later start.
                        if (!ClientUtils.isChannelBlackedOut(findChannel)) {
                            Logger2.getInstance().debug("BlackoutController", "Channel is not blackout-enabled. Stopping any running timer and exiting...")
                            blackoutController.stop("Current channel is not blackout-enabled: " + ChannelDescriber.describe(findChannel))
                            blackoutController.stoppedController = null
                        } else {
                            // The playback state is reported as Primary or Alternate, using the
                            // media id chosen above.
                            if (usePrimary) {
                                blackoutController.notifyBlackoutStateOnPlayback(BlackoutState.Primary(mediaId))
                            } else {
                                blackoutController.notifyBlackoutStateOnPlayback(BlackoutState.Alternate(mediaId))
                            }
                            val channelController: ChannelBlackoutController
                            val currentChannelController = blackoutController.channelController
                            val stoppedController = blackoutController.stoppedController
                            // stoppedController is read and cleared together, so it can be reused
                            // at most once.
                            blackoutController.stoppedController = null
                            // Reuse order: the running controller if it belongs to this channel,
                            // then the stopped one if it matches, otherwise a new one built from a
                            // range checker over the API, this channel and an EPG-backed program
                            // source. Example: playing the same channel again keeps the current
                            // controller and its timeline store.
                            if (currentChannelController != null && currentChannelController.channel == findChannel) {
                                BlackoutController.logDebug("Current ChannelBlackoutController is valid for channel: $channelName")
                                channelController = currentChannelController
                            } else if (stoppedController != null && stoppedController.channel == findChannel) {
                                BlackoutController.logDebug("Previous ChannelBlackoutController is valid for channel: $channelName")
                                channelController = stoppedController
                            } else {
                                BlackoutController.logDebug("Create new ChannelBlackoutController for : $channelName")
                                val epgRepository = AppManager.appDependencies.epgRepository
                                val epgSerializer = app.blackout.BlackoutProgramSource()
                                epgSerializer.epgRepository = epgRepository
                                channelController = ChannelBlackoutController(findChannel, BlackoutRangeChecker(blackoutController.api, findChannel, epgSerializer))
                                channelController.mediaSessionController = MultiTypeFactory(13, blackoutController, findChannel)
                            }
                            blackoutController.channelController = channelController
                            // Primary playback resets the reused or new controller to
                            // Primary(primaryMediaId). Alternate playback keeps whatever state the
                            // controller already had.
                            if (usePrimary) {
                                ChannelBlackoutController.log("resetStateToPrimary()")
                                channelController.currentBlackoutState = BlackoutState.Primary(channelController.primaryMediaId)
                            }
                            val pollDisposable = channelController.timelineStore.pollDisposable
                            // Polling starts only when no poll subscription exists or the last one
                            // was disposed, so a reused controller keeps its running poll instead
                            // of stacking a second interval.
                            if (pollDisposable == null || pollDisposable.isDisposed) {
                                val store = channelController.timelineStore
                                BlackoutRangeChecker.log("startPolling()")
                                store.stopPolling()
                                val pollChannel = store.channel
                                BlackoutRangeChecker.log("Start polling for channel " + pollChannel.name + " - " + pollChannel.number)
                                val requestQueue = store.requestQueue
                                // interval(0, n, SECONDS) emits at once and then every
                                // pollIntervalSeconds; for example, 30 gives ticks at 0, 30 and 60
                                // s. Each tick runs on the store's request queue, is flat-mapped
                                // through ActionDispatcher kind 4 into a BlackoutTimeline
                                // observable, and is delivered on the main thread to the timeline
                                // consumer, with errors going to ErrorHandlerConsumer.
                                store.pollDisposable = Observable.interval(0L, store.pollIntervalSeconds, TimeUnit.SECONDS)
                                    .subscribeOn(requestQueue)
                                    .flatMap(ActionDispatcher(store, 4) as io.reactivex.rxjava3.functions.Function<Long, Observable<com.symerex.client.connect.core.media.blackout.BlackoutTimeline>>)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(BlackoutTimelineConsumer(store), ErrorHandlerConsumer(store, 24))
                                // pollObservable becomes a single-item Observable of the
                                // controller and is set only after polling has started.
                                store.pollObservable = Observable.just(channelController)
                            }
                        }
                    }
                }
                // The timing split is recorded whether or not any blackout work ran, and it is
                // skipped when no TimingLogger was passed.
                val logger = second as TimingLogger?
                logger?.addSplit("invoke playback start for new playback")
                return
            }
        }
    }
}
