package com.symerex.client.connect.tv

import app.playback3.BasePlayer
import episodeinfo.EpisodeInfo

/**
 * The TV app's playback owner: the player its playback runs in and whether a playback is being
 * started. The fragment that hosts the TV UI is cast to it when a channel change fails and when an
 * authorized playback goes on to start.
 */
interface TvPlaybackManager {
    /** The player the TV playback runs in; told when a channel could not be played. */
    val playerView: BasePlayer

    /** True while a requested playback is being authorized; cleared when it goes on to start. */
    var isStarting: Boolean

    /** The episodes around the one playing in the background, for the next-episode control. */
    class EpisodeState {
        @JvmField
        var episodes: EpisodeInfo? = null
    }

    companion object {
        /** The episode state of the background playback, replaced on each next-episode lookup. */
        @JvmField
        val episodeState: EpisodeState = EpisodeState()
    }
}
