/*
 * Handles several unrelated callback sites in one class: buffering-spinner display, emergency
 * alert rendering, resume or start-over decisions, error event recording, an expired-recording
 * prompt, channel resume, channel grid page handling, paginated recording fetches, a dialog result
 * and external-display changes. Each entry point casts target and arg to the types its branch
 * expects, so a caller must pair kind with matching objects or the cast throws. Two static slots
 * are shared with other code: StartOverState holds a pending start-over action and a dialog-shown
 * flag, and BasePlayer.pendingObserver holds one delayed player action that later display changes
 * replace or cancel.
 */
package app.playback

import android.view.Display
import android.view.View
import app.account.migration.ErrorCodeBuilder
import app.perf.AdLoadContext
import app.alerts.AlertPoller
import app.channels.ChannelGridPresenter
import app.channels.ChannelRow
import app.channels.ScrollAction
import app.connect.factories.AppDependencies
import app.content.ContentFilter
import app.loginalert.BaseAlert
import app.loginalert.ErrorListener
import app.loginalert.InfoDialog
import app.playback3.BasePlayer
import app.playback3.StartOverDismissCallback
import app.playback3.StartOverState
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.LoggingCallback
import com.symerex.client.connect.core.log.event.context.DeviceInfo
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.media.data.ResumableContent
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.recording.RecordingManager2
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.recordings.RecordingEntry
import com.symerex.client.connect.mobile.recordings.RecordingsController
import com.symerex.client.connect.tv.ResumeHelper
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecordingsSummaryResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import app.rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Callback shared by several call sites; [kind] selects which behaviour
 * [accept] runs, while [target] and [arg] carry the captured values.
 */
