/*
 * Handles the save and cancel taps of the series options screen and turns the edited options into
 * recording calls. A save runs only when no earlier save subscription is still live, does no work
 * when nothing changed, and shows an alert instead of saving when no channel is selected.
 * Otherwise it creates a new series recording, syncs one that covers all channels, or splits a
 * per-channel edit into sync, create and channel-removal calls, optionally after recording a
 * single program. The chain runs on Schedulers.io(), reports to the presenter on the main thread,
 * and its disposable goes into presenter.subscription, which the next save checks.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import actions.IndexedAction
import app.loginalert.AlertConfigs
import android.view.View
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording
import com.symerex.client.rest.data.ChannelData
import consumers.IndexedConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import app.rx.schedulers.Schedulers

class SeriesOptionsClickListener(
    private val presenter: SeriesOptionsPresenter,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            SAVE -> saveOptions()
            else -> presenter.navigator.dismissChannelListAndPop()
        }
    }

    private fun saveOptions() {
        val subscription = presenter.subscription
        // A null or disposed subscription means no save is pending, so repeated taps during a save
        // do nothing.
        if (subscription == null || subscription.isDisposed) {
            val model = presenter.seriesRecordingModel.optionsModel
            if (model.original == model.edited) {
                // no changes were made, so just dismiss immediately
                presenter.navigator.dismissChannelListAndPop()
            } else if (model.channelSelection.selected.isEmpty()) {
                // alert for no channels selected -- cannot save series rec
                val alertConfig = AlertConfigs.AlertConfigImpl()
                alertConfig.titleResId = 2132017663
                alertConfig.show()
            } else {
                presenter.actionPresenter.showProgressBar()
                val recordingManager = presenter.recordingManager
                val original = presenter.seriesRecordingModel.optionsModel.original
                // No original options means there is no series recording yet, so one is created
                // for the selected channels with the final flag false.
                val seriesUpdate: Completable = if (original == null) {
                    val holder = presenter.seriesRecordingModel
                    val options = holder.optionsModel
                    val current = options.edited
                    val channelIds = options.channelSelection.selectedChannels().map { it.id }
                    val recording = SimplifiedSeriesRecording(
                        holder.seriesId, current.allowReruns, current.postRoll,
                        channelIds, current.keepAtMost, false
                    )
                    createSeriesRecording(holder.seriesName, recording)
                } else {
                    val holder = presenter.seriesRecordingModel
                    val options = holder.optionsModel
                    // When the existing recording spans all channels, it is synced with its
                    // original channel ids and the flag true, so the edited channel list is not
                    // used here.
                    if (original.acrossAllChannels) {
                        val current = presenter.seriesRecordingModel.optionsModel.edited
                        val recording = SimplifiedSeriesRecording(
                            presenter.seriesRecordingModel.seriesId, current.allowReruns, current.postRoll,
                            original.channelIds, current.keepAtMost, true
                        )
                        recordingManager.syncSeriesRecording(presenter.seriesRecordingModel.seriesName, recording)
                    } else {
                        val updates = ArrayList<Completable>()
                        val current = options.edited
                        val previous = options.original
                        // channels kept from the previous recording only need an update when its settings changed
                        val keptChannels: List<ChannelData> = if (
                            (previous == null || current.postRoll == previous.postRoll) &&
                            (previous == null || previous.allowReruns == current.allowReruns) &&
                            !options.hasChanges()
                        ) {
                            emptyList()
                        } else {
                            // Takes the channel ids present both before and after, resolved
                            // through findChannel so that ids with no matching channel drop out.
                            // Example: previous A, B and current B, C keep B.
                            current.channelIds.intersect(previous?.channelIds ?: emptyList())
                                .mapNotNull { options.channelSelection.findChannel(it) }
                        }
                        val keptChannelIds = keptChannels.map { it.id }
                        val seriesName = holder.seriesName
                        if (keptChannelIds.isNotEmpty()) {
                            val recording = SimplifiedSeriesRecording(
                                presenter.seriesRecordingModel.seriesId, current.allowReruns, current.postRoll,
                                keptChannelIds, current.keepAtMost, false
                            )
                            updates.add(recordingManager.syncSeriesRecording(seriesName, recording))
                        }
                        // Ids only in the current list become a new series recording; in the
                        // example above that is C.
                        val addedChannelIds = (current.channelIds - (previous?.channelIds ?: emptyList()))
                            .mapNotNull { options.channelSelection.findChannel(it) }
                            .map { it.id }
                        if (addedChannelIds.isNotEmpty()) {
                            val recording = SimplifiedSeriesRecording(
                                presenter.seriesRecordingModel.seriesId, current.allowReruns, current.postRoll,
                                addedChannelIds, current.keepAtMost, false
                            )
                            updates.add(createSeriesRecording(seriesName, recording))
                        }
                        val latestOptions = presenter.seriesRecordingModel.optionsModel
                        // Ids only in the original list go to updateSeriesChannels; in the example
                        // that is A.
                        val removedChannelIds =
                            (latestOptions.original?.channelIds?.minus(latestOptions.edited.channelIds) ?: emptyList())
                                .mapNotNull { latestOptions.channelSelection.findChannel(it) }
                                .map { it.id }
                        if (removedChannelIds.isNotEmpty()) {
                            updates.add(
                                recordingManager.updateSeriesChannels(
                                    presenter.seriesRecordingModel.seriesId, removedChannelIds, false
                                )
                            )
                        }
                        // concat runs the sync, create and removal calls one after another in that
                        // order, subscribing to the next only after the previous one completes,
                        // and stops at the first error. An empty list completes at once.
                        Completable.concat(updates)
                    }
                }
                val holder = presenter.seriesRecordingModel
                // A program recording is started only when the holder is programOnly and has
                // contentData. Otherwise Completable.complete() is used in its place.
                val contentData = if (holder.programOnly) holder.contentData else null
                val programRecording: Completable = if (contentData != null) {
                    recordingManager.startRecording(contentData)
                } else {
                    Completable.complete()
                }
                // andThen starts the series update only after the program recording completes.
                // IndexedAction(presenter) receives completion and IndexedConsumer(presenter)
                // receives any error.
                presenter.subscription = programRecording.andThen(seriesUpdate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(IndexedAction(presenter), IndexedConsumer(presenter))
            }
        }
    }

    private fun createSeriesRecording(seriesName: String, recording: SimplifiedSeriesRecording): Completable {
        // Calls the RecordingManager object directly, not presenter.recordingManager.
        return RecordingManager.createSeriesRecording(seriesName, recording)
    }

    companion object {
        private const val SAVE = 0
    }
}
