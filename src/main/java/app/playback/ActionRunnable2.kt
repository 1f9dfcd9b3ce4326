/*
 * Runs one of twenty-five small steps against the single target passed at construction, with the
 * integer kind choosing the step. Each branch casts target to the type its kind expects and then
 * returns, so a target that does not match its kind throws a ClassCastException when run is
 * called, not when the action is built. The steps finish sequencer tasks, refill recording screens
 * once their data has loaded, release throttles and latches, log batches and alerts, and react to
 * HDMI loss. Kind 2 schedules DispatchRunnable2 with kind 11 to move focus later.
 */
package app.playback

import android.content.Intent
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent
import com.symerex.client.connect.core.login.tasks.InitializeRecordingManager
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.sequencer.task.DelayedTask
import com.symerex.client.connect.core.sequencer.tasks.FinalizeTask
import com.symerex.client.connect.core.sequencer.tasks.PrepareTask
import com.symerex.client.connect.core.sequencer.tasks.WaitForReadyTask
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ClickThrottle
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.TvHomeController
import com.symerex.client.connect.tv.android.WatchNextPublisher
import com.symerex.client.connect.tv.multiview.player.MultiviewPlayerController
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.util.CollectionUtils
import com.symerex.client.util.DeviceState
import java.util.concurrent.CountDownLatch
import app.actions.RunnableAction
import app.analytics.BatchUploader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.browse.BrowseController
import app.callbacks.DeferredCall
import app.dispatch.RunnableDispatcher
import app.dialogs.ChannelSelectionDialog
import app.media.MediaStateHolder
import app.playback3.BasePlayer
import app.players.RecordingDeleteCallback
import app.recording.ui.RecordOptionsFragment
import app.recordingoptions.RecordingOptionsView
import app.tv.rows.ContentRowItem
import schedulers.AppSchedulers
import app.ui.recording.ScheduledSeriesFragment

/**
 * Action that performs one of several small tasks on [target]; [kind] selects the task.
 */
class ActionRunnable2(@JvmField val target: Any?, @JvmField val kind: Int) : RunnableAction {

    /**
     * Builds the batch-logging action: batchInfo becomes the target with kind 19, which logs the
     * batch's events as JSON.
     */
    constructor(uploader: BatchUploader, batchInfo: BatchUploader.BatchInfo) : this(batchInfo, 19)

