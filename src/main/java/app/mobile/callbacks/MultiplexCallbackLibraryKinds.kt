package app.mobile.callbacks

// These kinds of MultiplexCallback are copies of library internals that no project code constructs:
// DefaultTrackSelector's text-track-info factory (media3) and a datatransport synchronization-guard
// critical section. They reach members no public jar exposes, so this file stays out of the build
// (it is listed in build/excluded-sources.txt).

import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.google.common.collect.ImmutableList

class MultiplexCallbackLibraryKinds(
    val kind: Int,
    val target: Any?,
    val extra: Any?
) : Consumer<Any>, DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.TextTrackInfo>, b3.a_2.a_3<Any?>,
    ObservableOnSubscribe<Boolean> {

    /**
     * media3 keeps TextTrackInfo package-private in DefaultTrackSelector, so this factory (the
     * library's own text-track lambda) compiles only inside androidx.media3.exoplayer.trackselection.
     */
    override fun create(index: Int, trackGroup: TrackGroup, formatSupport: IntArray): List<DefaultTrackSelector.TextTrackInfo> {
        val builder = ImmutableList.Builder<DefaultTrackSelector.TextTrackInfo>()
        // Adds one entry per track in the group. formatSupport needs at least trackGroup.length
        // entries.
        for (i in 0 until trackGroup.length) {
            builder.add(
                DefaultTrackSelector.TextTrackInfo(
                    index,
                    trackGroup,
                    i,
                    (target as DefaultTrackSelector.Parameters),
                    formatSupport[i],
                    (extra as String)
                )
            )
        }
        return builder.build()
    }

    override fun execute(): Any? {
        (target as Z2.g_2).c.h(extra as Iterable<Any?>)
        return null
    }

}
