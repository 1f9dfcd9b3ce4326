package seriessupport

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording
import com.symerex.client.rest.data.CreateSeriesRecording
import com.symerex.client.util.ContextInfoProvider
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier

/**
 * The series recording requests of RecordingManager, made when the deferred single is subscribed;
 * [kind] decides what [source] is and which request is made; T is the type the request answers with:
 * 3: source is a series id, or null for all series; the profile's series recordings
 *    (a Single of RecordingMaster.SeriesRecordings).
 * Any other kind (4): source is a SimplifiedSeriesRecording; its settings and channels are sent as an update of the
 *    series recording (a Single of SeriesRecordingResponse).
 */
class SeriesRecordingSupplier<T : Any>(private val source: Any?, private val kind: Int) : Supplier<Single<T>> {

    @Suppress("UNCHECKED_CAST")
    override fun get(): Single<T> {
        val api = RecordingManager.api
        val authToken = api.authentication.getAuthToken()
        val profileId = api.profileManager.activeProfileId
        val request: Single<*> = when (kind) {
            3 -> api.guideApi.getSeriesRecordings(authToken, profileId, source as String?).singleOrError()
            else -> {
                val series = source as SimplifiedSeriesRecording
                Logger2.getInstance().info(RecordingManager.TAG, "Update Series Recording: $series")
                val body = CreateSeriesRecording(series.seriesId,
                    RecordingManager.providerTypes,
                    RecordingManager.buildSeriesChannelInfo(series),
                    ContextInfoProvider.getDeviceId(AppManager.context))
                api.guideApi.updateSeriesRecordings(authToken, profileId, body).singleOrError()
            }
        }
        return request as Single<T>
    }
}