    override fun run() {
        // Kinds 0 through 23 have their own branches, and every other value falls through to the
        // recording-delete branch at the end.
        when (kind) {
            0 -> {
                (target as BackgroundPlaybackFragment).stopPlayback()
                return
            }
            1 -> {
                // Fills the scheduled-series screen from the fragment's recording request. The
                // series content goes to the logger's content info, then the row adapter is
                // rebuilt with one ContentRowItem per episode; three episodes leave three rows.
                // When there are no episodes, the rows are cleared and the description is shown
                // instead.
                val fragment = target as ScheduledSeriesFragment
                val episodes = fragment.recordingRequest.episodes
                val contentData = fragment.recordingRequest.seriesContent
                Logger2.getInstance().contentInfo.updateSeriesData(contentData)
                fragment.setupViews()
                fragment.loadingIndicator.hide()
                fragment.contentList = episodes
                if (CollectionUtils.isNotEmpty(episodes)) {
                    fragment.rowAdapter.clear()
                    for (item in episodes) {
                        fragment.rowAdapter.add(ContentRowItem(item))
                    }
                } else {
                    fragment.rowAdapter.clear()
                    fragment.setDescriptionVisible(true)
                }
                // Buttons are updated only after contentList and the rows are set, and isLoading
                // is cleared last, once the screen shows the loaded data.
                fragment.updateButtons()
                fragment.loadingIndicator.hide()
                fragment.isLoading = false
                return
            }
            2 -> {
                val fragment = target as RecordOptionsFragment
                fragment.viewHolder?.let { seriesRecordingViewHolder ->
                    seriesRecordingViewHolder.infoContainer.visibility = View.VISIBLE
                }
                fragment.refreshActions()
                // If the model holds original options, focus is moved later by DispatchRunnable2
                // kind 11, which focuses primaryFocusView. That happens only with accessibility
                // enabled, posted 1000 ms later on the fragment's view. Without original options,
                // the secondary focus view is focused at once.
                if (fragment.model.optionsModel.original != null) {
                    if (AppManager.features.getAccessibility().isEnabled()) {
                        // requireView throws if the fragment has no view at this point.
                        fragment.requireView().postDelayed(DispatchRunnable2(fragment, 11), 1000L)
                    }
                } else {
                    fragment.viewHolder?.let {
                        view -> view.secondaryFocusView?.requestFocus()
                    }
                }
                // Progress is hidden on both focus paths.
                fragment.tvController.hideProgress()
                return
            }
            3 -> {
                val optionsView = target as RecordingOptionsView
                // The options are reloaded from the model before the adapter refreshes, so the
                // list redraws against the current options.
                optionsView.options = optionsView.seriesRecordingModel.getOptions()
                optionsView.listAdapter.refresh()
                return
            }
            4 -> {
                // Passes the added and removed items from the dialog's recording info to the
                // channel series model. When a binding exists, the loading view is then swapped
                // for the done view. Both item lists must be ArrayList instances or the casts
                // throw.
                val targetChannelInfo = target as ChannelSelectionDialog
                val recordingInfo = targetChannelInfo.recordingInfo
                val channels = recordingInfo.addedItems as ArrayList<*>
                val stopTitles = recordingInfo.removedItems as ArrayList<*>

                val channelSeriesModel = targetChannelInfo.channelSeriesModel
                val alarmData = targetChannelInfo.binding
                val recordingRequest = targetChannelInfo.ownerActivity
                channelSeriesModel.applyChanges(channels, stopTitles, alarmData, recordingRequest)

                val binding = targetChannelInfo.binding
                binding?.let {
                    it.loadingView.visibility = View.GONE
                    it.doneView.visibility = View.VISIBLE
                }
                return
            }
            5 -> {
                (target as ContentDataSource<*>).requestPending = false
                return
            }
            6 -> {
                InitializeRecordingManager.finishInitialization(target as InitializeRecordingManager)
                return
            }
            7 -> {
                // Hides the options, then builds a confirmation message that names the series and
                // its channels.
                val seriesType = target as SeriesOptionsPresenter
                seriesType.actionPresenter.hideOptions()
                val presenter = seriesType.actionPresenter
                val seriesRecordingModel = seriesType.seriesRecordingModel
                val seriesRecordingOptions = seriesRecordingModel.getOptions()
                val userParams = seriesRecordingOptions.existingRecording
                val channelIds = userParams?.channelIds
                // Each channel id of the existing recording is looked up in the channel
                // repository, and ids with no match are skipped. If ids 10, 11 and 12 are given
                // and only 10 and 12 are found, two names are joined with a comma. With no
                // existing recording or no ids, the list is empty.
                val channels: List<ChannelData> = if (userParams != null && channelIds != null) {
                    val names = ArrayList<ChannelData>()
                    for (channelId in channelIds) {
                        val channelData = seriesRecordingOptions.channelRepository.findChannel(channelId)
                        if (channelData != null) {
                            names.add(channelData)
                        }
                    }
                    names
                } else {
                    emptyList()
                }
                val serviceNames = CollectionUtils.join(",", channels.map {
                    it.name
                })

                // Both placeholders are substituted into the looked-up string before the
                // confirmation is shown, and the action result is reported only after
                // showConfirmation.
                val replacements = ImmutableMap.of("{SERIES_TITLE}", seriesRecordingModel.seriesTitle, "{CHANNEL_LIST}", serviceNames)
                val message = presenter.stringProvider.getStringReplaced(2132018941, replacements)

                presenter.showConfirmation(message)
                seriesType.onActionResult(6, true)

                return
            }
            // Kinds 8 to 11 each signal completion to a different sequencer task type.
            8 -> {
                (target as DelayedTask).taskComplete()
                return
            }
            9 -> {
                (target as WaitForReadyTask).taskComplete()
                return
            }
            10 -> {
                (target as PrepareTask).taskComplete()
                return
            }
            11 -> {
                (target as FinalizeTask).taskComplete()
                return
            }
            12 -> {
                (target as ClickThrottle).locked = false
                return
            }
            13 -> {
                (target as DeferredCall).invoke()
                return
            }
            14 -> {
                (target as TvHomeController).homeFragment.reload()
                return
            }
            15 -> {
                WatchNextPublisher.log("All watch next data deleted.")
                return
            }
            16 -> {
                // The controller's callback is unregistered only when both the callback and the
                // media controller are non-null; otherwise nothing happens.
                val playCallback = target as MultiviewPlayerController
                val callback = playCallback.controllerCallback
                if (callback != null) {
                    val mediaController = playCallback.mediaController
                    if (mediaController != null) {
                        mediaController.unregisterCallback(callback)
                    }
                }
                return
            }
            17 -> {
                (target as CountDownLatch).countDown()
                return
            }
            18 -> {
                val controller = target as BrowseController
                // Wraps RunnableDispatcher kind 14 on the controller in a Completable and
                // subscribes on the app scheduler, so the work runs there rather than on the
                // calling thread. The returned subscription is not kept.
                val action = RunnableDispatcher(controller, 14)
                CompletableFromAction(action).subscribeOn(AppSchedulers.getScheduler()).subscribe()
                return
            }
            19 -> {
                val batchInformation = target as BatchUploader.BatchInfo
                // Serializes the batch's events to a JSON tree with Gson and logs it together with
                // the batch number, start time and end time.
                val elementTree: JsonElement = Gson().toJsonTree(batchInformation.events)
                BatchUploader.log("Batch Number: " + batchInformation.batchNumber + " batchStartTime: " + batchInformation.startTime + " batchEndTime: " + batchInformation.endTime + " \nBatch Info: " + elementTree)
                return
            }
            20 -> {
                (target as MediaStateHolder).refreshRequested = true
                return
            }
            21 -> {
                Logger2.getInstance().logEvent(EmergencyAlertEvent())
                return
            }
            22 -> {
                (target as StreamSessionManager).stop()
                return
            }
            23 -> {
                // Reports the HDMI loss to the player as an internal media error. The app is then
                // sent to the background only when the current device state does not allow TV
                // output.
                val baseTvOutPlayer = target as BasePlayer
                Logger2.getInstance().log("BasePlayer", "HDMI is disconnected, send tvout error to player {}", baseTvOutPlayer)
                baseTvOutPlayer.handleMediaInternalError("HDMI disconnected", "", 2147549190L)
                if (!DeviceState.current.tvOutAllowed) {
                    val appLifecycle = AppManager.lifecycle
                    AppLifecycle.sendToBackground(appLifecycle)
                }
                return
            }
            else -> {
                // Every kind outside 0 to 23 treats target as a RecordingDeleteCallback. With a
                // host activity, it shows a long toast and sends a local broadcast, whose action
                // depends on AppManager.useBlackoutRefresh. Without a host activity, it does
                // nothing.
                val deleteCallback = target as RecordingDeleteCallback
                if (deleteCallback.getHostActivity() != null) {
                    ToastHelper.show(deleteCallback.getHostActivity(), AppManager.clientDictionary.getString(2132018814), ToastHelper.Duration.LONG)
                    LocalBroadcastManager.getInstance(deleteCallback.getHostActivity()).sendBroadcast(Intent(if (AppManager.useBlackoutRefresh()) "com.symerex.mobiconnect.REFRESH_ON_BLACKED_OUT_RECORDING_DELETED" else "com.symerex.mobiconnect.REFRESH_UI"))
                }
                return
            }
        }
    }
}
