/*
 * Gathers what the series recording options panel needs: the options container and toggle button
 * found in the given view, that view's context, the keep-all options from ClientUtils, and a
 * keep-at-most model that starts null.
 */
package com.symerex.client.connect.core.recording

import android.view.ViewGroup
import android.widget.LinearLayout
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.recording.seriesoptions.KeepAtMostSettingModel
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.ClientUtils

/**
 * Displays the input fields for the series recording.
 */
class SeriesRecordingViewHolder(
    view: ViewGroup,
    val listener: RecordingCloseListener
) {

    var model: KeepAtMostSettingModel? = null

    /**
     * Both lookups run once when the holder is constructed, so the ids must exist in the view
     * passed in.
     */
    class ViewGroupHolder(view: ViewGroup) {
        val container: LinearLayout = view.findViewById(R.id.record_series_options_container)
        val actionButton: AnimatedButton = view.findViewById(R.id.record_series_toggle_button)
    }

    val views = ViewGroupHolder(view)
    val context = view.context
    val options = ClientUtils.seriesKeepAllOptions
}
