package app.device

import app.dispatch.EpisodeSchedule
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 1 zips a season's two episode lists into an EpisodeSchedule: the recent ones (on demand
 * and aired in the past week) are the playable episodes, the guide's programs the upcoming ones.
 * Kind 3 is the error handler of a series' season offers load, which logs the error.
 */
class ValueMapper(@JvmField val kind: Int) : BiFunction<Any, Any, Any>, Consumer<Throwable> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(recent: Any, upcoming: Any): Any =
        EpisodeSchedule(recent as List<ContentData>, upcoming as List<ContentData>)

    override fun accept(error: Throwable) {
        Logger2.instance().error("SeriesContent", "Error loading season offers: {}", error.message)
    }
}
