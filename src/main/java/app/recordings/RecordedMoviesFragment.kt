/*
 * Configures the shared recordings grid for recorded movies. The movies type selects the movies
 * header in getScreenTitle and is sent as RecordingDetailsType when an item opens. Its load
 * request pairs the recently recorded source with an individual-movies request.
 */
package app.recordings

import app.tasks.MultiTypeTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RecordingRequestData
import com.symerex.client.connect.core.datasources.RecordingRequestType

class RecordedMoviesFragment : RecordingsFragment() {
    init {
        recordingType = RECORDING_MOVIES
    }

    override fun createRequest(): MultiTypeTask =
        MultiTypeTask(
            2,
            ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_RECORDED),
            RecordingRequestData(RecordingRequestType.INDIVIDUAL_MOVIES, "", "", "")
        )

    override fun getTitle(): String =
        AppManager.clientDictionary.getString(2132018056)

    override fun getScreenName(): String = "Recorded Movies"
}
