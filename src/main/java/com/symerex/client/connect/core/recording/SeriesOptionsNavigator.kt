package com.symerex.client.connect.core.recording

/** Told the extra time (post roll) picked for a recording or series. */
interface SeriesOptionsNavigator {
    fun updatePostRollDuration(delta: Int)
}
