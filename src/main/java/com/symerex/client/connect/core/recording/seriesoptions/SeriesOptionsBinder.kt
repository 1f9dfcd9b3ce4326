/*
 * Fills a SeriesOptionsView from a SeriesRecordingHolder and wires the view's buttons to click
 * handlers. bind must run before render, because render reads the lateinit view and model that
 * bind stores and throws if they are not set. Save and cancel both use SeriesOptionsClickListener,
 * where action 0 saves and any other value dismisses.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.view.View
import clicks.IndexedClickListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.SeriesRecordingHolder
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.data.ChannelData
import app.ui.recording.RecordingClickHandler
import listeners.ClickDispatcher
import res.ResourceUtils
import localization.ClientDictionary
import com.symerex.client.connect.core.util.ImmutableMap

class SeriesOptionsBinder {
    val strings: ClientDictionary = AppManager.clientDictionary
    lateinit var view: SeriesOptionsView
    lateinit var model: SeriesRecordingHolder
    fun bind(view: SeriesOptionsView, model: SeriesRecordingHolder, presenter: SeriesOptionsPresenter) {
        this.view = view
        this.model = model
        view.saveButton().setOnClickListener(SeriesOptionsClickListener(presenter, 0))
        view.backButton()?.setOnClickListener(ClickDispatcher(presenter, 7))
        view.rerunOptionView().setOnClickListener(RecordingClickHandler(this, 7))
        view.channelsOptionView().setOnClickListener(ClickHandler(presenter, 1))
        view.durationOptionView().setOnClickListener(IndexedClickListener(presenter, 10))
        view.cancelButton().setOnClickListener(SeriesOptionsClickListener(presenter, 1))
    }

    fun render() {
        view.setTitle("${model.seriesName} ${strings.getString(2132018799)}")
        val newRec = strings.getString(if (model.optionsModel.edited.allowReruns) 2132018247 else 2132018250)
        val on_new_episodes_parts = "${strings.getString(2132018824)} $newRec"
        view.setRerunOption(newRec, on_new_episodes_parts)
        val channelSelection = model.optionsModel.channelSelection
        val availableChannels = channelSelection.items.toList()
        val selectedChannelIds = channelSelection.selected.toList()
        // only selected ids that still belong to an available channel count
        val channelsById = LinkedHashMap<String, ChannelData>()
        for (channel in availableChannels) {
            channelsById[channel.id] = channel
        }
        // A LinkedHashSet drops duplicate selected ids, so a repeated id cannot inflate the count
        // compared below.
        val validSelectedIds = LinkedHashSet<String>()
        validSelectedIds.addAll(selectedChannelIds.filter { channelsById.containsKey(it) })
        // The all-channels label needs more than one available channel, with each one matched by a
        // valid selected id. Example: available a, b, c with selected a, b, c, x gives valid ids
        // a, b, c, so 3 equals 3 and allSelected is true. A single available channel that is
        // selected fails the size > 1 check, so its name is listed instead.
        val allSelected = availableChannels.isNotEmpty() &&
            validSelectedIds.mapNotNull { channelsById[it] }.size == availableChannels.size &&
            availableChannels.size > 1
        val channels = when {
            allSelected -> strings.getString(2132018817)
            // This branch lists names from selectedChannels(), joined with ", ", not from
            // validSelectedIds.
            validSelectedIds.size > 0 -> model.optionsModel.channelSelection.selectedChannels().map { it.name }
                .joinToString(", ")
            else -> strings.getString(2132018322)
        }
        val on_channels_parts = "${strings.getString(2132017433)} $channels"
        view.setChannelsOption(channels, on_channels_parts)
        val duration_parts = model.optionsModel.edited.postRoll
        // A postRoll of 0 picks a fixed string. Otherwise postRoll is divided by 60 with integer
        // division, so 90 becomes 1 and 300 becomes 5, and that number fills the {0} slot.
        val duration = when {
            duration_parts == 0 -> strings.getString(2132018339)
            else -> strings.getFormattedString(2132018825, ImmutableMap.of((duration_parts / 60).toString(), "{0}"))
        }
        val for_duration_parts = "${strings.getString(2132019008)} $duration"

        view.setDurationOption(duration, for_duration_parts)
        if (AppManager.isTv()) {
            ResourceUtils.getString(2132018682)
        }
        // The keep-at-most row is shown only on TV with the enable_keep_at_most flag on. In that
        // case focus moves down from the duration row to this row.
        if (!(AppManager.isTv() && AppManager.appDependencies.getClientConfig().isEnabled("enable_keep_at_most"))) {
            view.keepAtMostOptionView().visibility = View.GONE
        } else {
            view.keepAtMostOptionView().visibility = View.VISIBLE
            view.durationOptionView().nextFocusDownId = view.keepAtMostOptionView().id
            val maxRecs = model.optionsModel.edited.keepAtMost
            // -1 selects a fixed dictionary string. Any other value shows the name of the first
            // entry in ClientUtils.seriesKeepAllOptions whose value equals it.
            val text = if (maxRecs != -1) {
                val quantity = ClientUtils.seriesKeepAllOptions.firstOrNull { it?.value == maxRecs }
                quantity?.name
            } else {
                this.strings.getString(2132017948)
            }
            view.setKeepAtMostOption(text.toString())
        }

    }
}
