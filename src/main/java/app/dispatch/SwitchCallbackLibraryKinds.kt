package app.dispatch

// Kinds 4, 17 and 18 of SwitchCallback are copies of media3 ExoPlayerImpl and analytics-collector
// listener events that no project code constructs. They reach private members no public jar exposes,
// so this file stays out of the build (it is listed in build/excluded-sources.txt).

import androidx.media3.exoplayer.analytics.AnalyticsListener

private class SwitchCallbackLibraryKinds {

    // kinds 4, 17 and 18: ExoPlayerImpl listener events
            4 -> {
                val receiver = listener as F0.b_2
                val callback = target as androidx.media3.common.a_2
                receiver.u(callback)
            }
            17 -> {
                val receiver = listener as x0.s_2.c_2
                val callback = target as androidx.media3.exoplayer.V_2
                val arg1 = callback.l
                val arg2 = callback.e
                // The fields are passed to n0 in the opposite order to how they are read: e first,
                // then l.
                receiver.n0(arg2, arg1)
            }
            18 -> {
                val receiver = listener as x0.s_2.c_2
                val callback = target as androidx.media3.exoplayer.C_2
                val arg1 = callback.N
                receiver.n(arg1)
            }

    // kind 4: analytics-collector event constructor

    /**
     * eventTime and details are ignored. Only value is kept, as the target of kind 4, which is the
     * branch in invoke that reads it.
     */
    constructor(
        eventTime: AnalyticsListener.EventTime,
        value: androidx.media3.common.a_2,
        details: androidx.media3.exoplayer.g_2
    ) : this(value, 4)
}
