package com.symerex.client.connect.core.sequencer.tasks

import harmonic.playback.HarmonicPlaybackSession
import io.reactivex.rxjava3.functions.Action

/**
 * Run when a stopped live session could not look up the program on air: the session's program is
 * ended without a successor and the session stops ([forceRefresh] passed on as the stop's flag).
 */
class ProgramRefreshTask(private val player: HarmonicPlaybackSession, private val forceRefresh: Boolean) : Action {

    override fun run() {
        player.handleSessionStop(forceRefresh)
    }
}
