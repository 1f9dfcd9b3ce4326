package com.symerex.client.connect.core.recording

/** Told the number of episodes picked in the series options. */
interface EpisodeCountListener {
    fun onCountSelected(episodeCount: Int)
}
