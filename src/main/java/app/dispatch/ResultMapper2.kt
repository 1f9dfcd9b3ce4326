/*
 * Maps one upstream result according to kind, using key in error messages and as the lookup key.
 * Empty input to kinds 0 and 1 throws IllegalStateException instead of returning a value.
 */
package app.dispatch

import app.content.ContentFilter
import app.functions.MapFunction
import app.playback2.ContentGroup
import schedulers.AppSchedulers
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingResponseMapper
import com.symerex.client.rest.settings.ProfileSettings
import com.symerex.client.util.StringUtils
import java.util.Collections
import sort.EpisodeComparator
import io.reactivex.rxjava3.core.Single

class ResultMapper2(val key : String, val kind : Int) : MapFunction<Any, Any> {

    override fun apply(o : Any) : Any = when (kind) {
        0 -> (o as ContentGroup).run {
            // Takes the group's first item as the series.
            if (StringUtils.isNotEmpty(items)) items[0] as ContentData
            else throw IllegalStateException("No Series available for series id: $key")
        }
        1 -> (@Suppress("UNCHECKED_CAST") (o as MutableList<ContentData>))
            .run {
                if (StringUtils.isEmpty(this))
                    throw IllegalStateException("No episodes available for series: $key")
                else {
                    // Sorts the input list in place with EpisodeComparator(0), then returns the
                    // first item ContentFilter allows, or the first item if none is allowed.
                    Collections.sort(this, EpisodeComparator(0))
                    this.find { ContentFilter.isAllowed(it) } ?: this[0]
                }
            }
        2 -> ProfileManager.decodeProfileSetting(key, o as ProfileSettings)
        else -> Single.defer(KeyedCallable(key, 3))
            .map(RecordingResponseMapper.INSTANCE)
            .subscribeOn(AppSchedulers.io)
            .map(RecordingResultMapper(12))
    }
}
