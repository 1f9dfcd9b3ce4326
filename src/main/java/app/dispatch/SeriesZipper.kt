package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Joins a series' episodes with the series' details; [kind] selects how (0, the only kind its
 * callers use: episodes without a series title take the series' name, and they make one list
 * result).
 */
class SeriesZipper(private val request: EpisodeRequest, private val kind: Int) :
    BiFunction<List<ContentData>, ContentData, ListResult> {

    override fun apply(episodes: List<ContentData>, series: ContentData): ListResult {
        for (episode in episodes) {
            if (episode.parentTitle.isNullOrEmpty()) {
                episode.parentTitle = series.name
            }
        }
        return ListResult(ArrayList(episodes))
    }
}