class MultiTaskCallback(
    val kind: Int,
    val target: Any?,
    val arg: Any?
) : Consumer<Any>, BiConsumer<Any, Any>, BaseAlert.ResultListener, HDMIListener.Callback {

    /**
     * Kinds 0 to 4 and 7 have their own branches; every other kind falls through to the channel
     * grid branch at the end.
     */
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val cause = arg as PlayerBufferingCause
                val fragment = target as BackgroundPlaybackFragment

                // A new session only logs the item being acquired; every other cause also stamps
                // the pause and seek start times before logging session debug info.
                if (cause == PlayerBufferingCause.NEW_SESSION) {
                    val item = fragment.playbackItem
                    Logger2.getInstance().debug("INITBUFFERINGDEBUG",
                        "Showing buffering spinner when acquiring new content, media type = {}, ID = {}",
                        item?.mediaType?.name,
                        item?.content?.contentId)
                } else {
                    val info = fragment.playbackInfo
                    // Zero means not yet stamped, so repeated buffering events keep the earliest
                    // start time rather than moving it forward.
                    if (info.pauseStartMillis == 0L) {
                        info.pauseStartMillis = TimeUtils.nowMillis()
                    }
                    if (info.seekStartMillis == 0L) {
                        info.seekStartMillis = TimeUtils.nowMillis()
                    }
                    // NETWORK maps to BUFFERINGDEBUG, SEEK to SEEKBUFFERINGDEBUG, and any other
                    // non-new-session cause to RESUMEBUFFERINGDEBUG.
                    val tag = if (cause == PlayerBufferingCause.NETWORK) {
                        "BUFFERINGDEBUG"
                    } else if (cause == PlayerBufferingCause.SEEK) {
                        "SEEKBUFFERINGDEBUG"
                    } else {
                        "RESUMEBUFFERINGDEBUG"
                    }
                    Logger2.getInstance().info(tag, "Showing buffering spinner, most recent connection records: " + fragment.playerSession.session.getDebugInfo())
                }
                // The spinner is made visible for every cause, including a new session.
                fragment.progressBar.visibility = View.VISIBLE
            }
            1 -> {
                val alert = value as Alert?
                val listener = target as AlertPoller
                // A null alert is only logged; otherwise the render result is subscribed without
                // handlers, with arg passed as the string argument.
                if (alert != null) {
                    listener.renderAlert(alert, arg as String).subscribe()
                } else {
                    Logger2.getInstance().error("EASAlertListener", "got null alert!")
                }
            }
            2 -> {
                val result = value as ResumableContent
                val fragment = target as MobilePlaybackFragment
                val data = arg as ContentData
                // If playContent returns false for resumable content, the active session's
                // transport controls resume play instead of starting new content.
                if (result.resumable) {
                    if (!fragment.playContent(data)) {
                        val session = fragment.playbackSession
                        if (session != null && session.isActive()) {
                            session.mediaController.transportControls.play()
                        }
                    }
                } else if (result.type == ResumableContent.Type.STARTOVER) {
                    // The pending action is overwritten even when the dialog is already up, so the
                    // most recent content is the one the dialog acts on.
                    StartOverState.pendingAction = PlaybackActionCallback(1, fragment, data)
                    // The shared flag keeps a second start-over dialog from stacking over the
                    // first.
                    if (!StartOverState.dialogShown) {
                        val builder = InfoDialog.Builder()
                        builder.titleRes = 2132018995
                        builder.messageRes = 2132018994
                        builder.positiveButtonRes = 2132018333
                        builder.hideNegativeButton()
                        builder.buttonCallback = LoggingCallback(10)
                        builder.dismissCallback = StartOverDismissCallback()
                        builder.show()
                        StartOverState.dialogShown = true
                    }
                } else {
                    // Start from the program currently airing on the channel
                    val epg = AppManager.appDependencies.epgRepository
                    val channelId = data.getChannelId()
                    // blockingGet holds the calling thread until the program lookup for the
                    // current second completes.
                    val program = epg.getProgramAt(TimeUtils.nowSeconds(), channelId, false).blockingGet() as ProgramData
                    // If the mapped program cannot be played, playback restarts with the
                    // fragment's existing URI and configuration.
                    if (!fragment.playContent(ContentDataMapper.fromProgram(program))) {
                        fragment.startPlayback(fragment.playbackUri, fragment.playbackConfiguration)
                    }
                }
            }
            3 -> {
                val info = arg as DeviceInfo
                val throwable = value as Throwable
                // Kind 3 records the throwable against the event context with the captured device
                // info.
                EventContext.record(target as EventContext, info, throwable)
            }
            4 -> {
                // Kind 4 builds a cancelable expired-recording alert whose positive button runs
                // the supplied action through the controller, with the status callback attached to
                // the config.
                val positiveButtonCallback = value as Action
                val controller = target as RecordingController
                val listener = arg as RecordingStatusCallback

                val summary = controller.resources.getString(2132019088)
                val config = controller.newAlertConfig(listener).apply {
                    titleResId = 2132019089
                    message = summary
                    setButtons(2132018826, -1, 2132018822)
                    cancelable = true
                    analyticsName = "Alert/Recording - Unsaved Expired Recording"
                    onPositive = controller.createPositiveCallback(positiveButtonCallback, listener)
                    cancelableTouchOutside = false
                }
                config.show()
            }
            // Kind 7 ignores the accepted value and resumes the channel whose ID was captured as
            // arg.
            7 -> {
                val helper = target as ResumeHelper
                val channelId = arg as String
                helper.resumeChannel(channelId)
            }
            else -> {
                val loadedRows = value as List<*>

                val presenter = target as ChannelGridPresenter
                val empty = StringUtils.isEmpty(loadedRows)
                val holder = presenter.rowHolder

                // An empty page while rows remain triggers a reset and reload from page 0 instead
                // of adding anything to the grid.
                if (empty && presenter.pageIndex < presenter.rows.size) {
                    Logger2.getInstance().verbose("a", "onEmptyRow called. try to load more data.")
                    val grid = holder.channelGridFragment
                    grid.pageLoader.reset()
                    grid.pageLoader.load(0)
                } else {
                    val channelRows = ArrayList<Channel>()     // national
                    val autopassRows = ArrayList<Channel>()    // other local regions
                    val freeRows = ArrayList<Channel>()        // home region

                    // Rows with no region, no channel data or no valid offer are skipped; the
                    // checks run in order, so a region equal to the profile's region counts as
                    // home even if it is also a local region, and regions matching none of the
                    // three are dropped.
                    for (item in loadedRows) {
                        val row = item as ChannelRow

                        val channel = row.channel
                        val region = channel.region ?: continue
                        val channelData = channel.channelData ?: continue

                        if (!ContentFilter.hasValidOffer(channelData.offers)) continue

                        if ("national" == region) {
                            channelRows.add(channel)
                        } else if (region == AppManager.profileManager.activeProfileRegion) {
                            freeRows.add(channel)
                        } else if (ContentDataHelper.isLocalRegion(region)) {
                            autopassRows.add(channel)
                        }
                    }

                    // Local and home groups each get a fresh context that copies the base id and
                    // times, while the national group reuses the base context, so the base is only
                    // notified when national channels exist; for example three local channels give
                    // source LocalDma with detail channels_purchased_count:3.
                    val baseContext = arg as AdLoadContext
                    if (!autopassRows.isEmpty()) {
                        val loadContext = AdLoadContext(-1L, -1L, baseContext.id)
                        loadContext.startTime = baseContext.startTime
                        loadContext.endTime = baseContext.endTime
                        loadContext.source = "LocalDma"
                        loadContext.detail = "channels_purchased_count:" + autopassRows.size
                        loadContext.notifyLoaded()
                    }
                    if (!freeRows.isEmpty()) {
                        val loadContext = AdLoadContext(-1L, -1L, baseContext.id)
                        loadContext.startTime = baseContext.startTime
                        loadContext.endTime = baseContext.endTime
                        loadContext.source = "HomeDma"
                        loadContext.detail = "channels_purchased_count:" + freeRows.size
                        loadContext.notifyLoaded()
                    }
                    if (!channelRows.isEmpty()) {
                        baseContext.source = "National"
                        baseContext.detail = "channels_purchased_count:" + channelRows.size
                        baseContext.notifyLoaded()
                    }

                    val adapter = presenter.adapter
                    // All loaded rows are appended, not just the classified ones; classification
                    // only feeds the load counts.
                    adapter.addAll(adapter.size(), loadedRows)

                    val grid = holder.channelGridFragment
                    // Pending focus is applied once: request focus unless suppressed, select the
                    // stored row, post a scroll if one is pending, then clear the flag so later
                    // pages do not move focus again.
                    if (grid.rowsAdapter.size() > 0 && holder.pendingFocus) {
                        val position = grid.selectedRowIndex()
                        grid.rowsAdapter.get(position) as ChannelRow
                        val gridView = grid.gridView
                        if (gridView != null) {
                            if (!grid.suppressFocus) {
                                gridView.requestFocus()
                            }
                            gridView.selectedPosition = position
                            if (grid.pendingScroll != -1) {
                                grid.handler.post(ScrollAction(holder, position))
                            }
                        }
                        holder.pendingFocus = false
                    }
                    // The grid is notified after every non-empty or final page, whether or not
                    // focus was restored.
                    grid.adapterNotifier.notifyChanged()
                }
            }
        }
    }

    /**
     * Fetches one page of recording summaries per call, carrying the page cursor in state; a null
     * state starts a new one, and soft delete chooses the V54 endpoint over V53, both awaited with
     * blockingGet.
     */
    override fun accept(first: Any, second: Any) {
        val tuple = first as RecordingManager2.PendingState?
        val emitter = second as Emitter<Any?>?
        val repo = target as RecordingManager2
        val pageCount = arg as Ref.IntRef
        val state = tuple ?: RecordingManager2.PendingState()

        val result: RecordingsSummaryResponse?
        if (ClientUtils.isSoftDeleteEnabled) {
            val client = repo.api
            result = client.guideApi.getAllRecordingsPaginatedV54(
                client.authentication.accountId,
                client.profileManager.getActiveProfileId(),
                state.value
            ).blockingGet()
        } else {
            val client = repo.api
            result = client.guideApi.getAllRecordingsPaginatedV53(
                client.authentication.accountId,
                client.profileManager.getActiveProfileId(),
                state.value
            ).blockingGet()
        }
        // A null response throws here, before any cursor update or emission.
        val response = result!!

        // Storing the next cursor lets the following call request the next page.
        state.value = response.next_page_cursor

        if (StringUtils.hasItems(response.recording_summaries) && emitter != null) {
            emitter.onNext(response.recording_summaries)
        }

        // Paging continues only while a page has summaries and a non-empty next cursor; for
        // example, items with cursor abc emit and continue, while items with an empty cursor emit
        // and then complete.
        val keepGoing = StringUtils.hasItems(response.recording_summaries) && StringUtils.hasText(response.next_page_cursor)
        // The counter rises on every call; reaching Integer.MAX_VALUE forces completion even if
        // more pages exist.
        pageCount.element++
        val nextPage = pageCount.element
        if ((!keepGoing || nextPage == Integer.MAX_VALUE) && emitter != null) {
            emitter.onComplete()
        }
    }

    /**
     * Only a result of -1 opens the captured recording entry; any other result is ignored.
     */
    override fun onResult(result: Int) {
        val controller = target as RecordingsController
        if (result == -1) {
            controller.onRecordingSelected(arg as RecordingEntry)
        }
    }

    /**
     * Blocking is considered only when the video view's display exists, is valid, is on and HDMI
     * output is connected.
     */
    override fun onDisplayChanged() {
        val player = target as BasePlayer
        val hdmiListener: HDMIListener = arg as PlaybackHDMIListener
        val surface = player.videoSurface.container
        val videoView = (surface as? VideoView)

        val display = videoView?.display
        val hdmiConnected = hdmiListener.isConnected
        val shouldBlock = (display != null && display.isValid && display.state == Display.STATE_ON && hdmiConnected)

        if (display == null) {
            Logger2.getInstance().debug("BasePlayer", "display is null")
        } else {
            Logger2.getInstance().debug("BasePlayer",
                "\nvideo surface display is valid == ${display.isValid}" +
                    "\nvideo display state == ${display.state}" +
                    "\nvideo is a presentation display == ${display.flags and Display.FLAG_PRESENTATION}" +
                    "\nhdmi out == $hdmiConnected")
        }

        // When presentation is not allowed and the display has flag bit 8 set, playback stops and
        // a media error with code MED and sub code 1 is shown.
        if (shouldBlock && !AppManager.isPresentationAllowed()) {
            if (((display?.flags ?: 0) and 8) > 0) {
                Logger2.getInstance().debug("BasePlayer", "blocking external display")
                Logger2.getInstance().verbose("BasePlayer", "blockExternalDisplay() calling terminate()")
                // isTerminated keeps stopPlayback from running twice, though the error dialog is
                // still shown on each such change.
                if (!player.isTerminated) {
                    player.isTerminated = true
                    Logger2.getInstance().verbose("e", "terminate() calling stopPlayback()")
                    player.stopPlayback()
                }
                val builder = ErrorListener.Builder(ErrorType.MEDIA_ERROR)
                builder.titleResId = 2132017746
                builder.messageResId = 2132017745
                val errorCode = ErrorCodeBuilder("MED")
                errorCode.subCode = 1
                builder.errorCode = errorCode.toDisplayString()
                builder.recoveryAction = "NONE"
                builder.show()
            }
        } else if (!shouldBlock && AppManager.isPresentationAllowed() && videoView != null && videoView.isAttachedToWindow) {
            val observer = BasePlayer.pendingObserver
            if (observer != null) {
                observer.dispose()
            }
            // The slot is static, so scheduling here replaces a delayed action set up by any
            // player.
            BasePlayer.pendingObserver = Completable.complete()
                .delay(15L, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe(ActionRunnable2(player, 23), Functions.ON_ERROR_MISSING)
        } else if (shouldBlock && AppManager.isPresentationAllowed() && videoView != null && videoView.isAttachedToWindow) {
            val observer = BasePlayer.pendingObserver
            if (observer != null) {
                observer.dispose()
            }
        }
    }
}
