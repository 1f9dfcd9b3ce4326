package actions

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.util.ImmutableMap
import io.reactivex.rxjava3.functions.Action

/**
 * Runs once a series recording's channels were updated: a long toast names the series and the
 * channels it now records on ([channelNames], comma-separated). The handler passes kind 1.
 */
class SeriesUpdateAction(
    private val helper: RecordingController,
    private val contentData: ContentData,
    private val channelNames: String,
    private val kind: Int
) : Action {
    override fun run() {
        val message = helper.strings.format(
            R.string.series_recording_channels_updated,
            ImmutableMap.of("{SERIES_TITLE}", contentData.title, "{CHANNELS}", channelNames)
        )
        helper.showMessage(message)
    }
}
