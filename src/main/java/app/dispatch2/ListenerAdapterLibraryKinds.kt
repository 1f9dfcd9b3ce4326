package app.dispatch2

// This part of ListenerAdapter is a copy of media3's analytics collector internals (the iteration-finished
// event that hands the collected event times to each AnalyticsListener), which no project code
// constructs or registers. It reaches private members no public jar exposes, so this file stays out of
// the build (it is listed in build/excluded-sources.txt).

import androidx.media3.common.util.ListenerSet
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener

private class ListenerAdapterLibraryKinds {

    // analytics collector iteration-finished event
    override fun invoke(aVoid: Any, flags: FlagSet) {
        val adapter = aVoid as AnalyticsListener
        val pc = target as PlaybackController
        val events = AnalyticsListener.Events(flags, pc.eventData)

        adapter.onEvents(payload as Player, events)
    }

}
