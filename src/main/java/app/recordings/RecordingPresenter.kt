/*
 * Builds spoken descriptions for a recording tile. The subtitle view gets a colon-separated
 * summary of title, subtitle, date, duration and time. The title view then reuses that summary
 * after an availability status, so the subtitle must be described first.
 */
package app.recordings

import android.view.View
import app.binding.ContentBinding
import app.binding.RecordingItem
import localization.ClientDictionary
import com.symerex.client.connect.core.recording.RecordingItemViews
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.util.StringUtils

/**
 * Builds accessibility descriptions for recording items.
 *
 */
class RecordingPresenter(resourceId: Int) : ContentBinding(resourceId) {
    override fun describeRecording(v: RecordingItemViews, data: RecordingItem) {
        val subtitleView: View? = v.subtitleView
        // The cast assumes the binding's stringProvider is a ClientDictionary; any other provider
        // throws ClassCastException here.
        val description: ClientDictionary = stringProvider as ClientDictionary
        if (subtitleView != null) {
            val abbreviatedAt: String = description.getString(2132017228)
            val time: String? = data.timeText
            subtitleView.contentDescription = StringUtils.join(

                data.title,
                ":",
                data.subtitle,
                ":",
                data.dateText,
                ":",
                data.durationText,
                ":",
                abbreviatedAt,
                time
            )
        }
        // Status stays empty for an available item unless unsubscribed content is shown, and an
        // unavailable item always gets its own status string.
        var status: String = ""
        if (data.isAvailable) {
            if (ClientUtils.shouldShowUnsubscribedContent()) {
                status = description.getString(2132019011)
            }
        } else {
            status = description.getString(2132019013)
        }
        val titleView: View? = v.titleView
        if (titleView != null) {
            titleView.contentDescription =
                StringUtils.join(
                    status,
                    description.getString(2132018796),
                    v.subtitleView?.contentDescription
                )
        }
    }
}
