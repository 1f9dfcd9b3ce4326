package app.dispatch

import app.loginalert.ErrorListener
import app.playback.PlaybackHelper
import app.ui.recording.ScheduledSeriesFragment
import app.ui.recording.SeriesRecordingDetailsFragment
import app.content.util.UnselectedOttApps
import com.google.gson.Gson
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.alert.ErrorType
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import ui.modules.ContentListActivity

/**
 * One callback per kind, acting on owner:
 * 0 joins a CombinedSeriesSource's searched and recorded episode schedules,
 * 4 plays the channel a PlaybackHelper was moved to,
 * 6 closes a ContentListActivity once its error alert is dismissed,
 * 10 stores an OttAppProvider's unselected providers from the profile setting,
 * 12 reloads a SeriesRecordingDetailsFragment after a recording change,
 * 13 reports a ScheduledSeriesFragment's failed refresh with a retry,
 * 23 keeps the aggregator tile that an AggregatorRequest names.
 */
class CallbackDispatcher3(@JvmField val owner: Any, @JvmField val kind: Int) :
    BiFunction<Any, Any, EpisodeSchedule>,
    Consumer<Any>,
    Predicate<Any>,
    ErrorListener.Callback,
    RecordingStatusCallback {

    /** Kind 0: the playable and the upcoming episodes of both schedules, searched ones first. */
    override fun apply(searched: Any, recorded: Any): EpisodeSchedule {
        val first = searched as EpisodeSchedule
        val second = recorded as EpisodeSchedule
        val playable = ArrayList<ContentData>(first.playableEpisodes)
        playable.addAll(second.playableEpisodes)
        val upcoming = ArrayList<ContentData>(first.upcomingEpisodes)
        upcoming.addAll(second.upcomingEpisodes)
        return EpisodeSchedule(playable, upcoming)
    }

    override fun accept(value: Any) {
        when (kind) {
            4 -> (owner as PlaybackHelper).playContent(ContentDataMapper.fromChannel(value as Channel))
            10 -> {
                // The setting is the JSON of UnselectedOttApps; an empty one clears the list.
                val apps = Gson().fromJson(value as String, UnselectedOttApps::class.java)
                (owner as OttAppProvider).unselectedProviderIds = apps?.unselectedExternalProviderIds ?: emptyList()
            }
            13 -> {
                val fragment = owner as ScheduledSeriesFragment
                val error = value as Throwable
                fragment.loadingIndicator.hide()
                val alert = ErrorListener.Builder(error)
                alert.setRetryListener(object : ErrorListener.RetryCallback {
                    override fun onRetry() = fragment.loadSeriesDetails()
                    override fun onCancel() {}
                })
                alert.show(fragment.activity)
            }
        }
    }

    /** Kind 23: the tile whose name is the request's tile identifier. */
    override fun test(value: Any): Boolean =
        (value as AggregatorTileListResponse.Tiles).tile_name == (owner as AggregatorRequest).tileIdentifier

    /** Kind 6. */
    override fun onError(type: ErrorType) {
        (owner as ContentListActivity).finish()
    }

    /** Kind 12: any finished change reloads the series' recordings. */
    override fun onStatusChanged(resultCode: Int, id: String?, deletionOfLastRecordedFavorite: Boolean) {
        (owner as SeriesRecordingDetailsFragment).loadSeriesDetails()
    }
}
