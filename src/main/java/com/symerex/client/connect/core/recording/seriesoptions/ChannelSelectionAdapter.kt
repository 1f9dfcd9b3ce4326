/*
 * Binds a list for choosing which channels a series records from, showing a check mark and a
 * spoken selected state for each chosen channel. Selection is read from the model's selected ids,
 * and clicks go to a dispatcher given the adapter, the channel and the holder. On TV the name text
 * takes focus and clicks; elsewhere the whole row takes clicks and shows the selected state.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.ui.AnimatedTextView
import app.mediasession.ClickDispatcher
import localization.ClientDictionary

/**
 * The channel selection view of the series recording options dialog.
 *
 * This UI presents a list of available channels, of which the user selects the channels
 *  to record the series from.
 */
class ChannelSelectionAdapter(
        val model: ChannelSelectionModel,
        val dictionary: ClientDictionary,
        val callback: CallbackAdapter
) : RecyclerView.Adapter<ChannelSelectionAdapter.ChannelViewHolder>() {

    /**
     * Both values are computed once per adapter, so the item count follows the list captured at
     * construction.
     */
    val isNotTv = !AppManager.isTv()
    val channels = model.items

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder =
            LayoutInflater.from(parent.context).
                    inflate(R.layout.channel_selection_item, parent, false)
                    .let {
                        ChannelViewHolder(it)
                    }
                    .apply {
                        if (!isNotTv) nameText.isFocusable = true
                    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels.get(position)

        // With channel numbers switched on, the label is formatted from the name and the number
        // passed as text.
        val name = if (FeatureFlags.showChannelNumbers()) {
            dictionary.format(R.string.accessibility_label_channel_name,
                channel.name, "${channel.channel_number}")
        } else {
            channel.name
        }
        with(holder) {
            nameText.text = name

            // A channel counts as selected when its id is among the model's selected ids.
            val selected = channel.id in model.selected
            checkIcon.visibility = if (selected) View.VISIBLE else View.GONE
            nameText.isSelected = false /* animated text view selection state */

            // Off TV the row, not the text, takes clicks and carries the selected state, so the
            // text is kept unclickable and unselectable.
            if (isNotTv) {
                nameText.isClickable = false
                nameText.isSelected = false
                nameText.setSelectable(false)

                rowView.isClickable = true
                rowView.isSelected = selected
            }

            nameText.setColorResources(if (AppManager.isTv()) 2131099896 else 2131099889, 2131099896, 2131099889)
            (if (isNotTv) rowView else nameText).setOnClickListener(ClickDispatcher(this@ChannelSelectionAdapter, channel, holder, 4))
            // The spoken label is the name followed by the selected or not-selected string.
            nameText.contentDescription = "$name ${dictionary.getString(if (selected) R.string.cc_string_selected else R.string.cc_string_not_recording_selected)}"
        }
    }

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The item layout must contain all three ids, because these fields are non-null.
         */
        val rowView: View = view.findViewById(R.id.channel_row_layout)
        val nameText: AnimatedTextView = view.findViewById(R.id.channel_name)
        val checkIcon: ImageView = view.findViewById(R.id.channel_selected_icon)
    }
}
