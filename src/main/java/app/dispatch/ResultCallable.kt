/*
 * Runs as a Callable that casts target according to kind and returns a value: a copied episode
 * list, a new event context, a prepared video view, or the next batch of recordings. Any kind
 * other than 0, 1 or 2, negatives included, takes the recording branch.
 */
package app.dispatch

import android.content.Context
import android.provider.Settings
import com.symerex.client.connect.core.datasources.RecordingDataSource
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.data.Recording
import java.util.concurrent.Callable

/**
 * Produces one of several results from [target]; [kind] selects which one.
 */
class ResultCallable(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Callable<Any?> {

    @Throws(Settings.SettingNotFoundException::class)
    override fun call(): Any? {
        when (kind) {
            0 -> {
                // Copies loadedEpisodes into a new ArrayList, so the returned list is not tied to
                // the cache's own list.
                return ArrayList((target as SeasonCache).loadedEpisodes)
            }
            1 -> {
                return EventContext.create(target as Context)
            }
            2 -> {
                (target as VideoView).prepare()
                return target
            }
            else -> {
                val ds = target as RecordingDataSource
                val cursor = ds.recordingCursor
                if (cursor != null) {
                    val recordings = cursor.next()
                    if (recordings != null) {
                        return recordings
                    }
                }
                return emptyList<Recording>()
            }
        }
    }
}
