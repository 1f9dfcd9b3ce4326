/*
 * Configures the shared recordings grid for scheduled series by pairing the scheduled recordings
 * source with a series request. As on the other scheduled screens, the episodes type drives the
 * header in getScreenTitle and the RecordingDetailsType navigation argument.
 */
package app.recordings

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RecordingRequestData
import com.symerex.client.connect.core.datasources.RecordingRequestType
import app.tasks.MultiTypeTask

class ScheduledSeriesFragment : RecordingsFragment() {
    init {
        recordingType = RECORDING_EPISODES
    }

    override fun createRequest(): MultiTypeTask =
        MultiTypeTask(
            2,
            ContentDataSourceFactory.createSource(ContentDataSource.Type.SCHEDULED_RECORDINGS),
            RecordingRequestData(RecordingRequestType.SERIES, "", "", "")
        )

    override fun getTitle(): String =
        AppManager.clientDictionary.getString(2132018060)

    override fun getScreenName(): String = "Scheduled Series"
}
