/*
 * Handles the channel list's buttons by kind. Kind 0 saves from a SeriesRecordingOptionsView, and
 * any other kind only dismisses the list through a SeriesOptionsPresenter. Saving writes the
 * view's working channel selection back into the options model, unless an existing series
 * recording would be left with no channels; in that case it first asks for confirmation.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.view.View
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.ApiCallConfirmHandler
import com.symerex.client.connect.core.recording.RecordingManager
import app.loginalert.AlertConfigs
import app.content.ContentHandler
import schedulers.SchedulerProvider
import app.playback.ActionRunnable2

class ClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val view = target as SeriesRecordingOptionsView
                val presenter = view.presenter
                val model = view.channelSelectionModel
                val modelOptions = view.model

                val editedOptions = modelOptions.edited
                val original = modelOptions.original
                val selectedChannels = model.selected

                // An existing series with an empty selection is not saved here. The alert gets a
                // handler built from onConfirm, which hides progress and updates the series by id
                // on the main thread; the list is not dismissed and the edited ids stay unchanged.
                if (original != null && selectedChannels.size <= 0) {
                    // no channel selected for an existing series recording: ask for confirmation first
                    val onConfirm: () -> Unit = {
                        presenter.actionPresenter.hideProgress()
                        RecordingManager.updateSeries(presenter.seriesRecordingModel.seriesId)
                                .observeOn(SchedulerProvider.mainThread())
                                .subscribe(ActionRunnable2(presenter, 7), ContentHandler(presenter, 19))
                    }
                    AlertConfigs.AlertConfigImpl().run {
                        titleResId = R.string.replace_series_title
                        setTextResources(R.string.replace_series_message, -1, R.string.app_name)
                        displayCheckBox = true
                        listener = ApiCallConfirmHandler(onConfirm)
                        show()
                    }
                } else {
                    // Otherwise the working model replaces the options' selection, and the edited
                    // ids are replaced with the selected ones rather than merged.
                    modelOptions.channelSelection = model
                    editedOptions.channelIds.clear()
                    editedOptions.channelIds.addAll(selectedChannels.toList())
                    presenter.navigator.dismissChannelList()
                }
            }
            else -> {
                val presenter = target as SeriesOptionsPresenter
                presenter.navigator.dismissChannelList()
            }
        }
    }
}
