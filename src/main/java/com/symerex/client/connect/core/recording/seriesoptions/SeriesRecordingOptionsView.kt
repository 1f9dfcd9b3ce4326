/*
 * Wires up the channel selection screen of the series options dialog. bind stores the options
 * model and the presenter, builds a working copy of the channel selection for the list adapter,
 * attaches the save and cancel handlers, and then sets the save button state. bind must run before
 * updateSaveButton or any handler, because the lateinit fields are only set there.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.content.ClickDispatcher
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.ui.AnimatedButton

/**
 * Channel selection view of the series recording options dialog.
 */
class SeriesRecordingOptionsView(view: ViewGroup) {
    /** The resolved child views. */
    val views = Views(view)

    /** The view context. */
    val context: Context = view.context

    /** This view model. */
    lateinit var model: SeriesRecordingOptions

    /** The [ChannelSelectionModel] to model the channel selection UI. */
    lateinit var channelSelectionModel: ChannelSelectionModel

    /** The presenter for the view. */
    lateinit var presenter: SeriesOptionsPresenter

    fun bind(model: SeriesRecordingOptions, presenter: SeriesOptionsPresenter) {
        this.model = model
        // The adapter edits this copy, built from new lists, so the options model's selection
        // changes only when save writes it back.
        this.channelSelectionModel = with(model.channelSelection) { ChannelSelectionModel(items.toList(), selected.toList()) }
        this.presenter = presenter

        val layoutManager = LinearLayoutManager(context)
        views.channelList.apply {
            this.layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(this@SeriesRecordingOptionsView.context, layoutManager.orientation))
            adapter = ChannelSelectionAdapter(
                    channelSelectionModel,
                    dictionary = AppManager.clientDictionary,
                    callback = CallbackAdapter(this@SeriesRecordingOptionsView, 3)
            )
        }

        views.saveButton.setOnClickListener(ClickHandler(this, 0))
        views.cancelButton.setOnClickListener(ClickDispatcher(this, 9))

        updateSaveButton()
    }

    fun updateSaveButton() {
        // Save is enabled when at least one channel is selected or an existing recording is being
        // edited. For example, a new series with nothing selected is disabled, while an existing
        // one with nothing selected stays enabled and leads to the confirmation alert.
        val selected = channelSelectionModel.selected.size > 0 || model.original != null

        with(views) {
            saveButton.isEnabled = selected
            saveButton.isFocusable = selected
        }
    }

    class Views(view: ViewGroup) {
        /**
         * All three ids must be present in the layout, because these fields are non-null.
         */
        val channelList: RecyclerView = view.findViewById(R.id.channel_list)
        val saveButton: AnimatedButton = view.findViewById(R.id.channel_save_button)
        val cancelButton: AnimatedButton = view.findViewById(R.id.channel_cancel_button)
    }
}
